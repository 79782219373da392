// Stand-in for the Hanyin (evbelor mt800) printer SDK's obfuscated printer-status listener b.f:
// six int callbacks and the status snapshot.
package com.evbelor.lib.mt800.b;

import com.evbelor.lib.mt800.PrinterStatus;

public interface f {
    void b(int i);

    void c(int i);

    void d(int i);

    void e(int i);

    void f(int i);

    void g(int i);

    void a(PrinterStatus printerStatus);
}

// Stand-in for the Hanyin (evbelor mt800) printer SDK's obfuscated serial/firmware listener b.h.
package com.evbelor.lib.mt800.b;

public interface h {
    void a(String serial);
}

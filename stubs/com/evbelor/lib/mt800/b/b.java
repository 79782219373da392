// Stand-in for the Hanyin (evbelor mt800) printer SDK's obfuscated ribbon-model listener b.b.
package com.evbelor.lib.mt800.b;

public interface b {
    void b(String model);
}

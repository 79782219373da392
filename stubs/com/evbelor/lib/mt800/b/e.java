// Stand-in for the Hanyin (evbelor mt800) printer SDK's obfuscated device-name listener b.e.
package com.evbelor.lib.mt800.b;

public interface e {
    void c(String name);
}

// Stand-in for the Hanyin (evbelor mt800) printer SDK's obfuscated ribbon-remaining listener b.c.
package com.evbelor.lib.mt800.b;

public interface c {
    void a(int left);
}

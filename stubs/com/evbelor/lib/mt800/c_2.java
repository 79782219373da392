// Stand-in for the Hanyin (evbelor mt800) printer SDK's obfuscated firmware-upgrade listener c_2:
// a(int) reports progress, a() reports the end of the transfer.
package com.evbelor.lib.mt800;

public interface c_2 {
    void a(int progress);

    void a();
}

/*
 * Callbacks for firmware upload: progress with a size, then completion.
 */
package com.evbelor.lib.mt800;

public interface UpgradeListener {

    void onProgress(int size);

    void onFinish();
}

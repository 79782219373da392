package me.weltarix.updateapp;

/**
 * Single-method callback; onResult receives the path of the downloaded file.
 */
public interface UpdateCallback {
    void onResult(String path);
}

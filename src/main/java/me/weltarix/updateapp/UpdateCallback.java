package me.weltarix.updateapp;

/**
 * Single-method callback; onResult receives the outcome as an action string.
 */
public interface UpdateCallback {
    void onResult(String action);
}

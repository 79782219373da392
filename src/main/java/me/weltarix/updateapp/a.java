package me.weltarix.updateapp;

/**
 * Download-finished callback of UpdateService (obfuscated name kept as the callers write it):
 * a(path) receives the downloaded file's path.
 */
public interface a {
    void a(String path);
}

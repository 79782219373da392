package cn.com.taltenia.fdbl.system.progress;

/**
 * Progress is reported as a running total of bytes against the length the wrapped body reports.
 */
public interface ProgressListener {
    /**
     * @param totalBytes        需要写入的总数
     * @param writtenBytes      已经写入的字节数
     */
    void onProgress(long totalBytes, long writtenBytes);
}

/*
 * Maps a nested speech-recognition result object onto fields whose names match its JSON keys.
 * Because the field names must match the keys, renaming any of them stops it from binding.
 */
package cn.com.taltenia.fdbl.bean;

/**
 * The "origin_result" object of a Baidu speech-recognition answer (AudioBaidu.origin_result).
 * error carries the engine's message, e.g. "Speech Recognize success.".
 */
public class Origin_result {
    /**
     * corpus_no is a long because it can exceed the int range.
     */
    private long corpus_no;
    /**
     * err_no defaults to 0 when the key is missing.
     */
    private int err_no;
    private String error;
    private String sn;

    public long getCorpus_no() {
        return corpus_no;
    }

    public void setCorpus_no(long corpus_no) {
        this.corpus_no = corpus_no;
    }

    public int getErr_no() {
        return err_no;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        // Builds a readable dump of all four fields; a missing error or sn prints as 'null'.
        return "Origin_result{" +
                "corpus_no=" + corpus_no +
                ", err_no=" + err_no +
                ", error='" + error + '\'' +
                ", sn='" + sn + '\'' +
                '}';
    }
}

package cn.com.taltenia.pdfsignature.logic;

import android.os.AsyncTask;

import cn.com.taltenia.pdfsignature.PdfImageSigner;

/**
 * Runs signPdf off the main thread, then calls callback on the main thread with its result.
 * callback must be set before execute, because it is called even when signing failed.
 */
public class PdfSignTask extends AsyncTask {


    PdfImageSigner signer;
    private OnFinishListener callback;
    private boolean signFlag = false;
    public PdfSignTask(PdfImageSigner signer) {
        super();
        this.signer = signer;
    }

    public void setCallback(OnFinishListener callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return signer.signPdf(signFlag);
    }

    public void setSignFlag(boolean signFlag){
        this.signFlag = signFlag;
    }

    @Override
    protected void onPostExecute(Object o) {
        callback.onFinished(Boolean.TRUE.equals(o));
    }

    public interface OnFinishListener {
        void onFinished(boolean written);
    }
}

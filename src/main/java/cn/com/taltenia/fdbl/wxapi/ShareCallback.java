/*
 * The three outcomes a share reports to its caller: success, an error with a message, or cancel.
 */
package cn.com.taltenia.fdbl.wxapi;

public interface ShareCallback {
    public void onSuccess();

    public void onError(final String errorMessage);

    public void onCancel();
}

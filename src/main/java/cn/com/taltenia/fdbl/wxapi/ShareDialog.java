/*
 * A dialog fragment that shares a bundled image to a chat session or to the timeline, or is
 * cancelled. onCreateDialog builds the API object and the dialog and wires its three buttons to
 * onClick. onClick sets scene and only then calls shareImage, which reads scene, so this order is
 * required. shareImage sends one image request and dismisses the dialog. The outcome comes back
 * through WXEntryActivity, not to this class.
 */
package cn.com.taltenia.fdbl.wxapi;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareDialog extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private IWXAPI api;
    /**
     * Set by onClick just before each shareImage call; it is 0 until a share button is pressed.
     */
    private int scene;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_share);
        dialog.setCanceledOnTouchOutside(true);
        bindButtons();
        return dialog;
    }

    private void bindButtons() {
        dialog.findViewById(R.id.btn_share_cancle).setOnClickListener(this);
        dialog.findViewById(R.id.img_friend).setOnClickListener(this);
        dialog.findViewById(R.id.img_pyq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_cancle:
                dismiss();
                break;
            case R.id.img_friend:
                scene = SendMessageToWX.Req.WXSceneSession;
                shareImage();
                break;
            case R.id.img_pyq:
                scene = SendMessageToWX.Req.WXSceneTimeline;

                shareImage();
                break;
        }
    }

    private void shareImage() {
        Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.share_img);

        //初始化 WXImageObject 和 WXMediaMessage 对象
        WXImageObject imageObject = new WXImageObject(shareIcon);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareIcon, 40, 40, true);
        shareIcon.recycle();
        // toPngBytes recycles thumbBmp after compressing it, so neither bitmap is used after this
        // line.
        msg.thumbData = toPngBytes(thumbBmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives "img" followed by the current milliseconds.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;

        //调用api接口，发送数据到微信
        api.sendReq(req);
        dismiss();
    }

    /**
     * Compresses bitmap to PNG; the quality of 100 has no effect for lossless PNG. With
     * needRecycle the bitmap is freed right after compressing, so the caller must not use it
     * again. The bytes are copied out before close, and closing a ByteArrayOutputStream does
     * nothing, so the catch only logs.
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // A null type gives only the milliseconds; otherwise the type is the prefix. Two calls in
        // the same millisecond give the same value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}

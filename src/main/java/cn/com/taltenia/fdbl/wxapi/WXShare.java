/*
 * Sends web-page share requests through an IWXAPI built in the constructor. It also defines a
 * receiver and a parcelable response for reading results from a broadcast. shareLink and
 * shareLinkWithBitmap build a WXWebpageObject message, choose the scene, send the request and
 * return this so calls can be chained. ResponseReceiver reads a Response from the "result" extra
 * and reports it through the ShareCallback held by its wxShare. Response writes and reads its six
 * fields in one fixed order.
 */
package cn.com.taltenia.fdbl.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.taltenia.fdbl.R;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShare {
    private final Context context;
    private final IWXAPI api;
    private ShareCallback callback;

    public WXShare(final Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        this.context = context;
    }

    /**
     * 分享链接
     *
     * @param scene       场景 0：好友 1：朋友圈
     * @param webpageUrl  网页的url地址
     * @param title       标题
     * @param description 描述
     */
    public WXShare shareLink(int scene, Context context, String webpageUrl, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // The logo is decoded with the context passed to this call, not the one stored by the
        // constructor.
        message.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is just the current milliseconds, with no type prefix, unlike
        // ShareDialog's "img" one.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        int wxScene;
        // 0 gives WXSceneSession; 1, -1 or any other value gives WXSceneTimeline.
        switch (scene) {
            case 0:
                wxScene = SendMessageToWX.Req.WXSceneSession;
                break;
            default:
                wxScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        req.scene = wxScene;
        api.sendReq(req);
        return this;
    }

    public WXShare shareLinkWithBitmap(int scene, Context context, String webpageUrl, String title, String description, Bitmap thumbBitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        //描述最多保留前100个字符
        message.description = !TextUtils.isEmpty(description) && description.length() > 100 ?
                description.substring(0, 100) : description;
        // With a null thumbBitmap no thumbnail is set, whereas shareLink always sets the logo.
        if (thumbBitmap != null) {
            message.setThumbImage(thumbBitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        int wxScene;
        switch (scene) {
            case 0:
                wxScene = SendMessageToWX.Req.WXSceneSession;
                break;
            default:
                wxScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        req.scene = wxScene;
        api.sendReq(req);
        return this;
    }


    /**
     * Non-static inner class, so it can only be created through a WXShare instance. It reads
     * callback through its own wxShare field, not through the enclosing instance.
     */
    public class ResponseReceiver extends BroadcastReceiver {
        WXShare wxShare;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a Response under "result"; the log lines read it before any
            // check.
            final Response response = (Response) intent.getParcelableExtra("result");
            Log.e("type: " + response.getType(), "type: " + response.getType());
            Log.e("errCode: " + response.errCode, "errCode: " + response.errCode);
            if (wxShare.callback != null) {
                // Nothing is reported when callback is null. 0 maps to onSuccess and -2 to
                // onCancel; -4 and -5 each get their own message, and any other code gets the
                // generic text through onError.
                if (response.errCode == 0) {
                    wxShare.callback.onSuccess();
                } else if (response.errCode == -2) {
                    wxShare.callback.onCancel();
                } else {
                    String errMessage = "";
                    switch (response.errCode) {
                        case -4:
                            errMessage = "发送被拒绝";
                            break;
                        case -5:
                            errMessage = "不支持错误";
                            break;
                        default:
                            errMessage = "发送返回";
                            break;
                    }
                    wxShare.callback.onError(errMessage);
                }
            }


        }
    }


    public static class Response extends com.tencent.mm.opensdk.modelbase.BaseResp implements Parcelable {
        /**
         * The Creator is untyped, so createFromParcel and newArray return Object and hand off to
         * the typed helpers.
         */
        public static final Creator CREATOR = new Creator() {
            public WXShare.Response parseParcel(Parcel source) {
                return new WXShare.Response(source);
            }

            public WXShare.Response[] newResponseArray(int size) {
                return new WXShare.Response[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return this.parseParcel(source);
            }

            @Override
            public Object[] newArray(int size) {
                return this.newResponseArray(size);
            }
        };
        /**
         * 错误码
         */
        public int errCode;
        /**
         * 错误提示字符串
         */
        public String errorMessage;
        /**
         * 调用方请求时携带的 String
         */
        public String transaction;
        /**
         * 暂时不用
         */
        public String openId;
        /**
         * Returned by getType; it is set only by the Parcel constructor.
         */
        private int responseType;
        /**
         * Returned by checkArgs; it is read from the parcel, where any non-zero byte means true.
         */
        private boolean validArgs;

        @Override
        public int getType() {
            return responseType;
        }

        /**
         * Reads in the exact order writeToParcel writes: an int, three strings, an int, then one
         * byte. Changing either method without the other shifts every later field.
         */
        protected Response(Parcel parcel) {
            this.errCode = parcel.readInt();
            this.errorMessage = parcel.readString();
            this.transaction = parcel.readString();
            this.openId = parcel.readString();
            this.responseType = parcel.readInt();
            this.validArgs = parcel.readByte() != 0;
        }

        @Override
        public boolean checkArgs() {
            return this.validArgs;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(this.errCode);
            out.writeString(this.errorMessage);
            out.writeString(this.transaction);
            out.writeString(this.openId);
            out.writeInt(this.responseType);
            out.writeByte((byte) (this.validArgs ? 1 : 0));
        }
    }


}

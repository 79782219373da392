/*
 * Starts a WeChat login and turns the result events posted by WXEntryActivity into LoginListener
 * calls. sendAuthRequest asks for the snsapi_userinfo scope. The reply reaches WXEntryActivity,
 * which posts either the auth code or a cancel or refuse event. register and setListener must both
 * come before the reply arrives, since MessageEvent calls listener without a null check.
 * unregister stops delivery.
 */
package cn.com.taltenia.fdbl.wxapi;

import android.content.Context;

import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatLogin {
    private IWXAPI api;
    private LoginListener listener;

    public WechatLogin(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_LOGIN_APP_ID");
    }

    public void unregister() {
        EventBusUtils.unregister(this);
    }

    public void register() {
        EventBusUtils.register(this);
    }

    public void sendAuthRequest() {
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "wechat_sdk_demo_test";
        api.sendReq(request);
    }

    public interface LoginListener {
        //获取授权码成功,通过这个获取最终的授权信息
        public void onAuthCode(final String code);

        //取消登录
        public void onCancel();

        //拒绝登录
        public void onDenied();
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.WX_RESULT_CODE_LOGIN_SUCCESS:
                // The event content is the authorization code that WXEntryActivity read from
                // SendAuth.Resp.
                listener.onAuthCode(baseEvent.getContent());
                break;
            case BaseJsonEvent.EventType.WX_RESULT_CODE_LOGIN_CANCLE:
                listener.onCancel();
                break;
            case BaseJsonEvent.EventType.WX_RESULT_CODE_LOGIN_REFUSE:
                listener.onDenied();
                break;
        }
    }
}

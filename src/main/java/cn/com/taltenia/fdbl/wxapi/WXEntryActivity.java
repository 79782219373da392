/*
 * Receives WeChat's responses. onCreate hands the launching Intent to the API, which calls back
 * onResp, and onResp turns the result into a BaseEvent on the event bus and then finishes. Share
 * results (send-message type) and login results (auth type) map to separate event types, which
 * ShareEventHandler and WechatLogin subscribe to. Only a login success carries content, the auth
 * code; every other event carries an empty string.
 */
package cn.com.taltenia.fdbl.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the SDK's signature-check flag, passed as false.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("onResp: ",baseResp.errCode+"");
        // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED post events. Any other code, or any
        // other response type, posts nothing but still reaches finish().
        switch (baseResp.errCode) {
//            发送成功
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.WX_RESULT_CODE_SUCCESS));
                    // After a share succeeds, the ImgShareActivity on the stack is closed as well.
                    ActivityStack.getInstance().finishActivity(ImgShareActivity.class);
                }else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {   //登录回调
                    // The cast to SendAuth.Resp rests on the COMMAND_SENDAUTH type check above;
                    // its code becomes the event content that WechatLogin passes to onAuthCode.
                    String code = ((SendAuth.Resp) baseResp).code;
                    EventBusUtils.post(new BaseEvent(code, BaseJsonEvent.EventType.WX_RESULT_CODE_LOGIN_SUCCESS));
                }
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.WX_RESULT_CODE_CANCLE));
                }else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {   //登录回调
                    EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.WX_RESULT_CODE_LOGIN_CANCLE));
                }
                break;
            //发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.WX_RESULT_CODE_REFUSE));
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {   //登录回调
                    EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.WX_RESULT_CODE_LOGIN_REFUSE));
                }
                break;
        }
        // finish() runs for every response, whatever its code.
        finish();
    }
}

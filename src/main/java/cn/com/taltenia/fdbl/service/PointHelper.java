package cn.com.taltenia.fdbl.service;

import android.content.Context;

import cn.com.taltenia.fdbl.bean.ResultMap;

/**
 * 积分：向服务器提交一次积分事件（addUserPoints）
 */
public class PointHelper {

    /**
     * 首次完成警员身份认证
     */
    public static final String typeFirst = "1";

    public interface Callback {
        /**
         * The server accepted the points (status "0").
         */
        void onSuccess();
    }

    /**
     * Sends the point event; callback.onSuccess runs only when the server answers status "0".
     * Any other answer or a network error leaves it uncalled.
     */
    public static void submitPoint(Context context, String pointType, final Callback callback) {
        ResultHandler handler = new ResultHandler(context) {
            @Override
            public void onHandle(ResultMap resultMap) {
                if ("0".equals(resultMap.getStatus()) && callback != null) {
                    callback.onSuccess();
                }
            }
        };
        new BiluApiService(handler, false).addPoint(pointType);
    }
}

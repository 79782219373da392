/*
 * Asks the server for the authorized-unit status and reports the member flag through an
 * AuthCallback. checkAuthorized builds a ResultHandler bound to the given context and picks a
 * service with or without a status text depending on showDialog. It then starts the request, and
 * the answer arrives later in onResult or onError.
 */
package cn.com.taltenia.fdbl.ui.activity.unitauth;

import android.app.Activity;
import android.content.Context;

import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.ToastUtils;

public class AuthorizedUnitChecker {

    public interface AuthCallback {
        void onResult(boolean isSuccess);
        void onError(String message);
    }

    /**
     * context must be an Activity because it is cast to one for the handler; callback may be null,
     * in which case nothing is reported back.
     */
    public static void checkAuthorized(final Context context, boolean showDialog, final AuthCallback callback) {
        ResultHandler resultHandler=new ResultHandler((Activity)context) {
            @Override
            public void onHandleError(String context) {
                // Shows the error text as a toast, then forwards the same text to
                // callback.onError.
                super.onHandleError(context);
                ToastUtils.showShortToast(context);
                if (callback != null) {
                    callback.onError(context);
                }
            }

            @Override
            public void onHandle(ResultMap resultMap) {
                Boolean isMember = resultMap.getData().getBoolean("isMember");
                Boolean isExpires = resultMap.getData().getBoolean("expires");
                if (callback != null) {
                    // Boolean.TRUE.equals treats a missing or null isMember as false.
                    callback.onResult(Boolean.TRUE.equals(isMember));
                }
            }
        };

        BiluApiService service;
        if (showDialog) {
            service = new BiluApiService(resultHandler, "请稍等...");
        } else {
            service = new BiluApiService(resultHandler);
        }

        service.checkAuthorizedUnitStatus();
    }
}

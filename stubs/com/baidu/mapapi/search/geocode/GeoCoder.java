// Stand-in for the Baidu search SDK's GeoCoder. There is no Baidu search service here: a reverse
// geocode is answered, on the main thread, with RESULT_NOT_FOUND, an empty address at the asked
// point and no POIs.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final OnGetGeoCoderResultListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || target == null) {
                    return;
                }
                ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location);
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                target.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

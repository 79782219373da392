// Stand-in for the ID-card OCR engine com.idcard.TRECAPIImpl. There is no engine and no licence
// here: the engine has no time key, and start-up refuses (TR_TIME_OUT, the engine's answer to a
// missing or expired time key), so no scan is ever started.
package com.idcard;

import android.content.Context;

import java.io.Serializable;

public class TRECAPIImpl implements Serializable {

    /** The licensed time key; the stand-in has none. */
    public String TR_GetEngineTimeKey() {
        return null;
    }

    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_TIME_OUT;
    }

    public TStatus TR_ClearUP() {
        return TStatus.TR_OK;
    }
}

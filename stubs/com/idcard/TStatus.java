// Stand-in for the ID-card OCR engine's com.idcard.TStatus (engine call results).
package com.idcard;

public enum TStatus {
    TR_OK,
    TR_FAIL,
    TR_TIME_OUT,
}

// Stand-in for the TR (Turui) OCR SDK's passport/card scan screen, com.ui.card.TRCardScan.
// It recognises nothing: it opens no camera and returns at once with no result.
package com.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.idcard.TengineID;

public class TRCardScan extends Activity {

    /** Whether to return the head image. */
    public static boolean j;
    /** Footer text shown on the scan screen. */
    public static String l;

    private static TengineID engineType;

    /** Sets the engine type to scan with. */
    public static void a(TengineID id) {
        engineType = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}

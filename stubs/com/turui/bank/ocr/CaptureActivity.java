// Stand-in for the TR (Turui) OCR SDK's card capture screen, com.turui.bank.ocr.CaptureActivity.
// It recognises nothing: it opens no camera and returns at once with the "back or engine
// expired" result code, no card info and no images.
package com.turui.bank.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.idcard.TengineID;

public class CaptureActivity extends Activity {

    /** Engine type the caller wants (e.g. TengineID.TIDCARD2). */
    public static TengineID b;
    /** Footer text shown on the capture screen. */
    public static String h;
    /** Result code: a card was recognised; "cardinfo" extra holds it. */
    public static final int d = 8;
    /** Result code: the user went back or the engine expired. */
    public static final int e = 9;
    /** Whole card image of the last recognition. */
    public static Bitmap i;
    /** Head (portrait) image of the last recognition. */
    public static Bitmap j;

    private static boolean showHead;

    public static void a(boolean flag) {
        showHead = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        i = null;
        j = null;
        setResult(e, new Intent());
        finish();
    }
}

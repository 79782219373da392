// Stand-in for lib_zxing's com.uuzuche.lib_zxing.activity.CaptureActivity (camera QR scanner).
// There is no camera here: it scans nothing and returns at once, cancelled, with no data.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

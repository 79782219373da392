// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSize, not served): screen adaptation is not
// done here; the app's layouts keep their own sizes.
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
    }
}

/*
 * Screen view contracts built on BaseViewSources; two add a success hook, for a Bitmap or a code
 * string, and one also an image width.
 */
package cn.com.taltenia.fdbl.mvp.sources;

import android.graphics.Bitmap;

public class ViewSources {

    public interface ImportDBCodeSources extends BaseViewSources {

    }

    public interface ShareFaceDbSources extends BaseViewSources {
        void onTaskSuccess(Bitmap data);
        int getImageWidth();
    }

    public interface ShareDBCodeSources extends BaseViewSources {
        void onTaskSuccess(String code);
    }
}

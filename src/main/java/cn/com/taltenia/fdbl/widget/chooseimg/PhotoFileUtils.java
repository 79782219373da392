package cn.com.taltenia.fdbl.widget.chooseimg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names for photo files taken or cropped by the app.
 */
public class PhotoFileUtils {

    /**
     * A JPEG name from the current time, e.g. IMG_20240102_150405.jpg.
     */
    public static String getPhotoFileName() {
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        return format.format(new Date()) + ".jpg";
    }
}

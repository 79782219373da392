/*
 * Decodes an image file into a Bitmap at a power-of-two sample size, chosen so that both sides are
 * at most 1000 pixels. It also keeps a static list named selectMap that every caller shares.
 */
package cn.com.taltenia.fdbl.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageBitmap {

    /**
     * Static and mutable, so all code that uses this class shares one list for the life of the
     * process.
     */
    public static ArrayList<ImageItem> selectMap = new ArrayList<>();

    /**按宽高均不超过1000的采样率解码图片*/
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height into options, without allocating pixels;
        // that stream is then used up and closed.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;

        // Finds the smallest i where both sides shifted right by i are at most 1000. For
        // 3000x2000, i=1 gives 1500x1000 and fails, while i=2 gives 750x500 and passes, so
        // inSampleSize becomes 4.
        while (true) {
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }





}

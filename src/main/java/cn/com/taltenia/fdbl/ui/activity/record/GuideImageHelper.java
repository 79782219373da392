/*
 * Steps a one-time guide overlay through a fixed list of images on a caller-supplied ImageView,
 * with two independent sequences that each keep their own static image array, position, view and
 * completion listener. A show method reads a preference flag: when it is set, the view becomes
 * visible with the first image; otherwise the view is hidden and the listener fires at once. Each
 * call to the matching next method advances one image, and past the last one it hides the view,
 * clears the flag, resets the position and fires the listener. A next method only works after its
 * show method has stored the view and array.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.view.View;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

public class GuideImageHelper {
    /**
     * Static state shared by all callers, so only one guide of each kind can run at a time.
     */
    private static int[] images;
    static int index;
    static OnCompleteListener listener;
    private static ImageView imageView;

    //zswd
    private static int[] zswdImages;
    private static int zswdIndex;
    private static OnCompleteListener zswdListener;
    private static ImageView zswdImageView;

    public static void showGuidance(ImageView view, GuideImageHelper.OnCompleteListener listener) {
        GuideImageHelper.listener = listener;
        boolean blDelGuidanceIsShow = SupervisionPrefs.isBlDelGuidanceIsShow();
        imageView = view;
        if (blDelGuidanceIsShow) {
            view.setVisibility(View.VISIBLE);
            images = new int[]{
                    R.mipmap.bl_guidance_1,
                    R.mipmap.bl_guidance_2,
            };
            // Always start the sequence from the first image.
            index = 0;
            imageView.setImageResource(images[index]);
        } else {
            view.setVisibility(View.INVISIBLE);
            // The listener is called without a null check here, so callers must pass one.
            listener.Complet();
        }
    }

    public static void showNextImage() {
        // With two images, the first call moves index from 0 to 1 and shows the second image; the
        // next call makes it 2, equal to the length, so the guide ends.
        index++;
        if (index < images.length) {
            imageView.setImageResource(images[index]);
        } else {
            imageView.setVisibility(View.INVISIBLE);
            // Clearing the flag makes later showGuidance calls skip straight to the listener.
            SupervisionPrefs.setBlDelGuidanceIsShow(false);
            index = 0;
            listener.Complet();
        }

    }

    public static void showZswdGuidance(ImageView view, GuideImageHelper.OnCompleteListener listener) {
        zswdListener = listener;
        boolean blDelGuidanceIsShow = SupervisionPrefs.isZswhmc();
        zswdImageView = view;
        if (blDelGuidanceIsShow) {
            view.setVisibility(View.VISIBLE);
            zswdImages = new int[]{
                    R.mipmap.ic_zswd_guide
            };
            zswdImageView.setImageResource(zswdImages[zswdIndex]);
        } else {
            view.setVisibility(View.INVISIBLE);
            if(listener!=null)listener.Complet();
        }
    }

    public static void showNextZswdImage() {
        // With a single image, the first call moves the index to 1 and ends the guide at once.
        zswdIndex++;
        if (zswdIndex < zswdImages.length) {
            zswdImageView.setImageResource(zswdImages[zswdIndex]);
        } else {
            zswdImageView.setVisibility(View.INVISIBLE);
            SupervisionPrefs.setZswhmc(false);
            zswdIndex = 0;
            if(zswdListener != null)zswdListener.Complet();

        }

    }

    public interface OnCompleteListener {
        void Complet();
    }
}

package cn.com.taltenia.fdbl.utils;

import android.view.View;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;

/**
 * Steps through the one-time guide images of the PDF signing screens. State is static: one guide
 * runs at a time.
 */
public class GuidanceHelper {

    private static int[] images;
    private static int index;
    private static ImageView imageView;

    /** Drops the held view once it leaves its window so the closed screen is not kept. */
    private static final View.OnAttachStateChangeListener DETACH_LISTENER =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (imageView == v) {
                        imageView = null;
                    }
                }
            };

    /**
     * Shows the first guide image on view while the PDF guide flag is set; otherwise hides view.
     */
    public static void showGuidance(ImageView view) {
        imageView = view;
        view.removeOnAttachStateChangeListener(DETACH_LISTENER);
        view.addOnAttachStateChangeListener(DETACH_LISTENER);
        index = 0;
        if (SupervisionPrefs.isPdfGuidanceIsShow()) {
            if (SupervisionSettings.isFingerEnabled()) {
                images = new int[]{
                        R.mipmap.pdf_guidance_finger_1, R.mipmap.pdf_guidance_finger_2,
                        R.mipmap.pdf_guidance_finger_3, R.mipmap.pdf_guidance_finger_4,
                        R.mipmap.pdf_guidance_finger_5, R.mipmap.pdf_guidance_6,
                        R.mipmap.pdf_guidance_7, R.mipmap.pdf_guidance_8, R.mipmap.pdf_guidance_finger_9
                };
            } else {
                images = new int[]{
                        R.mipmap.pdf_guidance_1, R.mipmap.pdf_guidance_2,
                        R.mipmap.pdf_guidance_3, R.mipmap.pdf_guidance_4,
                        R.mipmap.pdf_guidance_5, R.mipmap.pdf_guidance_9
                };
            }
            view.setVisibility(View.VISIBLE);
            view.setImageResource(images[index]);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Next image; after the last one the view is hidden and the flag cleared so the guide is not
     * shown again. Does nothing before showGuidance has shown a guide.
     */
    public static void nextGuidanceImage() {
        if (imageView == null || images == null) {
            return;
        }
        index++;
        if (index < images.length) {
            imageView.setImageResource(images[index]);
        } else {
            imageView.setVisibility(View.GONE);
            SupervisionPrefs.setPdfGuidanceIsShow(false);
            index = 0;
            images = null;
            imageView = null;
        }
    }
}

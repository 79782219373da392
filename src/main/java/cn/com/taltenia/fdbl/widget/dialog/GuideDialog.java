/*
 * Shows a series of guide images one tap at a time, then hides the image and clears the preference
 * so the guide is not shown again. The image list and the position are static, so every
 * GuideDialog shares them. Each call to setListeners resets them while the guide is enabled.
 */
package cn.com.taltenia.fdbl.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.dialog.BaseDialog;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;

public class GuideDialog extends BaseDialog {

    @BindView(R.id.img_guidance)
    ImageView imageView;
    //pdf引导页数组
    private static int mGuidanceImgs[];
    //当前位置
    static int curClickNum = 0;

    public GuideDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dg_guide;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (SupervisionPrefs.isPdfGuidanceIsShow()){
            imageView.setVisibility(View.VISIBLE);
            curClickNum = 0;
            // With the finger setting on there are nine images; otherwise there are six.
            if (SupervisionSettings.isFingerEnabled()) {
                mGuidanceImgs = new int[]{
                        R.mipmap.pdf_guidance_finger_1, R.mipmap.pdf_guidance_finger_2,
                        R.mipmap.pdf_guidance_finger_3, R.mipmap.pdf_guidance_finger_4,
                        R.mipmap.pdf_guidance_finger_5, R.mipmap.pdf_guidance_6,
                        R.mipmap.pdf_guidance_7, R.mipmap.pdf_guidance_8, R.mipmap.pdf_guidance_finger_9
                };
            } else {
                mGuidanceImgs = new int[]{
                        R.mipmap.pdf_guidance_1, R.mipmap.pdf_guidance_2,
                        R.mipmap.pdf_guidance_3, R.mipmap.pdf_guidance_4,
                        R.mipmap.pdf_guidance_5, R.mipmap.pdf_guidance_9
                };
            }
            imageView.setImageResource(mGuidanceImgs[curClickNum]);

        }else {
            imageView.setVisibility(View.GONE);
        }
        // Each tap moves forward by one image. With six images, the sixth tap makes the index 6,
        // which equals the length, so the view hides and the preference is cleared. When the guide
        // is off the view is GONE, so it receives no taps.
        imageView.setOnClickListener(v -> {
            curClickNum++;
            if (curClickNum < mGuidanceImgs.length) {
                imageView.setImageResource(mGuidanceImgs[curClickNum]);
            } else {
                imageView.setVisibility(View.GONE);
                SupervisionPrefs.setPdfGuidanceIsShow(false);
            }
        });
    }

}

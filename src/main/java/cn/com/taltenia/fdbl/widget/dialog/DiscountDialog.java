/*
 * A popup showing a promotional image with a close button; either tap closes the dialog and then
 * tells the optional Listener which one was tapped.
 */
package cn.com.taltenia.fdbl.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.dialog.BaseDialog;
import cn.com.taltenia.fdbl.utils.BitmapUtils;

/**
 * 优惠活动有关
 */
public class DiscountDialog extends BaseDialog {

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.img_discount)
    ImageView imgDiscount;

    /**
     * Optional; while it is null, taps just close the dialog.
     */
    private Listener listener;
    //活动ID
    private String activityId;
    //活动图
    private String activityImage;
    //活动类型
    private String activityType;

    public DiscountDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dg_discount;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);

    }


    @Override
    public void dismiss() {
        super.dismiss();


    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // dismiss runs before the listener, so the callback sees a dialog that is already closing.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.dimiss();
                }

            }
        });
        imgDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.clickImg();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * This touches both image views, so call it only after findViews has bound them. A null or
     * empty string shows the launcher icon; any other value goes through BitmapUtils.decodeBitmap
     * and the result is shown. The close icon is set in both branches.
     */
    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
        if (TextUtils.isEmpty(activityImage)) {
            imgDiscount.setImageResource(R.mipmap.ic_launcher);
            imgClose.setImageResource(R.mipmap.ic_close);

        } else {
            Bitmap disBitmap = BitmapUtils.decodeBitmap(activityImage);
            imgDiscount.setImageBitmap(disBitmap);
            imgClose.setImageResource(R.mipmap.ic_close);


        }
    }

    /**
     * dimiss reports the close button and clickImg reports the promotional image.
     */
    public interface Listener {
        void dimiss();

        void clickImg();
    }

}

/*
 * A dialog that asks the user to confirm or cancel, with a message and confirm text the caller can
 * set; each button reports to the optional Listener and then closes the dialog.
 */
package cn.com.taltenia.fdbl.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.dialog.BaseDialog;
import cn.com.taltenia.fdbl.utils.ScreenSize;

public class DeleteAskDialog extends BaseDialog {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_delete)
    TextView tvDelete;


    public DeleteAskDialog(Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dg_delete;
    }

    @Override
    protected void findViews() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is 80% of the screen width, cast down to an int; for example, 1080 px gives
        // 864 px.
        layoutParams.width = (int)(ScreenSize.getInstance(getContext()).getScreenWidth()*0.8);
        window.setAttributes(layoutParams);
        // Binding fills tvContent, tvCancle and tvDelete, so setContent, setComfirm and
        // setListeners all need it done first.
        ButterKnife.bind(this);
    }

    public void setContent(String txt) {
        tvContent.setText(txt);
    }

    public void setComfirm(String txt) {
        tvDelete.setText(txt);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The listener, if one is set, is told before dismiss runs, so both buttons close the
        // dialog whether or not anyone is listening.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancle();
                }
                dismiss();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSure();

                }
                dismiss();
            }
        });

    }



    /**
     * This may stay null. Set it any time before a button is tapped, because the click handlers
     * read it at tap time.
     */
    private Listener listener;


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onCancle comes from the cancel button and onSure from the confirm button.
     */
    public interface Listener {
        void onCancle();

        void onSure();
    }
}

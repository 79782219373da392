/*
 * Shows a bottom dialog with two buttons that report a share type to its listener and then close.
 * Neither button does anything unless the checked app package is installed, and in that case a
 * toast asks the user to install it. Friend maps to type 0 and circle to type 1.
 */
package cn.com.taltenia.fdbl.ui.activity.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.dialog.BottomDialog;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

public class ShareDialog extends BottomDialog {

    private ImageView friendButton; // 微信朋友
    private ImageView circleButton; // 微信朋友圈

    private Context context;
    private ShareListener listener;

    private int shareType;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        // Views are looked up right after the base constructor, so the layout from getLayoutId
        // must already be in place.
        initViews();
    }

    private void initViews() {
        friendButton = findViewById(R.id.friend);
        circleButton = findViewById(R.id.circle_friend);

        friendButton.setOnClickListener(clickListener);
        circleButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked on every tap, before the type is chosen.
            if (!AppUtils.hasInstalledPackage(context,"com.tencent.mm")){
                ToastUtils.showShortToast("请先安装微信!");
                return;
            }

            switch (v.getId()){
                case R.id.friend:
                    shareType = 0;
                    // setListener must be called before a button is tapped, because listener is
                    // used without a null check.
                    listener.onShareTypeSelected(shareType);
                    dismiss();
                    break;

                case R.id.circle_friend:
                    shareType = 1;
                    listener.onShareTypeSelected(shareType);
                    dismiss();
                    break;

                default:break;

            }
        }
    };

    /**
     * Left empty; initViews does the lookups instead.
     */
    @Override
    protected void findViews() {

    }

    @Override
    protected int getLayoutId() {
        // The layout resource reported to the base class.
        return R.layout.dialog_shared;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {

        void onShareTypeSelected(int type);
    }
}

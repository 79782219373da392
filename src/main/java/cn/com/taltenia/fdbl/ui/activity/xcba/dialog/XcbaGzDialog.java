/*
 * Shows a list of Gz items in a centred dialog with a title, an optional tip text, a cancel button
 * that dismisses it, and a second button whose clicks go to a listener the caller supplies.
 * Callers fill the fields through the setters, usually via GzDialogBuilder, and then set the item
 * and button listeners on the built dialog. onCreateView copies all these fields into the views,
 * so they must be set before the dialog is shown. A DeptAdapter built from the stored context and
 * list displays the items, and onStart sizes the window to the screen.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.Gz;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import java.util.List;

public class XcbaGzDialog extends DialogFragment implements View.OnClickListener {
    private String title;
    private String tipInfo;
    private String btnText;
    /**
     * Handed to DeptAdapter as its context; the builder fills it from its own constructor
     * argument.
     */
    private Context context;
    private List<Gz> gzList;
    private DeptAdapter gzAdapter;
    private DeptAdapter.OnDefaultSelectedListener itemListener;
    private View.OnClickListener btnListener;

    /**
     * The fragment framework uses this public no-argument constructor when it recreates the
     * dialog.
     */
    public XcbaGzDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog and its
        // window are created.
        setStyle(STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_xcba_gzxx, container);
        // initViews reads title, tipInfo, btnText, gzList and itemListener at this point, so their
        // setters must run before the view is created.
        initViews(v);
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        //设置对话框大小
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        //对齐方式
        lp.gravity = Gravity.CENTER_VERTICAL;
        //对话框大小
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //应用属性
        win.setAttributes(lp);
        // super.onStart shows the dialog, so the window attributes set above are already in place
        // when it appears.
        super.onStart();
    }

    private void initViews(View v) {
        initGzList(v);
        v.findViewById(R.id.btn_cancle).setOnClickListener(this);
        TextView titleTV = v.findViewById(R.id.tv_title);
        titleTV.setText(title);
        Button pdfBtn = v.findViewById(R.id.btn_show_pdf);
        // The button and tip texts are replaced only when non-empty; otherwise the text from the
        // layout stays.
        if (StringUtils2.isNotEmpty(btnText)) {
            pdfBtn.setText(btnText);
        }
        pdfBtn.setOnClickListener(this);
        TextView tipTV = v.findViewById(R.id.tv_tip_info);
        if (StringUtils2.isNotEmpty(tipInfo)) {
            tipTV.setText(tipInfo);
        }
    }

    private void initGzList(View v) {
        RecyclerView gzListView = v.findViewById(R.id.rcy_gz_ist);
        gzListView.setHasFixedSize(true);
        gzListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        gzAdapter = new DeptAdapter(context, gzList);
        gzListView.setAdapter(gzAdapter);
        // The listener reference is copied into the adapter now, so a setItemListener call made
        // after the view exists does not reach the list.
        gzAdapter.setSelectListener(itemListener);
    }

    public void setGzList(List<Gz> gzList) {
        this.gzList = gzList;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Private and called only from GzDialogBuilder.build, which always passes both values
     * together.
     */
    private void setTipInfo(String tipInfo, String btnText) {
        this.tipInfo = tipInfo;
        this.btnText = btnText;
    }

    public void setItemListener(DeptAdapter.OnDefaultSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setBtnListener(View.OnClickListener btnListener) {
        this.btnListener = btnListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancle:
                XcbaGzDialog.this.dismiss();
                break;
            case R.id.btn_show_pdf:
                // The PDF button's click is forwarded to btnListener with the button as the view,
                // and the dialog stays open.
                btnListener.onClick(view);
                break;
        }
    }

    /**
     * 对话框建造者
     */
    public static class GzDialogBuilder {
        /**
         * Values are collected here and copied into a new dialog by build(); the item and button
         * listeners are not part of the builder and are set on the returned dialog.
         */
        private final Context context;
        private List<Gz> gzList;
        private String title;
        private String tipInfo;
        private String btnText;

        public GzDialogBuilder(Context context) {
            this.context = context;
        }

        public GzDialogBuilder withGzList(List<Gz> gzList) {
            this.gzList = gzList;
            return this;
        }

        /**
         * @param title 标题
         */
        public GzDialogBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public GzDialogBuilder withTipInfo(String tipInfo) {
            this.tipInfo = tipInfo;
            return this;
        }

        /**
         * Each call returns a new dialog with the current builder values, so two calls give two
         * dialogs holding the same list reference.
         */
        public XcbaGzDialog build() {
            XcbaGzDialog dialog = new XcbaGzDialog();
            dialog.setContext(context);
            dialog.setTitle(title);
            dialog.setTipInfo(tipInfo, btnText);
            dialog.setGzList(gzList);
            return dialog;
        }
    }

}

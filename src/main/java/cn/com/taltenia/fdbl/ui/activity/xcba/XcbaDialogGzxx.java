/*
 * Dialog listing Gz items in a RecyclerView under a title, with an optional tip, a cancel button
 * and a second action button. Callers configure it through setters, usually via Builder, before
 * showing it; onCreateView applies the values when it inflates the layout, so later changes do not
 * reach the shown views. Cancel dismisses the dialog, while the action button and list item taps
 * go to listeners supplied by the caller. onStart sizes the window to 95% of the screen width.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.Gz;
import cn.com.taltenia.fdbl.utils.StringUtils;

import java.util.List;

/**
 * <p>列表信息弹框</p>
 */
public class XcbaDialogGzxx extends DialogFragment implements View.OnClickListener {

    /**
     * Passed to GzAdapter when the list is built; set by Builder through setContext.
     */
    private Context context;
    private List<Gz> dataList;
    private String title;
    private String tipInfo;
    private String btnText;
    private View.OnClickListener clickListener;
    /**
     * Attached to the adapter in initRecycler, so it must be set before the view is created.
     */
    private GzAdapter.OnGzItemClickListener adapterListener;
    private GzAdapter adapter;

    /**
     * 初始化界面控件以及事件响应
     *
     * @param rootView 界面viewGroup
     */
    private void initViews(View rootView) {
        initRecycler(rootView);
        rootView.findViewById(R.id.btn_cancle).setOnClickListener(this);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        Button btnPdf = (Button) rootView.findViewById(R.id.btn_show_pdf);
        if (StringUtils.isNotEmpty((Object) btnText)) {
            btnPdf.setText(btnText);
        }
        btnPdf.setOnClickListener(this);
        TextView tvTip = (TextView) rootView.findViewById(R.id.tv_tip_info);
        if (StringUtils.isNotEmpty((Object) tipInfo)) {
            tvTip.setText(tipInfo);
        }
    }

    /**
     * Private, so the tip and button text can be supplied only through Builder.
     */
    private void setTipAndBtn(String tipInfo, String btnText) {
        this.tipInfo = tipInfo;
        this.btnText = btnText;
    }

    private void initRecycler(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rcy_gz_ist);
        // Fixed size is declared because item changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GzAdapter(context, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(adapterListener);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAdapterListener(GzAdapter.OnGzItemClickListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(List<Gz> data) {
        this.dataList = data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                // 关闭弹框
                dismiss();
                break;
            case R.id.btn_show_pdf:
                clickListener.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示的样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_xcba_gzxx, container);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        super.onStart();
    }

    /**
     * Collects title, data and tip text, then build copies them into a new dialog; the context is
     * fixed at construction.
     */
    public static class Builder {
        private List<Gz> data;
        private String title;
        private String tipInfo;
        private String btnText;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withData(List<Gz> data) {
            this.data = data;
            return this;
        }

        public XcbaDialogGzxx build() {
            XcbaDialogGzxx gzxx = new XcbaDialogGzxx();
            gzxx.setContext(context);
            gzxx.setTitle(title);
            gzxx.setTipAndBtn(tipInfo, btnText);
            gzxx.setData(data);
            return gzxx;
        }

        public Builder withTip(String tipInfo) {
            this.tipInfo = tipInfo;
            return this;
        }
    }
}

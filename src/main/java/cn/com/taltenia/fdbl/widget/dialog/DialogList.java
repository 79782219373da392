/*
 * A dialog fragment anchored to the bottom of the screen that shows a title above a list of
 * strings and passes taps on to an item listener. The title, data, context and listener live only
 * in plain fields, set through the Builder or the setters before the dialog is shown. initView
 * reads them when the view is created, so each must be in place by then.
 */
package cn.com.taltenia.fdbl.widget.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;

import java.util.List;

/*
弹窗列表
 */
public class DialogList extends androidx.fragment.app.DialogFragment {

    private Context context;
    private String title;
    private List<String> dataSource;
    private DialogListAdapter.OnItemClickListener onClickListener;
    private DialogListAdapter mRcyListAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
        // One the system recreates has lost its title, data and listener, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title and list are built right after inflating, so every field must already be set
        // when the fragment is shown.
        View view = inflater.inflate(R.layout.dialog_list_parent, container);
        initView(view);
        return view;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width is 95% of the display width; for example, 1080 px gives 1026 px. Height wraps the
        // list, so a short list stays short at the bottom. The attributes are set here because the
        // dialog window exists by onStart.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        int width = getResources().getDisplayMetrics().widthPixels;
        p.width = (int) (width * 0.95);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        super.onStart();
    }

    /**
     * The adapter gets the stored context for inflating rows and the stored listener for taps; if
     * dataSource was never set, the adapter receives null.
     */
    private void initView(View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        RecyclerView rcy_list = view.findViewById(R.id.rcy_list);
        rcy_list.setHasFixedSize(true);
        rcy_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcyListAdapter = new DialogListAdapter(context, dataSource);
        rcy_list.setAdapter(mRcyListAdapter);
        // This runs after setAdapter, but the adapter reads its listener only when a row is
        // tapped, so the order does not matter.
        mRcyListAdapter.setOnItemClickListener(onClickListener);
    }

    public void setDataSource(List<String> dataSource) {
        this.dataSource = dataSource;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnItemClickListener(DialogListAdapter.OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    /**
     * Collects the context, title and data and copies them onto a new DialogList. It sets no item
     * listener, so call setOnItemClickListener on the created dialog before showing it.
     */
    public static class Builder {
        private final Context mContext;
        private List<String> mDataSource;
        private DialogListAdapter.OnItemClickListener mOnItemClick;
        private String title;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setDataSource(List<String> dataSource) {
            this.mDataSource = dataSource;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public DialogList create() {
            DialogList dialog = new DialogList();
            dialog.setContext(mContext);
            dialog.setTitle(title);
            dialog.setDataSource(mDataSource);
            return dialog;
        }
    }
}

/*
 * Lets the user enter a template name and pick a template type, then passes both to a listener the
 * caller supplies. onCreateView inflates the layout, binds the views and attaches one shared click
 * listener. Tapping the type field opens a picker that is built on first use; its callback stores
 * the chosen id and shows its label. Confirm passes the typed name and the stored id to
 * OnSearchListener and then dismisses. The listener must be set through setSearchListener before
 * confirm is tapped.
 */
package cn.com.taltenia.fdbl.ui.activity.recordtemplate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.widget.BllxPicker;

public class SearchTemplateDialog extends DialogFragment {
    private View rootView;

    private EditText etName;

    private TextView tvType;

    private LinearLayout btnConfirm;

    private ImageView btnClose;

    /**
     * Type id from the picker's most recent selection. It stays null until a type is picked, so a
     * search confirmed without a pick sends null as the type.
     */
    private String selectedType;

    private OnSearchListener searchListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside touches leave the dialog open. Only the
        // close and confirm buttons dismiss it.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_search_template, container, false);

        // The views are looked up from rootView, so it must be assigned first. Listeners come
        // after the lookups because they attach to those views.
        bindViews();
        bindListeners();

        return rootView;
    }

    private void bindViews() {
        etName = rootView.findViewById(R.id.et_mbmc);
        tvType = rootView.findViewById(R.id.tv_mblx);
        btnConfirm = rootView.findViewById(R.id.btn_confirm);
        btnClose = rootView.findViewById(R.id.btn_close);
    }

    private void bindListeners() {
        tvType.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
        btnConfirm.setOnClickListener(clickListener);
    }

    public void setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_confirm:
                    searchListener.onSearch(etName.getText().toString(), selectedType);
                    dismiss();
                    break;
                case R.id.tv_mblx:
                    showTypePicker();
                    break;
            }
        }
    };
    /**
     * Created on the first tap and reused afterwards, so its callback is registered only once.
     */
    BllxPicker typePicker = null;
    //模板类型选择器触发
    void showTypePicker(){
        if (typePicker == null) {
            typePicker = new BllxPicker(getContext());
            typePicker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {

                @Override
                public void bllxInfo(String dmid,String dmmc) {
                    selectedType = dmid;
                    tvType.setText(dmmc);
                }
            });
        }
        typePicker.show();
    }

    public interface OnSearchListener {
        void onSearch(String name, String type);
    }
}

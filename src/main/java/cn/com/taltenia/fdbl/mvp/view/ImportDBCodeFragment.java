/*
 * Imports data by an entered code: when six characters have been typed, or OK is pressed, it hides
 * the keyboard and shows a dialog warning that importing clears existing data. Confirming builds a
 * CodeDbBean from the current text and hands it to CodeImportPresenter.downFile, which receives
 * this fragment as its view; cancelling just closes the dialog.
 */
package cn.com.taltenia.fdbl.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.CodeDbBean;
import cn.com.taltenia.fdbl.mvp.presenter.CodeImportPresenter;
import cn.com.taltenia.fdbl.mvp.sources.ViewSources;
import cn.com.taltenia.fdbl.system.ActivityFragment;
import cn.com.taltenia.fdbl.system.BaseViewFragment;
import cn.com.taltenia.fdbl.widget.CodeTextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

public class ImportDBCodeFragment extends BaseViewFragment implements ViewSources.ImportDBCodeSources {

    CodeTextView mCodeTextView;
    CodeImportPresenter mPresenter;
    /**
     * Most recent confirmation dialog; each showTips call replaces it, and both the listener and
     * doImport dismiss the one held here.
     */
    private AlertView mAlertView;


    public static void startActivity(Activity context) {
        ActivityFragment.startFragment(context, ImportDBCodeFragment.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_import_db_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, boolean isNew) {
        setTitle("授权码导入");
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTips();
            }
        });
        mCodeTextView = (CodeTextView) findViewById(R.id.codeView);
        mPresenter = new CodeImportPresenter(this);
        mCodeTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change that leaves exactly six characters, so confirmation appears
                // without pressing OK.
                if (s.length() == 6) {
                    showTips();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void showTips() {
        hideKeyboard(mCodeTextView);
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Cancel reports CANCELPOSITION; 继续 is the only other button, at index 0.
                if (position == AlertView.CANCELPOSITION) {
                    mAlertView.dismissImmediately();
                } else if (position == 0) {
                    // The code is read at confirmation time, not when the dialog opened.
                    doImport(mCodeTextView.getText().toString());
                }
            }
        };

        mAlertView = new AlertView("提示",
                "导入将会清空原有的数据，是否继续", "取消",
                new String[]{"继续"}, null, getActivity(), AlertView.Style.Alert, listener);

        mAlertView.show();
    }

    private void doImport(String code) {
        // Dismissed first so the dialog does not stay over the screen while the presenter works.
        mAlertView.dismissImmediately();
        CodeDbBean bean = CodeDbBean.getDownloadFile("", code);
        mPresenter.downFile(bean);
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports an active view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}

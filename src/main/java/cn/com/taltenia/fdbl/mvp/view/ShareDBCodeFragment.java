/*
 * Shows an authorization code for the imported database and lets the user submit an edited code,
 * both through a CodeSharePresenter2 presenter that calls back onTaskSuccess. Both entry points
 * first require the "time" value in the "zttime" preferences to be non-zero, which is the marker
 * written after a successful local import.
 */
package cn.com.taltenia.fdbl.mvp.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.CodeDbBean;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.mvp.presenter.CodeSharePresenter2;
import cn.com.taltenia.fdbl.mvp.sources.PresenterSources;
import cn.com.taltenia.fdbl.mvp.sources.ViewSources;
import cn.com.taltenia.fdbl.system.BaseViewFragment;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.widget.CodeTextView;

import java.io.File;

/**
 * 数据库分享
 */
public class ShareDBCodeFragment extends BaseViewFragment implements View.OnClickListener, ViewSources.ShareDBCodeSources {

    PresenterSources.ShareSource mPresenter;
    CodeTextView mCodeTextView;

    @Override
    public void onCreate(Bundle savedInstanceState, boolean isNew) {
        setTitle("授权码分享", true);
        // Created before the import check so onClick can still reach it when onCreate returns
        // early.
        mPresenter = new CodeSharePresenter2(this);
        mCodeTextView = (CodeTextView) findViewById(R.id.codeView);
        Button btnOk = (Button) findViewById(R.id.btnOk);

        btnOk.setOnClickListener(this);

        SharedPreferences sp = getActivity().getSharedPreferences("zttime", Context.MODE_PRIVATE);
        long startTime = sp.getLong("time", 0);
        if (startTime == 0) {//未导入过数据库
            toastFailed("请先导入数据库");
            return;
        }
        // Wraps the working database file and asks the presenter for its code; the answer comes
        // back in onTaskSuccess.
        CodeDbBean file = CodeDbBean.getCodeFile(ImportDBActivity.getZTDBFile(getActivity()));
        mPresenter.queryFileCode(file);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_db_code;
    }

    @Override
    public void onTaskSuccess(String codeResult) {
        // A null result leaves the text unchanged and logs nothing; only a non-null code is shown
        // and logged as a code-share operation.
        if (codeResult != null) {
            mCodeTextView.setText(codeResult);
            OperationLogger.logSimpleOperation(LogModuleEnum.ZaiTao.getValue(),
                    LogOpertionEnum.CODE_SHARE.getValue(),"1");
        }

    }

    @Override
    public void onClick(View v) {
        // Checked again on each click because onCreate only shows a toast and leaves the button
        // active.
        SharedPreferences sp = getActivity().getSharedPreferences("zttime", Context.MODE_PRIVATE);
        long startTime = sp.getLong("time", 0);
        if (startTime == 0) {//未导入过数据库
            toastFailed("请先导入数据库");
            return;
        }

        // The possibly edited text is passed to the presenter as is.
        String editString = mCodeTextView.getText().toString();
        mPresenter.overrideCode(editString);
    }
}

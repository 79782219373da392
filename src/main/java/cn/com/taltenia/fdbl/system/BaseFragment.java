package cn.com.taltenia.fdbl.system;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.taltenia.fdbl.R;

/**
 * A base fragment with a fixed init order, helpers for fragment transactions and a shared loading
 * dialog. init runs initView, initData and setListener in that order. These hooks are empty here,
 * and nothing in this class calls init. startLoading and finishLoading share mDefaultDialog, and
 * startLoading closes the old dialog first, so at most one loading dialog of this fragment is open
 * at a time.
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {

    /**
     * The last loading dialog built by startLoading; null until the first call.
     */
    AlertDialog mDefaultDialog;


    public void init() {
        initView();
        initData();
        setListener();
    }

    public void setListener() {

    }

    public void initData() {

    }

    public void initView() {

    }

    /** -------- Fragment操作 --------- */

    public void addFragment(FragmentManager fragmentManager, int id, Fragment fragment, String TAG) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(id, fragment, TAG);
        // Recording the entry under TAG lets goBack or the back key remove this fragment again.
        ft.addToBackStack(TAG);
        ft.commit();
    }

    public void goBack(FragmentManager fm){

        fm.popBackStack();
    }

    public void replaceFragment(FragmentManager fragmentManager, int id, Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // No back-stack entry is recorded, so the back key cannot bring back the replaced
        // fragment.
        ft.replace(id, fragment);
        ft.commit();
    }

    /**
     * 删除所有Fragment
     */
    public void removeAllFragment(FragmentManager fragmentManager) {
        // A null name combined with the inclusive flag pops every entry on the back stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment has no view of its own; subclasses that need a layout override this.
        return null;

    }

    /** ---------- View 操作 ------------ */

    // 消费触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes the touch, so a view using this fragment as its touch listener
        // stops the event there.
        return true;
    }

    /**
     * 显示默认的加载对话框
     */
    public void startLoading(boolean cancelable) {
        // Needs an attached activity. Each call closes any dialog still shown before building a
        // new one and replacing mDefaultDialog, so finishLoading reaches the only open one.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.loading_dialog);
        View view = View.inflate(getActivity(), R.layout.dialog_loading, null);
        builder.setView(view);
        finishLoading();
        mDefaultDialog = builder.create();
        mDefaultDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//去除遮罩层

        mDefaultDialog.setCancelable(cancelable);

        // A touch outside never dismisses the dialog, even when cancelable is true; only the
        // back key can.
        mDefaultDialog.setCanceledOnTouchOutside(false);

        mDefaultDialog.show();


    }

    /**
     * 加载完成时调用
     */
    public void finishLoading() {
        // Does nothing when no dialog was ever built or the dialog is already closed.
        if (mDefaultDialog != null && mDefaultDialog.isShowing()) {
            mDefaultDialog.dismiss();
        }
    }
}

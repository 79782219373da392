package cn.com.taltenia.fdbl.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.com.taltenia.fdbl.mvp.sources.BaseViewSources;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.AppTitleView;

import java.io.File;

/**
 * A fragment that inflates a layout chosen by its subclass and forwards view-contract calls to its
 * host activity. onCreateView stores the inflated root in rootView, which findViewById searches.
 * onActivityCreated then calls the subclass's onCreate with isNew set to true. Title-bar and
 * progress calls reach the host only when it is an AppActivity and are otherwise ignored. Toasts
 * are skipped while the fragment is detached or when the message is null.
 */
public abstract class BaseViewFragment extends BaseFragment implements BaseViewSources {


    /**
     * Set in onCreateView, so findViewById works only after the view has been created.
     */
    View rootView;

    protected abstract int getLayoutId();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager.
        rootView = inflater.inflate(getLayoutId(), container, false);

        return rootView;
    }

    public abstract void onCreate(@Nullable Bundle savedInstanceState, boolean isNew);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On this path isNew is always true.
        onCreate(savedInstanceState, true);
    }

    /**
     * Searches only this fragment's own layout, not the whole activity.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }


    /**
     * 设置自身标题
     */
    public void setTitle(CharSequence title) {
        FragmentActivity activity = getActivity();
        // Hosts that are not AppActivity do not get the title.
        if (activity instanceof AppActivity) {
            activity.setTitle(title);
        }

    }

    /**
     * 设置自身标题
     */
    public void setTitle(CharSequence title, boolean enableBack) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppActivity) {
            ((AppActivity) activity).setTitle(title, enableBack);
        }

    }

    /**
     * 获得自身的标题栏对象
     */
    public AppTitleView getAppTitleView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppActivity) {
            return ((AppActivity) activity).getAppTitleView();
        }
        // Returns null when the host is not an AppActivity or the fragment is detached, so callers
        // must check the result.
        return null;
    }

    /**
     * 设置自身标题栏右边按钮监听
     */
    public void setRightViewOnClickListener(View.OnClickListener l) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppActivity) {
            ((AppActivity) activity).setRightViewOnClickListener(l);
        }
    }

    /**
     * 获取目录 在SD卡上的目录
     */
    public File getExternalFilesDir(String type) {
        // Needs an attached activity, because the result of getActivity() is not checked here.
        return getActivity().getExternalFilesDir(type);
    }


    /**
     * 设置标题栏右边按钮的图片
     */
    public void setRightViewImageResource(int resId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppActivity) {
            ((AppActivity) activity).setRightViewImageResource(resId);
        }
    }


    @Override
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        // An ActivityFragment host closes through its own finishActivity, and any other attached
        // host is finished directly. A detached fragment does nothing.
        if (activity instanceof ActivityFragment) {
            ((ActivityFragment) activity).finishActivity();
        } else if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void toastShow(String message) {
        if (message != null && getActivity() != null) {
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void toastFailed(String message) {
        if (message != null && getActivity() != null) {
            // Shows the same plain short toast as toastShow; only toastSuccess uses the success
            // style.
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void toastSuccess(String message) {
        if (message != null && getActivity() != null) {
            ToastUtils.showSuccess(message);
        }
    }

    @Override
    public boolean isFinish() {
        // The fragment counts as finished once it has no host activity.
        return getActivity() == null;
    }


    @Override
    public void showProgress(String message) {
        if(getActivity() instanceof  AppActivity){
            (( AppActivity)getActivity()).showProgress(message);
        }
    }

    @Override
    public void onProgressUpdate(String message, double size) {
        if(getActivity() instanceof  AppActivity){
            (( AppActivity)getActivity()).onProgressUpdate(message,size);
        }
    }

    @Override
    public void dismissProgress() {
        if (getActivity() instanceof AppActivity) {
            ((AppActivity) getActivity()).dismissProgress();
        }
    }

    @Override
    public void setProgressCancelable(boolean cancelable) {
        if (getActivity() instanceof AppActivity) {
            ((AppActivity) getActivity()).setProgressCancelable(cancelable);
        }
    }

    /**
     * 结束所在的Activity
     */
    public void finish() {
        if(getActivity() != null)
            getActivity().finish();
    }


}

/*
 * An abstract base fragment that inflates a layout chosen by the subclass, then calls the
 * subclass's own onCreate(bundle, true) once the host activity has been created. Progress, title
 * and title-bar calls are passed on to the host only when it is an AppActivity. When the host is
 * any other activity, or the fragment is detached, these calls are dropped and getAppTitleView
 * returns null. Toasts need a non-null message and an attached activity. The view inflated in
 * onCreateView is kept in rootView, and findViewById searches only within it.
 */
package cn.com.taltenia.fdbl.system;

import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.taltenia.fdbl.mvp.sources.BaseViewSources;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.AppTitleView;

import java.io.File;

public abstract class AppFragment extends BaseFragment implements BaseViewSources {

    /**
     * Set in onCreateView and read by findViewById, so lookups only work after the view has been
     * inflated.
     */
    View rootView;
    /**
     * 返回Fragment的LayoutId
     */
    protected abstract int getLayoutId();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the fragment framework to add the returned view to the
        // container, while the container still supplies the layout parameters.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every call from here passes true, so subclasses can only tell a restored fragment from a
        // new one by checking savedInstanceState.
        onCreate(savedInstanceState, true);
    }

    public abstract void onCreate(Bundle savedInstanceState, boolean isFirstCreate);

    @Override
    public void showProgress(String message) {
        // The instanceof check is also false when the fragment is detached and getActivity()
        // returns null, so the call is skipped in that case.
        if (getActivity() instanceof AppActivity) {
            ((AppActivity)getActivity()).showProgress(message);
        }
    }

    @Override
    public void dismissProgress() {
        if (getActivity() instanceof AppActivity) {
            ((AppActivity)getActivity()).dismissProgress();
        }
    }

    @Override
    public void setProgressCancelable(boolean canceledOnTouchOutside) {
        if (getActivity() instanceof AppActivity) {
            ((AppActivity)getActivity()).setProgressCancelable(canceledOnTouchOutside);
        }
    }

    @Override
    public void onProgressUpdate(String message, double percent) {
        if (getActivity() instanceof AppActivity) {
            ((AppActivity)getActivity()).onProgressUpdate(message, percent);
        }
    }

    @Override
    public void toastSuccess(String string) {
        // Nothing is shown while the fragment is detached.
        if (string != null && this.getActivity() != null)
            ToastUtils.showSuccess(string);
    }

    @Override
    public void toastFailed(String string) {
        // Failure messages use the same plain short toast as toastShow, not a distinct error
        // style.
        if (string != null && this.getActivity() != null)
            ToastUtils.showShortToast(string);
    }

    @Override
    public void toastShow(String string) {
        if (string != null && this.getActivity() != null)
            ToastUtils.showShortToast(string);
    }

    public void setTitle(CharSequence title) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof AppActivity) {
            // The title is only set when the host is an AppActivity, but the plain
            // Activity.setTitle is used rather than the two-argument overload.
            activity.setTitle (title);
        }
    }

    public void setTitle(CharSequence title, boolean isLeft) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof AppActivity) {
            ((AppActivity)activity).setTitle(title, isLeft);
        }
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void finishActivity() {
        FragmentActivity activity = this.getActivity();
        // An ActivityFragment host runs its own finishActivity, any other attached activity is
        // finished directly, and a detached fragment does nothing.
        if (activity instanceof ActivityFragment) {
            ((ActivityFragment)activity).finishActivity();
        }
        else if (activity != null) {
            activity.finish();
        }
    }

    public File getExternalFilesDir(String dirPath) {
        // The fragment must be attached here, because the activity is used without a null check.
        return getActivity().getExternalFilesDir(dirPath);
    }

    @Override
    public boolean isFinish() {
        // Treats the fragment as finished as soon as it is detached from its activity.
        return getActivity() == null;
    }

    public void setRightViewImageResource(int resid) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof AppActivity) {
            ((AppActivity)activity).setRightViewImageResource(resid);
        }
    }

    public void setRightViewOnClickListener(View.OnClickListener onClickListener) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof AppActivity) {
            ((AppActivity)activity).setRightViewOnClickListener(onClickListener);
        }
    }

    public AppTitleView getAppTitleView() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof AppActivity) {
            return ((AppActivity)activity).getAppTitleView();
        }
        // Callers must handle null whenever the host is not an AppActivity.
        return null;
    }

    // 在本Fragment的根视图中查找控件
    public View findViewById(@IdRes int id) {
        // rootView is only set in onCreateView, so this must not run before the view has been
        // created.
        return rootView.findViewById(id);
    }

}

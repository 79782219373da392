/*
 * Base for the app's screens: each activity registers itself in ActivityStack on create and leaves
 * it on destroy, locks to portrait unless allowed to rotate, and applies the capture-block flag
 * and analytics on resume. onStop and onStart together detect the app going to the background and
 * coming back, record the times, and decide whether to put the gesture-lock screen in front. It
 * also offers navigation and fragment helpers, a fixed initialisation order and a single loading
 * dialog.
 */
package cn.com.taltenia.fdbl.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.ScreenStateListener;
import cn.com.taltenia.fdbl.utils.ScreenUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements StackElement {

	AlertDialog mDefaultDialog;
	private ScreenStateListener listener;
	/**
	 * Per-instance flags: isActive turns false when this activity stops while the app has left the
	 * foreground, and isScreenBack turns true when the screen is switched off while its listener
	 * is registered.
	 */
	private Boolean isActive = true;
	private Boolean isScreenBack = false;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			if (!canChangScreen()) {	// 禁止横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Each instance is pushed here and removed in onDestroy, so
			// ActivityStack.getTopActivity in goToGestureVerify sees the current screen.
			ActivityStack.getInstance().push(this);
			listener = new ScreenStateListener(this);
			listener.register(screenListener);
			super.onCreate(savedInstanceState);
		}
		/**
		 *  根据activity是否需要横竖屏切换来返回值。，默认情况下返回false,禁止横屏。
		 * @return
		 */
		public boolean canChangScreen() {
			return false;
		};

		/**
		 * 初始化
		 */
		public void init() {
			// Nothing in this class calls init; BaseTitleBarActivity calls it once its views and
			// content exist, so initView always precedes initData and setListener.
			initView();
			initData();
			setListener();
		}
		
		/**
		 * 初始化控件
		 */
		public void initView() {
			
		};
		
		/**
		 * 初始化数据
		 */
		public void initData() {
			
		};
		
		/**
		 * 设置监听器
		 */
		public void setListener() {
			
		};

		/**
		 * 页面跳转
		 * 
		 * @param clz
		 * @param isFinish
		 */
		public void gotoActivity(Class<? extends Activity> clz, boolean isFinish) {
			this.startActivity(new Intent(this, clz));
			if (isFinish)
				finish();
		}

		/**
		 * 带参数页面跳转
		 * 
		 * @param clz
		 * @param bundle
		 * @param isFinish
		 */
		public void gotoActivity(Class<? extends Activity> clz, Bundle bundle, boolean isFinish) {
			Intent intent = new Intent(this, clz);
			if (bundle != null)
				intent.putExtras(bundle);
			startActivity(intent);
			if (isFinish)
				finish();
		}

		/**
		 * 添加fragment
		 * 
		 * @param fragmentManager
		 * @param containerViewId
		 * @param fragment
		 * @param tag
		 */
		public void addFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment, String tag) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.add(containerViewId, fragment, tag);
			// The tag also names the back-stack entry, so Back removes this fragment before
			// leaving the activity.
			fragmentTransaction.addToBackStack(tag);
			fragmentTransaction.commit();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			ActivityStack.getInstance().remove(this);
			if (listener!=null)
				listener.unregister();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// 根据本地的存储屏幕捕捉状态来设置当前页面
			if (SupervisionPrefs.getCaptureIsOpen()) {
				// FLAG_SECURE is re-applied on every resume, so a change to the stored setting
				// takes effect when the user returns to any screen.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}

			//统计页面
			MobclickAgent.onResume(this);          // 统计时长

			// Landscape screens go full screen and portrait ones leave it, matching the current
			// configuration each time.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ScreenUtils.exitFullScreen(this);
			} else {
				ScreenUtils.enterFullScreen(this);
			}

			JPushInterface.onResume(this);//极光推送设置
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			JPushInterface.onPause(this);//极光推送设置
		}

		@Override
		protected void onStart() {
			super.onStart();
			// isActive is false only after onStop saw the app leave the foreground, so this runs
			// once per return from the background; the start time is then reset for the next
			// session.
			if (!isActive){
				goToGestureVerify();
				SupervisionPrefs.setAppStartTime(DeviceUtils2.getCurrentTime(1));
			}
		}
			
		@Override
		protected void onStop() {
			super.onStop();
			if (!AppUtils.isAppInForeground(this)){//如果未前台
				isActive=false;//应用处于未激活状态
				SupervisionPrefs.setAppStopTime(DeviceUtils2.getCurrentTime(1));
				// The time elapsed since the stored start time is logged with an open operation as
				// the length of the session just ended.
				String countTime=String.valueOf(
						DeviceUtils2.elapsedSince(
								DeviceUtils2.parseDate(
										SupervisionPrefs.getAppStartTime(),3).getTime()));
				OperationLogger
						.logSimpleOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.OPEN.getValue(),countTime);
			}

		}

	ScreenStateListener.ScreenStateCallback screenListener = new ScreenStateListener.ScreenStateCallback() {//锁屏监听
		@Override
		public void onScreenOff() {
			// Only the off event matters: it marks that the next return to the foreground followed
			// a screen lock.
			isScreenBack = true;
		}

		@Override
		public void onScreenOn() {

		}
	};

		//判断是否跳转到手势密码解锁界面
	protected void goToGestureVerify() {
			isActive=true;			//应用的激活状态改成前台
			//从后台回到前台
			if (isScreenBack){
				if (SupervisionPrefs.getGestureIsOpen()){
					if (!Arrays.asList(AppConstants.activityClassNames).contains(ActivityStack.getTopActivity().getLocalClassName()))
					gotoActivity(GestureVerifyActivity.class,false);
				}
			}else{
				//判断是否需要去绘制手势密码
				long countTime= DeviceUtils2.elapsedSince(
						DeviceUtils2.parseDate(
								SupervisionPrefs.getAppStopTime(),3).getTime()
				);
				if (SupervisionPrefs.getGestureIsOpen() && countTime > 10){
					if (!Arrays.asList(AppConstants.activityClassNames).contains(ActivityStack.getTopActivity().getLocalClassName()))
					gotoActivity(GestureVerifyActivity.class,false);
				}
			}
			// Cleared so a later return without a screen-off uses the elapsed-time rule again.
			isScreenBack = false;

	}


	public void startLoading(boolean cancelable) {
		startLoading(null, cancelable);
	}

	/**
	 * 加载中提示框扩展需要加载框显示方法
	 * @param message
	 * @param cancelable
	 */
		public void startLoading(Object message, boolean cancelable) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.loading_dialog);
			/**加载中视图**/
			View loadingView = View.inflate(this, R.layout.dialog_loading, null);
			builder.setView(loadingView);
			TextView txt_error = (TextView) loadingView.findViewById(R.id.txt_error);

			if (message != null) {
				// An Integer is taken as a string resource id and a String as literal text; any
				// other type throws, and null keeps the layout's default text.
				if (message instanceof Integer) {
					txt_error.setText((Integer) message);
				} else if (message instanceof String) {
					txt_error.setText((String) message);
				} else {
					throw new InvalidParameterException("Unsupported data type!");
				}
			}

			// Each call closes any dialog still shown before building a new one and replacing
			// mDefaultDialog, so finishLoading reaches the only open one.
			finishLoading();
			mDefaultDialog = builder.create();
			// The dim is cleared and outside touches are ignored, so only Back can cancel it, and
			// only when cancelable is true.
			mDefaultDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDefaultDialog.setCancelable(cancelable);
			mDefaultDialog.setCanceledOnTouchOutside(false);
			mDefaultDialog.show();
		}

	/**
	 * 加载中提示框
	 * @param message
	 */
		public void startLoading(Object message) {
			startLoading(message, false);
		}

	/**
	 * 关闭加载中提示框
	 */
		public void finishLoading() {
			if (mDefaultDialog != null && mDefaultDialog.isShowing()) {
				mDefaultDialog.dismiss();
			}
		}


}

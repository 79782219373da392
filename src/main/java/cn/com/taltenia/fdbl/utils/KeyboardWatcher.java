/*
 * Detects the soft keyboard on every global layout pass of the watched view and reports show and
 * hide changes to the registered listeners. It measures by comparing the screen height from
 * ScreenUtils.getScreenHeight with the visible frame of the top activity's window. The
 * keyboardShowing flag carries state from one pass to the next, so each pass is judged against the
 * previous result. The onResume flag makes one pass count as hidden without measuring. Listeners
 * receive the keyboard height converted to dp.
 */
package cn.com.taltenia.fdbl.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.AppContext;
import com.socks.library.KLog;

import java.util.LinkedList;
import java.util.List;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Notification runs in insertion order, and null entries are skipped rather than removed.
	 */
	private final List<KeyboardListener> listeners = new LinkedList<>();
	private int keyboardHeight;
	private final View rootView;
	private boolean keyboardShowing;
	/**
	 * When true, the next layout pass reports hidden and then clears the flag, so only one pass is
	 * affected.
	 */
	private boolean onResume;

	public void setOnResume(boolean isOnResume) {
		this.onResume = isOnResume;
		KLog.e("isOnResume 设置键盘是关闭的");
	}

	public interface KeyboardListener {
		void onKeyboardShown(int keyboardSize);
		void onKeyboardHidden();
	}

	public KeyboardWatcher(final View rootView, boolean onResume) {
		this.rootView = rootView;
		this.onResume = onResume;

		// Registering in the constructor means the watcher receives layout passes as soon as it is
		// built.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public KeyboardWatcher(final View rootView) {
		this(rootView, false);
	}

	@Override
	public void onGlobalLayout() {
		/* 处于resume阶段时直接视为键盘关闭 */
		if (onResume) {
			notifyKeyboardHidden();
			onResume = false;
		} else {
			Rect r = new Rect();
			//获取当前窗口实际的可见区域
			//activity 堆栈最上层
			ActivityStack.getTopActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			// Pixels hidden below the visible frame. For example, a 1920 screen with 1100 visible
			// gives 820, which clears both the status bar check and the 100 check and is reported
			// as shown.
			int popupHeight = ScreenUtils.getScreenHeight(ActivityStack.getTopActivity()) - r.height();
			int statusBarHeight = AppUtils.getStatusBarHeight();
			// Switching to shown needs more than the status bar height, and a difference under 100
			// px still counts as hidden.
			if (!keyboardShowing && popupHeight > statusBarHeight) {
				if (popupHeight < 100) {
					//高度差太小，不视为键盘
					keyboardShowing = false;
					KLog.d("键盘关闭");
					notifyKeyboardHidden();
				} else {
					keyboardShowing = true;
					KLog.d("键盘是打开的");
					notifyKeyboardShown(popupHeight);
				}
			} else if (keyboardShowing && popupHeight <= statusBarHeight) {
					keyboardShowing = false;
					KLog.d("键盘关闭");
					notifyKeyboardHidden();
			} else {
				if (keyboardShowing) {
					notifyKeyboardShown(popupHeight);
				} else {
					notifyKeyboardHidden();
				}
				KLog.d(keyboardShowing + "不知道什么状态,读取上一次的状态");
			}

		}
	}

	public boolean isKeyboardShowing() {
		return keyboardShowing;
	}

	public void addListener(KeyboardListener listener) {
		listeners.add(listener);
	}

	public void removeListener(KeyboardListener listener) {
		listeners.remove(listener);
	}

	private void notifyKeyboardShown(int popupHeight) {
		keyboardHeight = popupHeight;
		for (KeyboardListener listener : listeners) {
			if (listener != null) {
				// The height is reported in dp, while keyboardHeight keeps the raw pixel value.
				listener.onKeyboardShown(DensityUtils.pxToDp(AppContext.getInstance(), popupHeight));
			}
		}
	}

	private void notifyKeyboardHidden() {
		for (KeyboardListener listener : listeners) {
			if (listener != null) {
				listener.onKeyboardHidden();
			}
		}
	}
}

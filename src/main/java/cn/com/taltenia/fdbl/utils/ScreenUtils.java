/*
 * Static screen helpers: the pixel size and orientation of the default display, the status bar
 * height, hiding the soft keyboard of the top activity, and moving an activity's window in and out
 * of full screen. The size queries return 0 when no WindowManager is available. setFullScreen
 * changes the window and also records the choice through SupervisionPrefs.
 */
package cn.com.taltenia.fdbl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.com.taltenia.fdbl.system.ActivityStack;

public class ScreenUtils {
	
	  /** 
     * 获取屏幕宽度px
     */  
    public static int getScreenWidth(Context context) {  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        if (wm == null) return 0;  
        DisplayMetrics dm = new DisplayMetrics();  
        // The metrics are in pixels, not dp, and callers such as KeyboardWatcher subtract pixel
        // frames from these values.
        wm.getDefaultDisplay().getMetrics(dm);  
        return dm.widthPixels;  
    }  
  
    /** 
     * 获取屏幕高度px 
     */  
    public static int getScreenHeight(Context context) {  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        if (wm == null) return 0;  
        DisplayMetrics dm = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(dm);  
        return dm.heightPixels;  
    }  
  
    /** 
     * 获取状态栏高度px, 
     */  
    public static int getStatusBarHeight(Context context){  
        int result = 0;  
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the dimension is absent, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");  
        if (resourceId > 0) {  
            // getDimensionPixelSize converts the dimension to a whole number of pixels.
            result = context.getResources().getDimensionPixelSize(resourceId);  
        }  
        return result;  
    }  
  
    public static void hideSoftInput(){  
        InputMethodManager im = (InputMethodManager) ActivityStack.getTopActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
        // peekDecorView returns null before the top activity's decor view exists, and then nothing
        // is hidden. Otherwise its window token picks the window whose keyboard is closed.
        View currentFocus = ActivityStack.getTopActivity().getWindow().peekDecorView();  
        if(currentFocus != null){  
            im.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);  
        }  
    }  
  
    /**
     * 判断是否是横屏模式
     */
    public static boolean isLandscape(Context context){
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // A square display is not landscape, because only a strictly larger width returns true.
        return  point.x > point.y;
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
		if (fullScreen) {
			enterFullScreen(activity);
		} else {
			exitFullScreen(activity);
		}

		// The choice is stored after the window change, whichever way it went.
		SupervisionPrefs.setFullscreen(fullScreen);
	}

	public static void exitFullScreen(Activity activity) {
		// Clears the system UI flags and also the window FLAG_FULLSCREEN, undoing both of the
		// mechanisms that enterFullScreen sets.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

    public static void enterFullScreen(Activity activity){
        //SYSTEM_UI_FLAG_IMMERSIVE_STICKY is only available from API level 19
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With sticky immersive mode, the bars reappear briefly after a swipe and then hide
            // again by themselves.
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            // Before API 19, low profile only dims the system bars instead of hiding them.
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        //new UI flags
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        //old API for hide status bar
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

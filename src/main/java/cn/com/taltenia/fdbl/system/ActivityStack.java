/*
 * Keeps a process-wide stack of open activities so code without an activity reference can reach
 * the foreground screen or close screens. Activities are pushed as StackElement and cast back to
 * Activity when read, so every pushed element must also be an Activity. The stack is created
 * lazily on the first push and shared through static methods. exitApp logs the session time,
 * uploads stored logs, finishes every activity and ends the process.
 */
package cn.com.taltenia.fdbl.system;

import android.app.Activity;

import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.OperationLogger;

import java.util.Stack;

/**
 * 描述：Activity 堆栈式管理<br>
 */
public class ActivityStack {

    /**
     * Static and shared by every caller; stays null until the first push.
     */
    private static Stack<StackElement> stack;
    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance(){
        return instance;
    }

    private ActivityStack() {
    }

    public void push(StackElement stack_element) {
        if (stack == null)
            stack = new Stack<StackElement>();
        stack.add(stack_element);
    }

    public static Activity getTopActivity(){
        if (stack == null) {//栈可能尚未创建
            return null;
        }
        else if (stack.isEmpty()) {
            return null;
        }
        // The last element is the most recently pushed one, that is, the foreground screen.
        return (Activity) stack.lastElement();
    }

    public void remove(Activity activity){
        if(activity !=null){
            stack.remove(activity);

            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        for (StackElement element : stack) {
            // Matches the exact runtime class, so a subclass of cls is not finished, and only the
            // first match from the bottom of the stack is removed.
            if (element.getClass().equals(cls)) {
                ActivityStack.getInstance().remove((Activity) element);
                // Stopping right after the removal keeps the loop from advancing its iterator over
                // a stack that was just changed.
                break;
            }
        }
    }

    public static void finishAll() {
        for (int i = 0, size = stack.size(); i < size; i++) {
            if (stack.get(i) != null) {
                ((Activity) stack.get(i)).finish();
            }
        }
        stack.clear();
    }

    public static void exitApp(){
        // The time elapsed since the stored app start time, as text, for the exit log entry.
        String nowDate = String.valueOf(DeviceUtils2.elapsedSince(DeviceUtils2.parseDate(SupervisionPrefs.getAppStartTime(), 3).getTime()));
        //系统退出日志记录
        OperationLogger.logSimpleOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.OPEN.getValue(), nowDate);
        boolean delTaskLog = OperationLogger.uploadLogs(SupervisionPrefs.getStatLogs());
        // uploadLogs always answers true (a failed upload keeps the logs for the next time), so
        // the process exits.
        if (delTaskLog) {
            try {
                finishAll();
                Runtime.getRuntime().exit(0);
            } catch (Exception e) {
                Runtime.getRuntime().exit(-1);
            }

        }


    }
}

package cn.com.taltenia.fdbl.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.systemset.DeveloperActivity;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

/**
 * Shared password prompt. The dialog and its input are built on the first call and reused
 * afterwards, and built again when a different Context is passed in.
 */
public class PasswordDialog {

    static AlertView dialog;

    static EditText passwordInput;

    static Context dialogContext;

    public static void show(Context context){
        // The views are built on the first call or for a new Context; otherwise the cached dialog is shown.
        if (dialog == null || dialogContext != context){
            dialogContext = context;
            dialog = new AlertView("请输入密码", null, "取消", null,
                    new String[]{"确认"}, context, AlertView.Style.Alert, new OnItemClickListener(){
                @Override
                public void onItemClick(Object o,int position) {
                    //判断是否是拓展窗口View，而且点击的不是取消按钮
                    if (o == dialog && position != -1){
                        // Empty input does nothing, and the dialog stays open.
                        if (StringUtils2.isNotEmpty(passwordInput.getText().toString())){
                            // The input is trimmed before comparing. On a mismatch the dialog
                            // stays open and the typed text is kept.
                            if ("examplecorp".equals(passwordInput.getText().toString().trim())) {
                                context.startActivity(new Intent(context, DeveloperActivity.class));
                                dialog.dismissImmediately();
                                // Clears the text so the reused dialog opens empty next time.
                                passwordInput.setText("");
                            }
                        }
                    }
                }
            });
            passwordInput = new EditText(context);
            passwordInput.setSingleLine();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            passwordInput.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_editview));
            layoutParams.setMargins(10,0,10,0);
            passwordInput.setLayoutParams(layoutParams);
            dialog.addExtView(passwordInput);
        }
        dialog.show();
    }

    /**
     * Each start raises activeCount and the run lowers it 3 seconds later, so the count follows
     * threads started within the last 3 seconds.
     */
    public static class CountdownThread extends Thread {

        public static volatile int activeCount = 0;

        // Counted as the tap starts the thread, so the tap that checks the count sees itself.
        @Override
        public synchronized void start() {
            synchronized (CountdownThread.class) {
                CountdownThread.activeCount++;
            }
            super.start();
        }

        @Override
        public void run(){

            try {
                Thread.sleep(3000);//休眠3秒后计数减1
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The count is never lowered below zero. An interrupted sleep still reaches this
            // decrement, only sooner.
            synchronized (CountdownThread.class) {
                if (CountdownThread.activeCount > 0) CountdownThread.activeCount--;
            }
            super.run();

        }

    }

}

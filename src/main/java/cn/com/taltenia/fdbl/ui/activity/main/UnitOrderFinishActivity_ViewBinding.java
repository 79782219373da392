/*
 * Connects the finish screen's back button to the activity's onClick and removes that connection
 * on unbind. The constructor finds the required view and attaches a debouncing click listener.
 * unbind clears the target and the listener, and throws IllegalStateException if it is called a
 * second time.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class UnitOrderFinishActivity_ViewBinding implements Unbinder {
    private UnitOrderFinishActivity target;

    private View backView;

    public UnitOrderFinishActivity_ViewBinding(final UnitOrderFinishActivity target, View source) {
        this.target = target;

        View view;

        // findRequiredView fails if btn_back is missing from the layout. The description string is
        // used in that failure's message.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        UnitOrderFinishActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}

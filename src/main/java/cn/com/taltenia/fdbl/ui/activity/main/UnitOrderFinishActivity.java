/*
 * Shows a static completion screen after an order, with a back button that only closes it.
 * ButterKnife.bind runs after setContentView so it can find btn_back in the inflated layout and
 * route its clicks to onClick.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;

public class UnitOrderFinishActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UnitOrderFinishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_order_finish);

        ButterKnife.bind(this);

        super.init();
    }

    @Override
    public void initView() {
        super.initView();

    }

    @OnClick({R.id.btn_back})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}

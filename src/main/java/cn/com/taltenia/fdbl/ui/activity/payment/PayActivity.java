/*
 * Shows the recharge screen, where the month and year buttons each open a PayDialog and the back
 * button closes the screen. Both dialogs are created as for a new user, so the month one uses
 * first-month pricing. The callbacks here only log the reported amounts.
 */
package cn.com.taltenia.fdbl.ui.activity.payment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;

/**
 * Function ：充值界面
 */
public class PayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        init();
    }

    @Override
    public void initView() {
        // Listeners are attached here, and setListener leaves wiring to the base class.
        findViewById(R.id.btn_month).setOnClickListener(clickListener);
        findViewById(R.id.btn_year).setOnClickListener(clickListener);
        findViewById(R.id.img_back).setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_month:  // 包月
                    showMonthPayDialog();
                    break;

                case R.id.btn_year: // 包年
                    showYearPayDialog();
                    break;

                case R.id.img_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 显示包年支付弹出框
     */
    private void showYearPayDialog() {

        // Year dialog: isMonth false, isNewUser true.
        PayDialog payDialog = PayDialog.newInstance(false, true);
        // Both dialogs share the tag "pay_setting".
        payDialog.show(getSupportFragmentManager().beginTransaction(), "pay_setting");
        // The callback is set right after show(); PayDialog reads it only when a pay button is
        // tapped.
        payDialog.setCallback(new PayDialog.PayListener() {
            @Override
            public void onPay(double totalPrice, double lessPrice) {
                Log.e("---", "支付宝支付" + totalPrice + "优惠力度：" + lessPrice);

            }
        });
    }

    /**
     * 显示包月支付弹出框
     */
    private void showMonthPayDialog() {

        // Month dialog: isMonth true and isNewUser true, which turns on the first-month price
        // line.
        PayDialog payDialog = PayDialog.newInstance(true, true);
        payDialog.show(getSupportFragmentManager().beginTransaction(), "pay_setting");
        payDialog.setCallback(new PayDialog.PayListener() {
            @Override
            public void onPay(double totalPrice, double lessPrice) {
                Log.e("---", "支付宝支付" + totalPrice + "优惠力度：" + lessPrice);
            }
        });
    }
}

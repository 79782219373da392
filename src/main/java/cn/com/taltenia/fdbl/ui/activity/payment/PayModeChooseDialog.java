/*
 * Shows a purchase dialog for monthly or yearly service, with a quantity selector whose total
 * updates live. Two pay buttons hand that total to a registered listener. newInstance stores
 * isMonth and isNewUser as arguments, and onCreateView reads them before initViews, which uses
 * them for the titles, the new-user breakdown line and the first total. The pay buttons call
 * payListener, so it is set through setPayListener before they are used.
 */
package cn.com.taltenia.fdbl.ui.activity.payment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.widget.ChooseNumTextView;

import java.math.BigDecimal;

public class PayModeChooseDialog extends DialogFragment {

    private boolean isMonth;
    private View rootView;
    private TextView tvTip;
    private ChooseNumTextView numView;
    private TextView tvNewPayCount;
    private TextView tvTitle;
    private boolean isNewUser;
    private TextView tvTotal;
    private TextView tvCoupon;
    private PayChooseListener payListener;


    /**
     * 初始化布局元素点击事件处理
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.img_close:
                    dismiss();
                    break;
                // Both pay buttons send the same freshly computed total.
                case R.id.btn_zhifubao:
                    payListener.onPay(calculatePrice(), 100);
                    break;
                case R.id.btn_wechat:
                    payListener.onPay(calculatePrice(), 100);
                    break;
            }
        }
    };


    /**
     * 功能：返回一个DialogFragment实例，传递参数是否选中月
     */
    public static PayModeChooseDialog newInstance(boolean isMonth, boolean isNewUser) {
        PayModeChooseDialog f = new PayModeChooseDialog();
        Bundle args = new Bundle();
        args.putBoolean("isMonth", isMonth);
        args.putBoolean("isNewUser", isNewUser);
        f.setArguments(args);
        return f;
    }

    /**
     * With no arguments both flags stay false, which gives the yearly layout and pricing.
     */
    private void readArguments() {
        if (getArguments() != null) {
            isNewUser = getArguments().getBoolean("isNewUser");
            isMonth = getArguments().getBoolean("isMonth");
        }
    }

    private void initViews() {
        tvTitle = rootView.findViewById(R.id.tv_dialog_title);
        tvTip = rootView.findViewById(R.id.tv_buy_mode_tip);
        numView = rootView.findViewById(R.id.cs_tv_num);
        tvNewPayCount = rootView.findViewById(R.id.tv_new_paycount);
        tvTotal = rootView.findViewById(R.id.tv_pay_total);
        tvCoupon = rootView.findViewById(R.id.tv_yh);
        rootView.findViewById(R.id.btn_zhifubao).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_wechat).setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_close).setOnClickListener(clickListener);
        tvCoupon.setOnClickListener(clickListener);
        if (isMonth) {
            tvTip.setText("购买服务月份");
            tvTitle.setText("购买服务（包月）");
        } else {
            tvTip.setText("购买服务年数");
            tvTitle.setText("购买服务（包年）");
        }
        // The breakdown line is shown only to new monthly users and otherwise stays at its layout
        // visibility.
        if (isNewUser && isMonth) {
            tvNewPayCount.setVisibility(View.VISIBLE);
        }
        tvTotal.setText(calculatePrice() + "元");
        // On each change the breakdown and total are recomputed from numView.getNum() rather than
        // from the callback's num.
        numView.setOnDataChangeLitener(new ChooseNumTextView.OnDataChangeLitener() { //数量选择按钮
            @Override
            public void changed(int num) {

                if (isNewUser && isMonth) {
                    if (numView.getNum() != 1) {
                        tvNewPayCount.setText("新用户首月0.99+9.9*" + (numView.getNum() - 1));
                    } else {
                        tvNewPayCount.setText("新用户首月0.99");
                    }
                }

                tvTotal.setText(calculatePrice() + "元");

            }
        });
    }

    /**
     * 设置支付选择接口实现
     */
    public void setPayListener(PayChooseListener payListener) {
        this.payListener = payListener;
    }


    //计算合计金额
    public double calculatePrice() {

        // Monthly existing users pay n × 9.9 (3 gives 29.7), new monthly users pay 0.99 + (n − 1)
        // × 9.9 (3 gives 20.79), and yearly users pay n × 99 whatever isNewUser is.
        double result = 0;

        if (isMonth) {

            if (!isNewUser) {//不是新用户
                result = numView.getNum() * 9.9;
            }
        }


        if (isMonth && isNewUser) { //首月新用户

            if (numView.getNum() != 1) {
                result = 0.99 + (numView.getNum() - 1) * 9.9;
            } else {
                result = 0.99;
            }
        }

        if (!isMonth) {
            result = numView.getNum() * 99;
        }

        // new BigDecimal(double) takes the exact binary value, and HALF_UP to two places removes
        // float noise, e.g. 3 × 9.9 = 29.700000000000003 becomes 29.7.
        BigDecimal b = new BigDecimal(result);
        result = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside taps do not close it; only img_close
        // dismisses the dialog.
        setCancelable(false);
        setStyle(1, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_pay, container, false);
        readArguments();
        initViews();

        return rootView;
    }


    /**
     * amount is the rounded total from calculatePrice; couponPrice is the second value the buttons
     * pass along.
     */
    interface PayChooseListener {
        void onPay(double amount, double couponPrice);
    }

}

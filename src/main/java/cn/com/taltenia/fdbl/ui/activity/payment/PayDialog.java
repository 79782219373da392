/*
 * Shows a non-cancelable dialog that prices a month or year purchase from the count in a
 * ChooseNumTextView and reports the total through PayListener. The two flags arrive as fragment
 * arguments and are read in onCreateView before the views are set up, because labels, visibility
 * and pricing all depend on them. Each count change refreshes the total, and for new monthly users
 * it also refreshes the breakdown line.
 */
package cn.com.taltenia.fdbl.ui.activity.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.widget.ChooseNumTextView;

import java.math.BigDecimal;

/**
 * Function ：包月 类型， 是否新用户弹窗
 */
public class PayDialog extends DialogFragment {

    /**
     * Both stay false when no arguments are present, which selects year pricing.
     */
    private boolean isMonth;
    private boolean isNewUser;

    private View rootView;
    private TextView titleText;
    private TextView buyModeTip;
    private TextView newUserPrice;
    private ChooseNumTextView numView;
    private TextView totalText;
    private TextView discountText;
    private PayListener callback;

    /**
     * Flags go into the arguments bundle, which the fragment keeps when it is recreated, rather
     * than into fields.
     */
    public static PayDialog newInstance(boolean isMonth, boolean isNewUser) {

        PayDialog fragment = new PayDialog();
        Bundle args = new Bundle();
        args.putBoolean("isMonth", isMonth);
        args.putBoolean("isNewUser", isNewUser);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog; only the close button
        // dismisses it.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_pay, container, false);

        // Must come before initViews, which reads isMonth and isNewUser.
        readArguments();
        initViews();

        return rootView;
    }

    private void readArguments() {
        if (getArguments() != null) {
            isNewUser = getArguments().getBoolean("isNewUser");
            isMonth = getArguments().getBoolean("isMonth");
        }
    }

    private void initViews() {
        titleText = rootView.findViewById(R.id.tv_dialog_title);
        buyModeTip = rootView.findViewById(R.id.tv_buy_mode_tip);
        numView = rootView.findViewById(R.id.cs_tv_num);
        newUserPrice = rootView.findViewById(R.id.tv_new_paycount);
        totalText = rootView.findViewById(R.id.tv_pay_total);
        discountText = rootView.findViewById(R.id.tv_yh);

        rootView.findViewById(R.id.btn_zhifubao).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_wechat).setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_close).setOnClickListener(clickListener);
        discountText.setOnClickListener(clickListener);

        if (isMonth) {
            buyModeTip.setText("购买服务月份");
            titleText.setText("购买服务（包月）");
        } else {
            buyModeTip.setText("购买服务年数");
            titleText.setText("购买服务（包年）");
        }

        // The new-user line is shown only for monthly new users; otherwise it keeps its layout
        // visibility.
        if (isNewUser && isMonth) {
            newUserPrice.setVisibility(View.VISIBLE);
        }

        totalText.setText(getTotalPrice() + "元");

        numView.setOnDataChangeLitener(new ChooseNumTextView.OnDataChangeLitener() {
            @Override
            public void changed(int number) {

                if (isNewUser && isMonth) {
                    if (numView.getNum() != 1) {
                        // For example, a count of 3 shows 0.99 plus 9.9 times 2.
                        newUserPrice.setText("新用户首月0.99+9.9*" + (numView.getNum() - 1));
                    } else {
                        newUserPrice.setText("新用户首月0.99");
                    }
                }
                totalText.setText(getTotalPrice() + "元");
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_zhifubao:
                    // Both pay buttons report the current total with a fixed 100 as the second
                    // argument and leave the dialog open; setCallback must have been called first.
                    callback.onPay(getTotalPrice(), 100);
                    break;

                case R.id.btn_wechat:
                    callback.onPay(getTotalPrice(), 100);
                    break;

                case R.id.img_close:
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 计算价格
     */
    public double getTotalPrice() {

        // Monthly new users pay 0.99 for the first month and 9.9 for each further month, so a
        // count of 3 gives 2 * 9.9 + 0.99 = 20.79. Other monthly users pay 9.9 per month, and
        // yearly buyers pay 99 per year, so a count of 2 gives 198.0.
        double price = 0;

        if (isMonth && !isNewUser) {
            price = numView.getNum() * 9.9;
        }

        if (isMonth && isNewUser) {
            price = (numView.getNum() - 1) * 9.9 + 0.99;
        }

        if (!isMonth) {
            price = numView.getNum() * 99;
        }

        // BigDecimal(double) takes the exact binary value, and rounding half-up to 2 places
        // removes any floating-point tail from the sums above.
        BigDecimal b = new BigDecimal(price);

        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setCallback(PayListener callback) {
        this.callback = callback;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface PayListener {
        /**
         * 支付
         *
         * @param totalPrice 支付总金额
         * @param lessPrice  减免的金额
         */
        void onPay(double totalPrice, double lessPrice);
    }
}

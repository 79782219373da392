/*
 * Quantity picker that keeps a count from 1 to 99 in an EditText between minus and plus buttons.
 * Each button tap reads the text, steps it by one inside that range and writes it back, so the
 * text, not curNum, holds the value. A text listener forwards every change to the watcher set
 * through addBaseTextWatcher, then resets empty or zero input to 1 and greys minus at 1 or below
 * and plus at exactly 99.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.utils.StringUtils2;

public class ItemNumberChoose extends LinearLayout implements View.OnClickListener {
    private EditText mEtNumber;
    private ImageView mImgMinus, mImgAdd;
    private SimpleTextWatcher2 mWatcher;
    /**
     * Only the button handlers update this; typed edits do not, which is why getCurNum reads the
     * text instead.
     */
    private int curNum = 1;

    public ItemNumberChoose(Context context) {
        super(context);
    }

    public ItemNumberChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.view_item_number_choose, null);
        initView(root);
        addView(root);
    }

    private void initView(View root) {
        //==============初始化控件================
        mEtNumber = (EditText) root.findViewById(R.id.et_number);
        // Set before the listener is attached, so this first value is not forwarded to the
        // external watcher.
        mEtNumber.setText("" + curNum);
        mImgAdd = (ImageView) root.findViewById(R.id.btn_add);
        mImgAdd.setOnClickListener(this);
        mImgMinus = (ImageView) root.findViewById(R.id.btn_minus);
        mImgMinus.setOnClickListener(this);
        // 编辑框的改变监听
        mEtNumber.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                // The external watcher sees the raw text before any correction, and it must be
                // registered through addBaseTextWatcher before the text first changes.
                mWatcher.afterTextChanged(s);
                //如果内容为空
                if (StringUtils2.isEmpty(s.toString())) {
                    mImgMinus.setImageResource(R.mipmap.widget_icon_minus_unclick);
                    // Calling setText here re-enters this listener with "1".
                    mEtNumber.setText("1");
                }
                //如果内容为数字
                if (StringUtils2.isNumber(s.toString())) {
                    //如果内容为0，重置为1
                    if (Integer.valueOf(s.toString()) == 0) {
                        mEtNumber.setText("1");
                    }
                    //如果内容小于等于1，—号置灰
                    if (Integer.valueOf(s.toString()) <= 1) {
                        mImgMinus.setImageResource(R.mipmap.widget_icon_minus_unclick);
                    } else {
                        //否则—号保持原色
                        mImgMinus.setImageResource(R.drawable.bl_num_minus);
                    }
                    //如果内容为99，+号置灰
                    if (Integer.valueOf(s.toString()) == 99) {
                        mImgAdd.setImageResource(R.mipmap.widget_icon_add_unclick);
                    } else {
                        //否则+号保持原色
                        mImgAdd.setImageResource(R.drawable.bl_num_add);
                    }
                }
            }
        });
    }

    //add编辑框的改变监听
    public void addBaseTextWatcher(SimpleTextWatcher2 watcher) {
        mWatcher = watcher;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                addNum();
                break;
            case R.id.btn_minus:
                minusNumber();
                break;
        }
    }

    // 减
    private void minusNumber() {
        if (StringUtils2.isNumber(mEtNumber.getText().toString())) {
            curNum = Integer.valueOf(mEtNumber.getText().toString());
            // Floor of 1: "5" becomes "4" while "1" stays "1"; non-numeric text makes the tap do
            // nothing.
            if (curNum > 1) {
                curNum -= 1;
                mEtNumber.setText("" + curNum);
            }
        }
    }

    //加
    private void addNum() {
        if (StringUtils2.isNumber(mEtNumber.getText().toString())) {
            curNum = Integer.valueOf(mEtNumber.getText().toString());
            if (curNum < 99) {
                curNum += 1;
                mEtNumber.setText("" + curNum);
            }
        }
    }

    //获取当前数量
    public Integer getCurNum() {
        // Parses the text on each call, so typed values count; non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(mEtNumber.getText().toString());
    }

    //置入当前数量
    public void setCurNum(String num) {
        // No range check here; the text listener then turns empty or "0" into "1".
        mEtNumber.setText("" + num);
    }
}

/*
 * Shows a three-level options picker dialog filled from dictionary lists and reports the chosen
 * code and name to a callback. The constructor loads the three lists from DicUtils and then builds
 * the picker, so show can be called right away. On selection the codes of the picked levels are
 * joined into one code and their names into one name.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.system.config.DicUtils;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class BllxPicker {
    Context mContext;
    BllxPicker bllxPicker = null;
    OptionsPickerView mblxOptions;
    /**
     * The lists are parallel: bllxItems.get(i) holds the second level under bldlxItems.get(i), and
     * xwdxItems.get(i).get(j) the third level under that.
     */
    ArrayList<IPickerDicBean> bldlxItems = null;
    ArrayList<ArrayList<IPickerDicBean>> bllxItems = null;
    ArrayList<ArrayList<ArrayList<IPickerDicBean>>> xwdxItems = null;
    BllxPickerCallBackListener mListener;

    public BllxPicker(Context context) {
        bldlxItems = DicUtils.getBldlxList(context);
        bllxItems = DicUtils.getBllxList();
        xwdxItems = DicUtils.getBllxRoleList2();
        mContext = context;
        if (bllxPicker == null) {
            initView();
        }
    }

    public void show(){
        mblxOptions.show();
    }

    private void initView( ) {
        mblxOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String bl_lx_bh = "";
                String bl_lx_mc = "";
                String xwdx_bh = "";
                // With options3 equal to -1, only the first two levels are joined.
                if (options3 != -1) {
                    // A null or empty third-level list leaves xwdx_bh empty, so the code is just
                    // the first two codes.
                    if (xwdxItems.get(options1).get(options2) != null && xwdxItems.get(options1).get(options2).size() > 0 && (xwdxItems.get(options1).get(options2).get(options3) != null)) {
                        xwdx_bh = xwdxItems.get(options1).get(options2).get(options3).getBh();
                    } else {
                        xwdx_bh = "";
                    }
                    // Codes are joined with no separator: level codes "1", "02" and "3" give
                    // "1023".
                    bl_lx_bh = bldlxItems.get(options1).getBh() + bllxItems.get(options1).get(options2).getBh() + xwdx_bh;
                    // xwdx_bh is reused here to hold the third-level name.
                    if (xwdxItems.get(options1).get(options2) != null && xwdxItems.get(options1).get(options2).size() > 0 && (xwdxItems.get(options1).get(options2).get(options3) != null)) {
                        xwdx_bh = xwdxItems.get(options1).get(options2).get(options3).getMc();
                    } else {
                        xwdx_bh = "";
                    }
                    // A dash is added only before a non-empty third-level name, so names X, Y and
                    // Z give "XY-Z".
                    bl_lx_mc = bldlxItems.get(options1).getMc() + bllxItems.get(options1).get(options2).getMc() + (!TextUtils.isEmpty(xwdx_bh) ? "-" + xwdx_bh : "");
                } else {
                    bl_lx_bh = bldlxItems.get(options1).getBh() + bllxItems.get(options1).get(options2).getBh();
                    bl_lx_mc = bldlxItems.get(options1).getMc() + bllxItems.get(options1).get(options2).getMc();
                }
                // setBllxPickerCallBackListener must have been called before a selection is made.
                mListener.bllxInfo(bl_lx_bh, bl_lx_mc);
            }
        })
                .setTitleText("类型")
                .isDialog(true)
                .build();

        mblxOptions.setPicker(bldlxItems, bllxItems, xwdxItems);

    }

    public void setBllxPickerCallBackListener(BllxPickerCallBackListener listener) {
        mListener = listener;
    }

    public interface BllxPickerCallBackListener {
        void bllxInfo(String bh, String mc);
    }

}

/*
 * Shows single-column dictionary pickers and reports the chosen entry through
 * OnCertifitiesOptionsPickerListener. Each static method refills its static list from DicUtils,
 * builds a titled OptionsPickerView over that list and shows it. The selection callback later
 * reads the same static field by the chosen index, so the list at selection time decides the
 * result. The constructor fills other static lists and is not needed by the static methods.
 */
package cn.com.taltenia.fdbl.widget.widgetreuse;

import android.content.Context;
import android.view.View;

import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.system.config.DicUtils;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

/**
 * 类说明： 字典选项选择器
 */
public class OptionsPickerViewUtil {
    /**
     * Static and shared by every call and instance. Refilling or replacing a list while its picker
     * is open changes what a selection returns.
     */
    private static ArrayList<IPickerDicBean> xbItems = new ArrayList<>();
    private static ArrayList<IPickerDicBean> zjItems = new ArrayList<>();
    private static ArrayList<IPickerDicBean> whItems = new ArrayList<>();
    private static ArrayList<IPickerDicBean> mzItems = new ArrayList<>();
    private static ArrayList<IPickerDicBean> roleTypeItems = new ArrayList<>();

    /**
     * Refills whItems and mzItems in place and replaces roleTypeItems with the list DicUtils
     * returns.
     */
    public OptionsPickerViewUtil() {
        whItems.clear();
        mzItems.clear();
        DicUtils.fillWhcdItems(whItems);
        DicUtils.fillMzItems(mzItems);
        roleTypeItems = DicUtils.getPersonOrUnitList();//申请人类型
    }

    public static void certificatePopView(Context context, final OnCertifitiesOptionsPickerListener listener) {
        // Cleared and refilled in place, so the field keeps the same list object.
        zjItems.clear();
        DicUtils.fillZjlxItems(zjItems); //证件
        OptionsPickerView optionsPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // getBh() is passed as both id and code here, while the other pickers pass a null
                // id. Only options1 matters because the picker gets a single list.
                listener.selected(zjItems.get(options1).getBh(), zjItems.get(options1).getMc(), zjItems.get(options1).getBh());
            }
        }).setTitleText("证件类型").build();
        optionsPicker.setPicker(zjItems);
        optionsPicker.show();
    }


    public static void sexPopView(Context context, final OnCertifitiesOptionsPickerListener listener) {
        xbItems.clear();
        // clear() empties the previous list; the field then points at whatever getGenderItems
        // returns.
        xbItems = DicUtils.getGenderItems(); //性别
        OptionsPickerView optionsPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Indexes xbItems as it stands at selection time.
                listener.selected(null, xbItems.get(options1).getMc(), xbItems.get(options1).getBh());
            }
        }).setTitleText("性别").build();
        optionsPicker.setPicker(xbItems);
        optionsPicker.show();
    }

    /*
    申请人类型
     */
    public static void roleTypePopView(Context context, final OnCertifitiesOptionsPickerListener listener) {
        // Same pattern: the old list is cleared, then the field is replaced.
        roleTypeItems.clear();
        roleTypeItems = DicUtils.getPersonOrUnitList();//申请人类型

        OptionsPickerView optionsPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Indexes roleTypeItems as it stands at selection time.
                listener.selected(null, roleTypeItems.get(options1).getMc(), roleTypeItems.get(options1).getBh());
            }
        }).setTitleText("申请人类型").build();
        optionsPicker.setPicker(roleTypeItems);
        optionsPicker.show();
    }

    public interface OnCertifitiesOptionsPickerListener {
        /**
         * As called here: id is the code or null, name is the display name, and code is the
         * code.
         */
        void selected(String id, String name, String code);
    }
}

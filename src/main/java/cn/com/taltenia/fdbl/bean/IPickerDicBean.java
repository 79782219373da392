/*
 * Holds a code and name pair for a picker wheel, which gets its display text through
 * IPickerViewData.
 */
package cn.com.taltenia.fdbl.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

/**
 * A picker entry: code bh and the name mc the picker shows.
 */
public class IPickerDicBean implements IPickerViewData, Serializable {
    private String bh;
    private String mc;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public IPickerDicBean() {
    }

    public IPickerDicBean(String bh, String mc) {
        this.bh = bh;
        this.mc = mc;
    }

    @Override
    public String getPickerViewText() {
        return mc;
    }
}

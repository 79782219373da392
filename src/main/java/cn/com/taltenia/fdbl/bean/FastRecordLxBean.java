/*
 * Holds one entry of a quick-record type list and plugs into the pickerview library through
 * IPickerViewData, which shows mc as the text of each option.
 */
package cn.com.taltenia.fdbl.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class FastRecordLxBean implements IPickerViewData {

    private String aybh;
    private String kjblbh;
    private String mc;
    private String lxid;

    public String getAybh() {
        return aybh;
    }

    public void setAybh(String aybh) {
        this.aybh = aybh;
    }

    public String getKjblbh() {
        return kjblbh;
    }

    public void setKjblbh(String kjblbh) {
        this.kjblbh = kjblbh;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getLxid() {
        return lxid;
    }

    public void setLxid(String lxid) {
        this.lxid = lxid;
    }

    /**
     * The picker shows this text, so an entry whose mc is null gives the picker null text.
     */
    @Override
    public String getPickerViewText() {
        return this.mc;
    }
}

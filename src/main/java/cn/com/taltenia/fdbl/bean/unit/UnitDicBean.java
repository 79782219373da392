/*
 * Dictionary row of unit types, stored in table ORANGE_TYPE with TYPECODE in column BH and
 * TYPENAME in column MC. The same object also feeds a picker view: getPickerViewText returns
 * TYPENAME, so that name is the text the picker shows for each row.
 */
package cn.com.taltenia.fdbl.bean.unit;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 单位类型字典
 */
@Table(name = "ORANGE_TYPE")
public class UnitDicBean implements IPickerViewData {
    @Id(column = "ID")
    private String ID;
    @Column(column = "BH")
    private String TYPECODE;
    @Column(column = "MC")
    private String TYPENAME;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public UnitDicBean() {

    }

    /**
     * Sets only the code and the name; ID stays null.
     */
    public UnitDicBean(String typecode, String typename) {
        TYPECODE = typecode;
        TYPENAME = typename;
    }

    public String getTYPECODE() {
        return TYPECODE;
    }

    public void setTYPECODE(String TYPECODE) {
        this.TYPECODE = TYPECODE;
    }

    public String getTYPENAME() {
        return TYPENAME;
    }

    public void setTYPENAME(String TYPENAME) {
        this.TYPENAME = TYPENAME;
    }

    /**
     * Returns null if TYPENAME was never set.
     */
    @Override
    public String getPickerViewText() {
        return TYPENAME;
    }
}

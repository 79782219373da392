/*
 * Holds one answer option for a fast-record gather item as a serializable bean with plain
 * accessors.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * One answer option of a fast-record gather item (T_BL_KJBL_CJX_DA row). isDefault "1" marks the default option.
 */
public class FastRecordAnswerBean implements Serializable {
    private String id;
    /**
     * keyName is the text shown for the option and keyValue the value stored when it is chosen.
     * Both are held as given.
     */
    private String keyName;
    private String keyValue;
    /**
     * isDefault is a string flag; any value other than "1", including null, means the option is
     * not the default.
     */
    private String isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

}

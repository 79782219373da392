package cn.com.taltenia.fdbl.bean.xcba;

import java.io.Serializable;

/**
 * A seal (公章) offered when a document is saved: its id, the department name shown, and whether it is the chosen one.
 */
public class Gz implements Serializable {
    private String id;
    private String deptName;
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}

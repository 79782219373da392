/*
 * Three public strings, unitName, staffSize and managerName, with no accessors or checks.
 */
package cn.com.taltenia.fdbl.bean;

public class UnitTagBean {
    public String unitName;
    public String staffSize;
    public String managerName;
}

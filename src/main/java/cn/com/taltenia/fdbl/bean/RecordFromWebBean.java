/*
 * Eleven public string fields, read and written directly; Serializable, with no logic, so any of
 * the values may be null.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

public class RecordFromWebBean implements Serializable {

    public String hjd;
    public String csrq;
    public String whcd;
    public String mz;
    public String phone;
    public String xzd;
    public String gzry;
    public String zjhm;
    public String rddb;
    public String xm;
    public String zxwy;
}

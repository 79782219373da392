/*
 * Plain holder pairing a name string with an integer type code.
 */
package cn.com.taltenia.fdbl.bean.record;

public class GdBean {

    public String name;
    public int type;
}

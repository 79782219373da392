/*
 * Describes one tab: its label, a type string and whether it is selected, false by default.
 */
package cn.com.taltenia.fdbl.bean.tab;

public class TabBean {

    public String tabNme;
    public String type;
    public boolean isChoose=false;
}

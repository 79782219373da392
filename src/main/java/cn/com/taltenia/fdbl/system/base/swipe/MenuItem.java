/*
 * Plain data for one swipe menu button; the adapter treats colour fields as resource ids, with 0
 * meaning default.
 */
package cn.com.taltenia.fdbl.system.base.swipe;

/**
 * 类描述：菜单栏
 */
public class MenuItem {

    public int id = 0;
    public int backgroundColor = 0;
    public int iconResId = 0;
    public int width = 30;
    public String text = "";
    public int textColor = 0;
    public int textSize = 15;

}

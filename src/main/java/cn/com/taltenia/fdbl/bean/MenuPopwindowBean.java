package cn.com.taltenia.fdbl.bean;

/**
 * One row of MenuPopwindow: icon, text (a string resource) and the action it reports.
 */
public class MenuPopwindowBean {

    private int icon;
    private int text;
    private int action;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}

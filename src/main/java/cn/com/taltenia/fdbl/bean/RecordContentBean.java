package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * One line of a record's question/answer text. type 0 = question (问, stored with "W~"),
 * 1 = answer (答, "D~"). active and position carry an edit (ActiveEnum add/update) to the list.
 */
public class RecordContentBean implements Serializable {
    private String content;
    private int type;
    private String active;
    private int position;
    private boolean first; // 开头语
    private boolean isFocus; // 输入焦点

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public RecordContentBean() {
    }

    public RecordContentBean(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public boolean getFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        this.isFocus = focus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }
}

package cn.com.taltenia.fdbl.bean;

/**
 * A case cause (案由) picked from DM_AY: code bh and name mc of BaseDicBean, plus its type. It
 * travels in BaseEvent as the event's dic.
 */
public class BaseAyDictBean extends BaseDicBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

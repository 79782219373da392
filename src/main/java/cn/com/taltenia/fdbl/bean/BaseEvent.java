/*
 * Concrete event carried with an eventType code. Each constructor passes its payload to the
 * matching BaseJsonEvent constructor; one extra constructor adds a law-search filter that only
 * this subclass keeps.
 */
package cn.com.taltenia.fdbl.bean;

import com.idcard.CardInfo;

import java.util.List;

public class BaseEvent extends BaseJsonEvent{
    /** The law-search filter of a filter-confirmed event (LawFilterFragment, type 18). */
    private LawSearchBean lawSearchBean;

    public BaseEvent(String content, int eventType) {
        super(content, eventType);
    }

    /**
     * The int here is a list position, not a second code; the event code is always the last
     * argument.
     */
    public BaseEvent(int position, int eventType) {
        super(position, eventType);
    }

    public BaseEvent(BaseDicBean dic, int eventType) {
        super(dic, eventType);
    }

    public BaseEvent(BaseAyDictBean dic, int eventType) {
        super(dic, eventType);
    }

    public BaseEvent(RecordContentBean contentBean, int eventType) {
        super(contentBean, eventType);
    }

    public BaseEvent(RecordInfoBean infoBean, RecordPersonBean personBean, List<RecordContentBean> contentList, int eventType) {
        super(infoBean, personBean, contentList, eventType);
    }

    public BaseEvent(RecordInfoBean infoBean, RecordPersonBean personBean, RecordPersonBean eyewitness, List<RecordContentBean> contentList, int eventType) {
        super(infoBean, personBean, eyewitness, contentList, eventType);
    }

    public BaseEvent(List<RecordContentBean> contentList, int eventType) {
        super(contentList, eventType);
    }

    public BaseEvent(RecordInfoBean infoBean, int eventType) {
        super(infoBean, eventType);
    }

    public BaseEvent(RecordPersonBean personBean, int eventType) {
        super(personBean, eventType);
    }

    public BaseEvent(RecordInfoBean infoBean, RecordPersonBean personBean, RecordPersonBean eyewitness, int eventType) {
        super(infoBean, personBean, eyewitness, eventType);
    }

    public BaseEvent(CardInfo cardInfo, int eventType) {
        super(cardInfo, eventType);
    }

    public BaseEvent(LawSearchBean lawSearchBean, int eventType) {
        // The cast picks the String overload, because a bare null would match several
        // reference-typed constructors; content stays null and the parent sets only eventType.
        super((String) null, eventType);
        this.lawSearchBean = lawSearchBean;
    }

    /**
     * Null for every event not built with the LawSearchBean constructor.
     */
    public LawSearchBean getLawSearchBean() {
        return lawSearchBean;
    }
}

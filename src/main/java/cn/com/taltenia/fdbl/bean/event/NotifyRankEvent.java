/*
 * Event object carrying one type string given at construction; the field stays public.
 */
package cn.com.taltenia.fdbl.bean.event;

public class NotifyRankEvent {
    public String type;

    public NotifyRankEvent(String type) {
        this.type = type;
    }
}

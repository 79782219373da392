/*
 * Holds one statistics event record: a numeric ID plus module, event name and type, operating
 * user, condition and date, all stored as strings. The only constructor takes all seven values at
 * once, and every field can be changed later through its setter.
 */
package cn.com.taltenia.fdbl.bean;

public class DataStatisticsBean {
    /**
     * This is the only constructor, so every instance needs all seven values up front; any string
     * argument may be null, since nothing here checks it.
     */
    public DataStatisticsBean(int ID, String module, String eventName,
                              String eventType, String operUser, String operCondition, String operDate) {
        this.ID = ID;
        this.module = module;
        this.eventName = eventName;
        this.eventType = eventType;
        this.operUser = operUser;
        this.operCondition = operCondition;
        this.operDate = operDate;
    }

    /**
     * ID is an int, so a record can never lack an id; unset ids show up as whatever number the
     * caller passed.
     */
    private int ID;
    private String module;
    private String eventName;
    private String eventType;
    private String operUser;
    private String operCondition;
    /**
     * The date is kept as plain text, and this class neither parses nor checks its format.
     */
    private String operDate;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getOperUser() {
        return operUser;
    }

    public void setOperUser(String operUser) {
        this.operUser = operUser;
    }

    public String getOperCondition() {
        return operCondition;
    }

    public void setOperCondition(String operCondition) {
        this.operCondition = operCondition;
    }

    public String getOperDate() {
        return operDate;
    }

    public void setOperDate(String operDate) {
        this.operDate = operDate;
    }
}

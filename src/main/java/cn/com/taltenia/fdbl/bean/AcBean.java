/*
 * Holds an activity's id, name, type, begin time and end time as public strings.
 */
package cn.com.taltenia.fdbl.bean;

public class AcBean {
    public String id;
    public String activityName;
    public String activityType;
    public String beginTime;
    public String endTime;
}

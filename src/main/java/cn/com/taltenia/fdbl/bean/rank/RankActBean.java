/*
 * Public-field holder describing one ranking activity: its id, name, time span, type and image.
 */
package cn.com.taltenia.fdbl.bean.rank;

public class RankActBean {

    public String id;
    public String activityName;
    public String beginTIme;
    public String endTime;
    public String activityType;
    public String image;
}

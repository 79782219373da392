/*
 * Holds one points history row as a serializable bean with plain accessors.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * A row of queryUserPointsDetails' userPointsDetailList. type "2" is points spent, anything else points earned.
 */
public class IntergrationBean implements Serializable {
    private String createTimes;
    private String detail;
    /**
     * points is text rather than a number, so parse it before doing any arithmetic, and expect
     * null or non-numeric values.
     */
    private String points;
    /**
     * Compare type as a string; null falls into the earned case described above.
     */
    private String type;

    public String getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(String createTimes) {
        this.createTimes = createTimes;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

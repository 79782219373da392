/*
 * Carries image, id and status as public strings, plus three status constants whose values equal
 * their own names.
 */
package cn.com.taltenia.fdbl.bean;

public class ReviewCodeBean {

    public static final String WAIT_QUESTION = "WAIT_QUESTION"; //待审核
    public static final String QUESTIONING = "QUESTIONING";     //审核中
    public static final String FINISHED = "FINISHED";           //审核完成


    public String image;
    public String id;
    public String status;//WAIT_QUESTION:待审核，QUESTIONING:审核中，FINISHED:完成
}

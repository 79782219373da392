/*
 * Carries questionData, scanTag, personInfo, id and status, with constants for the three status
 * values and, in MSM and YSM, the scanTag strings "0" and "1".
 */
package cn.com.taltenia.fdbl.bean;

public class ReviewTimeBean {
    //'questionData': 提问时间,'scanTag': '0'模式扫描，'1'手脉模式扫描),'personInfo':'{'name':id,'data':id,'company':id,'regulator':id}',

    public static final String WAIT_QUESTION = "WAIT_QUESTION"; //待审核
    public static final String QUESTIONING = "QUESTIONING";     //审核中
    public static final String FINISHED = "FINISHED";           //审核完成

    public static final String MSM = "0";
    public static final String YSM = "1";


    public String questionData;
    public String scanTag;
    public String personInfo;
    public String id;
    public String status;//WAIT_QUESTION:待审核，QUESTIONING:审核中，FINISHED:完成
}

/*
 * Four public string fields, id, title, alert and time, with no accessors.
 */
package cn.com.taltenia.fdbl.bean;

public class PushBean {

    public String id;
    public String title;
    public String alert;
    public String time;
}

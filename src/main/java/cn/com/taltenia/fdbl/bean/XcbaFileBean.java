/*
 * Pairs a picture's base64 text with its path; both start as empty strings.
 */
package cn.com.taltenia.fdbl.bean;

public class XcbaFileBean {

    public String pic_base64 = "";
    public String pic_path = "";
}

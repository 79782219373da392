/*
 * Wraps one public string field, image, with no accessors or checks.
 */
package cn.com.taltenia.fdbl.bean;

public class QrCodebean {

    public String image;

}

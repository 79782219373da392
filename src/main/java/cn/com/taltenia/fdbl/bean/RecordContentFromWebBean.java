package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

public class RecordContentFromWebBean implements Serializable {
    public int type;// type  文字 0 附件 1

    /**
     * Holds plain text when type is 0 and a base64 string when type is 1.
     */
    public String content; //文字内容 或 base64串
    public String dContent; //文字内容 base64网络地址
    public int dtype;
}

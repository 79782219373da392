package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so the whole bean serializes, base64 data included.
 */
public class UploadFujianBean implements Serializable {
    public String fileId; //文件id
    public String name; //文件名称
    public String data; //文件base64数据
    public String type; //文件类型
    public String path; //文件路径
    public String time; //文件修改时间
}

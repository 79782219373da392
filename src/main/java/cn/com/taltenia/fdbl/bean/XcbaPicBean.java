package cn.com.taltenia.fdbl.bean;

/**
 * picPath is a field separate from path. Every field starts null.
 */
public class XcbaPicBean {
    public String psdd;//拍摄地点
    public String pssj;//拍摄时间
    public String title;//标题
    public String zpms;//照片描述
    public String path;//照片接口路径
    public String picPath;
}

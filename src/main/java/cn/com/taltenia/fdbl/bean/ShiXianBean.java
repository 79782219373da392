/*
 * Holds one task item with a case type, a title, content, several time strings, a status, remind
 * flags and a source marker, each read and written through accessors without checks. source starts
 * as "2" and is changed through setSouce, and toString prints only some of the fields.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

public class ShiXianBean implements Serializable {
     private String basxid;
     private String ajType;
     private String title;
     private String content;
     private String jzsj;
     private String blsj;
     private String sxyj;
     private String txsj;
    /**
     * txsj2 is a separate string from txsj; setting one leaves the other unchanged.
     */
    private String txsj2;

    public String getTxsj2() {
        return txsj2;
    }

    public void setTxsj2(String txsj2) {
        this.txsj2 = txsj2;
    }

    /**
     * Nothing here checks the value, so any string, or null, can be stored.
     */
    private String status; //0待完成  1已完成

     private String ectx;
     private String dsr;
     private String finishTime;
     /**
      * Both remind markers are strings, not booleans, so callers compare text, and both start
      * null.
      */
     private String isRemind1; //是否已经提醒过
     private String isRemind2; //是否已经提醒过

     /**
      * Every new instance starts with "2" here, including one built by the no-argument
      * constructor, so only a later setSouce call changes it; passing null stores null.
      */
     private String source = "2";//服务器内定数据，2 为自定义数据； 1为服务器返回数据
     /**
      * Leaves every field except source null.
      */
     public ShiXianBean() {
     }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getIsRemind1() {
        return isRemind1;
    }

    public void setIsRemind1(String isRemind1) {
        this.isRemind1 = isRemind1;
    }

    public String getIsRemind2() {
        return isRemind2;
    }

    public void setIsRemind2(String isRemind2) {
        this.isRemind2 = isRemind2;
    }

    public String getBasxid() {
         return basxid;
     }
     public void setBasxid(String basxid) {
         this.basxid = basxid;
     }

    public String getAjType() {
        return ajType;
    }

    public void setAjType(String ajType) {
        this.ajType = ajType;
    }

    public String getTitle() {
         return title;
     }
     public void setTitle(String title) {
         this.title = title;
     }

    public String getJzsj() {
        return jzsj;
    }

    public void setJzsj(String jzsj) {
        this.jzsj = jzsj;
    }

    public String getContent() {
         return content;
     }
     public void setContent(String content) {
         this.content = content;
     }

    public String getTxsj() {
        return txsj;
    }

    public void setTxsj(String txsj) {
        this.txsj = txsj;
    }

    public String getBlsj() {
         return blsj;
     }
     public void setBlsj(String blsj) {
         this.blsj = blsj;
     }

    public String getSxyj() {
        return sxyj;
    }

    public void setSxyj(String sxyj) {
        this.sxyj = sxyj;
    }

    public String getEctx() {
        return ectx;
    }

    public void setEctx(String ectx) {
        this.ectx = ectx;
    }

    public String getDsr() {
        return dsr;
    }

    public void setDsr(String dsr) {
        this.dsr = dsr;
    }

    public String getSource() {
        return source;
    }
    /**
     * The only way to change source after construction; it stores the argument unchanged.
     */
    public void setSouce(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Lists eleven fields and leaves out txsj2, status, finishTime, isRemind1 and isRemind2,
        // so those five never appear in text built from it; null values print as 'null'.
        return "ShiXianBean{" +
                "basxid='" + basxid + '\'' +
                ", ajType='" + ajType + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", jzsj='" + jzsj + '\'' +
                ", blsj='" + blsj + '\'' +
                ", sxyj='" + sxyj + '\'' +
                ", txsj='" + txsj + '\'' +
                ", ectx='" + ectx + '\'' +
                ", dsr='" + dsr + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}

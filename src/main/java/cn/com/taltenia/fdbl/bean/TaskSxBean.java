/*
 * Holds one task item: a status, an id, a type, several time strings and content text. getTxsj
 * normalizes its own field in place. spanTimeToTxsjFromNow builds on getTxsj, appends "00", hands
 * the text to DeviceUtils2.parseDate and turns the parsed moment into seconds from now.
 */
package cn.com.taltenia.fdbl.bean;

import cn.com.taltenia.fdbl.utils.DeviceUtils2;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务事项
 */
public class TaskSxBean implements Serializable {

    private String status; //1 完成  0 待完成
    private String sxId;
    private String sxType; //事项类型

    private String cjTime;
    private String txsj;
    private String ectx;
    private String sxContent;
    private String jzsj;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJzsj() {
        return jzsj;
    }

    public void setJzsj(String jzsj) {
        this.jzsj = jzsj;
    }

    public String getSxId() {
        return sxId;
    }

    public void setSxId(String sxId) {
        this.sxId = sxId;
    }

    public String getSxType() {
        return sxType;
    }

    public void setSxType(String sxType) {
        this.sxType = sxType;
    }

    public String getCjTime() {
        return cjTime;
    }

    public void setCjTime(String cjTime) {
        this.cjTime = cjTime;
    }

    public String getTxsj() {
        // Writes back into the field: null becomes "" and surrounding whitespace is trimmed, so
        // after any call the stored value is the normalized text, e.g. " abc " becomes "abc".
        if(txsj==null){
            txsj="";
        }
        txsj = txsj.trim();
        return txsj;
    }

    public void setTxsj(String txsj) {
        this.txsj = txsj;
    }

    // Seconds from now until the reminder time; 0 when it can't be parsed
    public long spanTimeToTxsjFromNow(){
        // Goes through getTxsj, so the field is normalized first; an unset txsj is passed as just
        // "00".
        Date tXTime = DeviceUtils2.parseDate(this.getTxsj()+"00", 3);
        // A zero result is ambiguous: it comes from a failed parse and also from a moment less
        // than one second away.
        if (tXTime == null){
            return 0;
        }
        Date newDate = new Date();
        // Divides the millisecond difference by 1000 with long division, which truncates toward
        // zero: 1500 ms ahead gives 1 and 1500 ms past gives -1, so any past time gives a value of
        // 0 or below.
        return (tXTime.getTime() - newDate.getTime()) / 1000;
    }

    public String getEctx() {
        return ectx;
    }

    public void setEctx(String ectx) {
        this.ectx = ectx;
    }

    public String getSxContent() {
        return sxContent;
    }

    public void setSxContent(String sxContent) {
        this.sxContent = sxContent;
    }

    @Override
    public String toString() {
        // Leaves out status and jzsj, and prints txsj as it is stored, which is null if txsj was
        // never set and getTxsj has never run.
        return "TaskSxBean{" +
                "sxId='" + sxId + '\'' +
                ", sxType='" + sxType + '\'' +
                ", cjTime='" + cjTime + '\'' +
                ", txsj='" + txsj + '\'' +
                ", ectx='" + ectx + '\'' +
                ", sxContent='" + sxContent + '\'' +
                '}';
    }
}

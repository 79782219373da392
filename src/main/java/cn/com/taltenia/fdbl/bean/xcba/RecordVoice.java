/*
 * Holds one result record: an identifier, an error number and message, a result type, a text, and
 * begin and end times as longs. The field names start with capitals, so each setter assigns
 * without this. and relies on the parameter's lowercase name being different from the field's.
 */
package cn.com.taltenia.fdbl.bean.xcba;

public class RecordVoice {

    private String Identify;
    private String ErrMsg;
    private int ErrNo;
    private int ResultType;
    private String Text;
    /**
     * BeginTime and EndTime are longs that default to 0; no unit is given here and no order
     * between them is enforced.
     */
    private long BeginTime;
    private long EndTime;

    /**
     * Prints every field in declaration order, quoting the string fields and showing unset ones as
     * 'null'.
     */
    @Override
    public String toString() {
        return "RecordVoice{" +
                "Identify='" + Identify + '\'' +
                ", ErrMsg='" + ErrMsg + '\'' +
                ", ErrNo=" + ErrNo +
                ", ResultType=" + ResultType +
                ", Text='" + Text + '\'' +
                ", BeginTime=" + BeginTime +
                ", EndTime=" + EndTime +
                '}';
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public String getIdentify() {
        return Identify;
    }

    public void setIdentify(String identify) {
        Identify = identify;
    }

    public int getErrNo() {
        return ErrNo;
    }

    public void setErrNo(int errNo) {
        ErrNo = errNo;
    }

    public int getResultType() {
        return ResultType;
    }

    public void setResultType(int resultType) {
        ResultType = resultType;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public long getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(long beginTime) {
        BeginTime = beginTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }
}

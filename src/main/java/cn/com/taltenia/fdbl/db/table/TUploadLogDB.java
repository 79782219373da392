/*
 * Maps rows of the T_BL_UPLOAD_LOG table to a bean holding an upload record's state, time, total,
 * change code, detail, delete state and user. Two pairs of accessors are aliases: getSTATE and
 * setSTATE work on UP_STATE, and getAMOUNT and setAMOUNT work on UPLOAD_TOTAL, so a write through
 * either name lands in the same field.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_BL_UPLOAD_LOG")
public class TUploadLogDB {
    @Id(column = "ID")
    @NoAutoIncrement
    private Integer ID;
    /**
     * 上传状态
     */
    @Column(column = "UP_STATE")
    private String  UP_STATE;
    @Column(column = "UPLOAD_TIME")
    private String UPLOAD_TIME;
    @Column(column = "UPLOAD_TOTAL")
    private String  UPLOAD_TOTAL;
    @Column(column = "CHANGE_CODE")
    private String  CHANGE_CODE;
    @Column(column = "DETAIL")
    private String  DETAIL;
    /**
     * 删除状态
     */
    @Column(column = "DEL_STATE")
    private String  DEL_STATE;
    @Column(column = "USER_ID")
    private String  USER_ID;

    public String getDEL_STATE() {
        return DEL_STATE;
    }

    public void setDEL_STATE(String DEL_STATE) {
        this.DEL_STATE = DEL_STATE;
    }

    /**
     * There is no getUP_STATE, so this is the only getter for the UP_STATE column.
     */
    public String getSTATE() {
        return UP_STATE;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    /**
     * This is the only setter for UP_STATE; its parameter name STATE does not match the column.
     */
    public void setSTATE(String STATE) {
        this.UP_STATE = STATE;
    }

    public String getUPLOAD_TOTAL() {
        return UPLOAD_TOTAL;
    }

    public void setUPLOAD_TOTAL(String UPLOAD_TOTAL) {
        this.UPLOAD_TOTAL = UPLOAD_TOTAL;
    }

    public String getCHANGE_CODE() {
        return CHANGE_CODE;
    }

    public void setCHANGE_CODE(String CHANGE_CODE) {
        this.CHANGE_CODE = CHANGE_CODE;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getUPLOAD_TIME() {
        return UPLOAD_TIME;
    }

    public void setUPLOAD_TIME(String UPLOAD_TIME) {
        this.UPLOAD_TIME = UPLOAD_TIME;
    }

    /**
     * Returns the same value as getUPLOAD_TOTAL, since both read one field.
     */
    public String getAMOUNT() {
        return UPLOAD_TOTAL;
    }

    /**
     * Overwrites whatever setUPLOAD_TOTAL stored, and setUPLOAD_TOTAL overwrites this in turn.
     */
    public void setAMOUNT(String AMOUNT) {
        this.UPLOAD_TOTAL = AMOUNT;
    }

    public String getDETAIL() {
        return DETAIL;
    }

    public void setDETAIL(String DETAIL) {
        this.DETAIL = DETAIL;
    }

    @Override
    public String toString() {
        // The labels SATATE and AMOUNT print UP_STATE and UPLOAD_TOTAL, those two values are not
        // quoted, and CHANGE_CODE, DEL_STATE and USER_ID are left out.
        return "TUploadLogDB{" +
                "ID='" + ID + '\'' +
                ", SATATE=" + UP_STATE +
                ", UPLOAD_TIME='" + UPLOAD_TIME + '\'' +
                ", AMOUNT=" + UPLOAD_TOTAL +
                ", DETAIL='" + DETAIL + '\'' +
                '}';
    }
}

/*
 * Maps one upload-log record onto the T_BL_UPLOAD_LOG table for the xUtils database layer, each
 * annotated field becoming a column of the same name. Every value is held as a string except the
 * integer key. The accessors read and write these fields directly, and two accessor pairs are
 * aliases for other fields.
 */
package cn.com.taltenia.fdbl.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_BL_UPLOAD_LOG")
public class TUploadLogDB {

	/***-----------------实体类----------**/
	
	@Id(column="ID")
	@NoAutoIncrement
	private Integer ID;// 主键
	
	/**
	 * USER_ID is the column the query helper filters on, so a row is listed only for the user
	 * whose id is stored here.
	 */
	@Column(column="USER_ID")
	private String USER_ID;
	
	@Column(column = "UPLOAD_TOTAL")
	private String UPLOAD_TOTAL;// 上传的总条数
	
	/**
	 * Stored as text, so sorting on this column compares strings, and the format written here
	 * decides the order rows come back in.
	 */
	@Column(column = "UPLOAD_TIME")
	private String UPLOAD_TIME;// 上传的时间
	
	@Column(column = "CHANGE_CODE")
	private String CHANGE_CODE;// 上传的标识
		
	@Column(column = "UP_STATE")
	private String UP_STATE;// 上传状态
	
	@Column(column = "DEL_STATE")
	private  String DEL_STATE;// 是否删除
	
	@Column(column = "DETAIL")
	private String DETAIL;// 详细的信息
	
	
	
	/***----------------getter  setter---------******/
	public String getAMOUNT() {
		// Reads the same field as getUPLOAD_TOTAL, so both names return one value.
		return UPLOAD_TOTAL;
	}
	public String getCHANGE_CODE() {
		return CHANGE_CODE;
	}
	public String getDEL_STATE() {
		return DEL_STATE;
	}
	public String getDETAIL() {
		return DETAIL;
	}
	public Integer getID() {
		return ID;
	}
	public String getSTATE() {
		return UP_STATE;
	}
	public String getUPLOAD_TIME() {
		return UPLOAD_TIME;
	}
	public String getUPLOAD_TOTAL() {
		return UPLOAD_TOTAL;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	/**
	 * Writes UPLOAD_TOTAL, so it and setUPLOAD_TOTAL overwrite each other.
	 */
	public void setAMOUNT(String AMOUNT) {
		this.UPLOAD_TOTAL = AMOUNT;
	}
	public void setCHANGE_CODE(String CHANGE_CODE) {
		this.CHANGE_CODE = CHANGE_CODE;
	}
	public void setDEL_STATE(String DEL_STATE) {
		this.DEL_STATE = DEL_STATE;
	}
	public void setDETAIL(String DETAIL) {
		this.DETAIL = DETAIL;
	}
	/**
	 * The key column has no auto-increment, so the row's key is whatever is set here before
	 * saving.
	 */
	public void setID(Integer iD) {
		ID = iD;
	}
	public void setSTATE(String STATE) {
		this.UP_STATE = STATE;
	}
	public void setUPLOAD_TIME(String UPLOAD_TIME) {
		this.UPLOAD_TIME = UPLOAD_TIME;
	}
	public void setUPLOAD_TOTAL(String UPLOAD_TOTAL) {
		this.UPLOAD_TOTAL = UPLOAD_TOTAL;
	}
	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}
	
	/**
	 * 打印出来此类
	 */
	@Override
	public String toString() {
		// Prints key, state, upload time, total and detail, leaving out user id, change code and
		// delete flag; null fields print as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("TUploadLogDB{");
		builder.append("ID=\'").append(ID).append("\'");
		builder.append(", SATATE=").append(UP_STATE);
		builder.append(", UPLOAD_TIME=\'").append(UPLOAD_TIME).append("\'");
		builder.append(", AMOUNT=").append(UPLOAD_TOTAL);
		builder.append(", DETAIL=\'").append(DETAIL).append("\'");
		builder.append('}');
		return builder.toString();
	}
}

/*
 * Maps one row of table T_BL_XCBA_WS_CJX to a plain object for the xUtils ORM, which fills and
 * reads the annotated private fields by column name; the getters and setters only expose them.
 * Every column, including SORT and the two time columns, is held as a String, so the class
 * enforces no format, range or ordering on any value, and callers select rows by filtering on
 * WENSHU_ID or TAB_ID.
 */
package cn.com.taltenia.fdbl.db.table.xcba;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_BL_XCBA_WS_CJX")
public class XcbaCjx {

	/**
	 * Primary key. A String key is not generated by the database, so ID must be set before the
	 * object is saved.
	 */
	@Id(column = "ID")
	private String ID;

	/**
	 * Same column name as the WENSHU_ID field of XcbaWs.
	 */
	@Column(column = "WENSHU_ID")
	private String WENSHU_ID;

	@Column(column = "TAB_ID")
	private String TAB_ID;

	@Column(column = "CJX_MC")
	private String CJX_MC;

	@Column(column = "CJX_JC")
	private String CJX_JC;

	@Column(column = "CJX_CJXS")
	private String CJX_CJXS;

	@Column(column = "REF_DICT")
	private String REF_DICT;

	@Column(column = "DEFAULT_VAL")
	private String DEFAULT_VAL;

	/**
	 * Held as text, so ordering on this column compares characters: "10" sorts before "9" unless
	 * values are zero-padded.
	 */
	@Column(column = "SORT")
	private String SORT;

	/**
	 * Time and user columns are free-form strings; nothing here checks or fills them on save.
	 */
	@Column(column = "CREATE_TIME")
	private String CREATE_TIME;

	@Column(column = "CREATE_USER")
	private String CREATE_USER;

	@Column(column = "UPDATE_TIME")
	private String UPDATE_TIME;

	@Column(column = "UPDATE_USER")
	private String UPDATE_USER;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getWENSHU_ID() {
		return WENSHU_ID;
	}

	public void setWENSHU_ID(String WENSHU_ID) {
		this.WENSHU_ID = WENSHU_ID;
	}

	public String getTAB_ID() {
		return TAB_ID;
	}

	public void setTAB_ID(String TAB_ID) {
		this.TAB_ID = TAB_ID;
	}

	public String getCJX_MC() {
		return CJX_MC;
	}

	public void setCJX_MC(String CJX_MC) {
		this.CJX_MC = CJX_MC;
	}

	public String getCJX_JC() {
		return CJX_JC;
	}

	public void setCJX_JC(String CJX_JC) {
		this.CJX_JC = CJX_JC;
	}

	public String getCJX_CJXS() {
		return CJX_CJXS;
	}

	public void setCJX_CJXS(String CJX_CJXS) {
		this.CJX_CJXS = CJX_CJXS;
	}

	public String getREF_DICT() {
		return REF_DICT;
	}

	public void setREF_DICT(String REF_DICT) {
		this.REF_DICT = REF_DICT;
	}

	public String getDEFAULT_VAL() {
		return DEFAULT_VAL;
	}

	public void setDEFAULT_VAL(String DEFAULT_VAL) {
		this.DEFAULT_VAL = DEFAULT_VAL;
	}

	public String getSORT() {
		return SORT;
	}

	public void setSORT(String SORT) {
		this.SORT = SORT;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String CREATE_TIME) {
		this.CREATE_TIME = CREATE_TIME;
	}

	public String getCREATE_USER() {
		return CREATE_USER;
	}

	public void setCREATE_USER(String CREATE_USER) {
		this.CREATE_USER = CREATE_USER;
	}

	public String getUPDATE_TIME() {
		return UPDATE_TIME;
	}

	public void setUPDATE_TIME(String UPDATE_TIME) {
		this.UPDATE_TIME = UPDATE_TIME;
	}

	public String getUPDATE_USER() {
		return UPDATE_USER;
	}

	public void setUPDATE_USER(String UPDATE_USER) {
		this.UPDATE_USER = UPDATE_USER;
	}
}

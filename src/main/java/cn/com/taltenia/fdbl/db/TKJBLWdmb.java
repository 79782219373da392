/*
 * Maps one row of table T_BL_KJBL_WDMB for the xUtils database layer. Each annotated field is one
 * column: a text primary key, LXDX_ID, the two template columns WH_MB and HD_MB, creation and
 * update user and time, and SORT. Every column, including the times and SORT, is held as a String.
 * The class has no logic of its own beyond plain getters and setters.
 */
package cn.com.taltenia.fdbl.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="T_BL_KJBL_WDMB")
public class TKJBLWdmb {
	/**
	 * The key is a String, so the caller must set it before saving; it is not generated on insert.
	 */
	@Id(column="ID")
	private String ID;
	
	@Column(column="LXDX_ID")
	private String LXDX_ID;
	
	@Column(column="WH_MB")
	private String WH_MB;
	
	@Column(column="HD_MB")
	private String HD_MB;

	@Column(column="CREATE_USER")
	private String CREATE_USER;

	@Column(column="CREATE_TIME")
	private String CREATE_TIME;

	@Column(column="UPDATE_USER")
	private String UPDATE_USER;

	@Column(column="UPDATE_TIME")
	private String UPDATE_TIME;
	
	/**
	 * SORT is text, so any ordering on it is by characters: "10" sorts before "9" unless values
	 * are zero-padded.
	 */
	@Column(column="SORT")
	private String SORT;

	public void TKJBLWdmb(){};


	public String getCREATE_TIME() {
		return CREATE_TIME;
	}



	public String getCREATE_USER() {
		return CREATE_USER;
	}



	public String getHD_MB() {
		return HD_MB;
	}



	public String getID() {
		return ID;
	}



	public String getLXDX_ID() {
		return LXDX_ID;
	}



	public String getSORT() {
		return SORT;
	}



	public String getUPDATE_TIME() {
		return UPDATE_TIME;
	}



	public String getUPDATE_USER() {
		return UPDATE_USER;
	}



	public String getWH_MB() {
		return WH_MB;
	}



	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}



	public void setCREATE_USER(String cREATE_USER) {
		CREATE_USER = cREATE_USER;
	}



	public void setHD_MB(String hD_MB) {
		HD_MB = hD_MB;
	}



	public void setID(String iD) {
		ID = iD;
	}



	public void setLXDX_ID(String lXDX_ID) {
		LXDX_ID = lXDX_ID;
	}



	public void setSORT(String sORT) {
		SORT = sORT;
	}



	public void setUPDATE_TIME(String uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}



	public void setUPDATE_USER(String uPDATE_USER) {
		UPDATE_USER = uPDATE_USER;
	}



	public void setWH_MB(String wH_MB) {
		WH_MB = wH_MB;
	}
	
	
}

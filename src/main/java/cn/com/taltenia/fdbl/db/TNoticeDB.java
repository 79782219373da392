/*
 * Maps one row of table T_NOTICE for the xUtils database layer. Each row holds a text key, a
 * title, the id and name of a file, and a download status; every column is a String. The class has
 * only plain getters and setters.
 */
package cn.com.taltenia.fdbl.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="T_NOTICE")
public class TNoticeDB {

	/**
	 * The key is a String that the caller must set before saving.
	 */
	@Id(column="ID")
	private String ID;

	@Column(column="TITLE")
	private String TITLE;
	
	@Column(column="FILE_ID")
	private String FILE_ID;
	
	@Column(column="FILE_NAME")
	private String FILE_NAME;
	
	@Column(column="DOWNLOAD_STATUS")
	private String DOWNLOAD_STATUS;
	
	
	public String getDOWNLOAD_STATUS() {
		return DOWNLOAD_STATUS;
	}
	
	public String getFILE_ID() {
		return FILE_ID;
	}

	public String getFILE_NAME() {
		return FILE_NAME;
	}

	public String getID() {
		return ID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setDOWNLOAD_STATUS(String dOWNLOAD_STATUS) {
		DOWNLOAD_STATUS = dOWNLOAD_STATUS;
	}

	public void setFILE_ID(String fILE_ID) {
		FILE_ID = fILE_ID;
	}
	
	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	
}

/*
 * Maps rows of the T_NOTICE table to a bean whose field names match their column names exactly,
 * each exposed through a plain getter and setter. A notice carries two file references, one plain
 * and one PDF, each as an id and name pair, plus a download status and a length that are both
 * stored as text.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_NOTICE")
public class TNoticeDB {
	/**
	 * The key is a String, so the caller supplies the ID before the row is stored.
	 */
	@Id(column = "ID")
	private String ID;
	@Column(column = "TITLE")
	private String TITLE;
	@Column(column = "FILE_ID")
	private String FILE_ID;
	@Column(column = "FILE_NAME")
	private String FILE_NAME;
	/**
	 * This is kept as a String, like FILE_LENGTH below, so code that tests or compares either
	 * value must parse or match the text itself.
	 */
	@Column(column = "DOWNLOAD_STATUS")
	private String DOWNLOAD_STATUS;
	@Column(column = "FILE_LENGTH")
	private String FILE_LENGTH;
	@Column(column = "PDF_FILE_ID")
	private String PDF_FILE_ID;
	@Column(column = "PDF_FILE_NAME")
	private String PDF_FILE_NAME;
	
	/**
	 * An explicit public no-argument constructor lets an instance be created empty and then filled
	 * through the setters.
	 */
	public TNoticeDB() {
	}
	
	@Override
	public String toString() {
		// Prints all eight fields with each value in quotes; a null field appears as 'null'.
		return "TNoticeDB{" +
				"ID='" + ID + '\'' +
				", TITLE='" + TITLE + '\'' +
				", FILE_ID='" + FILE_ID + '\'' +
				", FILE_NAME='" + FILE_NAME + '\'' +
				", DOWNLOAD_STATUS='" + DOWNLOAD_STATUS + '\'' +
				", FILE_LENGTH='" + FILE_LENGTH + '\'' +
				", PDF_FILE_ID='" + PDF_FILE_ID + '\'' +
				", PDF_FILE_NAME='" + PDF_FILE_NAME + '\'' +
				'}';
	}
	
	public String getFILE_LENGTH() {
		return FILE_LENGTH;
	}
	
	public void setFILE_LENGTH(String FILE_LENGTH) {
		this.FILE_LENGTH = FILE_LENGTH;
	}
	
	public String getPDF_FILE_ID() {
		return PDF_FILE_ID;
	}
	
	public void setPDF_FILE_ID(String PDF_FILE_ID) {
		this.PDF_FILE_ID = PDF_FILE_ID;
	}
	
	public String getPDF_FILE_NAME() {
		return PDF_FILE_NAME;
	}
	
	public void setPDF_FILE_NAME(String PDF_FILE_NAME) {
		this.PDF_FILE_NAME = PDF_FILE_NAME;
	}
	
	public String getID() {
		return ID;
	}
	
	public void setID(String ID) {
		this.ID = ID;
	}
	
	public String getTITLE() {
		return TITLE;
	}
	
	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}
	
	public String getFILE_ID() {
		return FILE_ID;
	}
	
	public void setFILE_ID(String FILE_ID) {
		this.FILE_ID = FILE_ID;
	}
	
	public String getFILE_NAME() {
		return FILE_NAME;
	}
	
	public void setFILE_NAME(String FILE_NAME) {
		this.FILE_NAME = FILE_NAME;
	}
	
	public String getDOWNLOAD_STATUS() {
		return DOWNLOAD_STATUS;
	}
	
	public void setDOWNLOAD_STATUS(String DOWNLOAD_STATUS) {
		this.DOWNLOAD_STATUS = DOWNLOAD_STATUS;
	}
}

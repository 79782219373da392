/*
 * Maps one row of the T_MESSAGE table through xUtils annotations. Each field is bound to a column
 * and exposed by a plain getter and setter.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Message row mapped to T_MESSAGE. Times are plain strings, so ordering by BEGIN_TIME compares
 * text.
 */
@Table(name="T_MESSAGE")
public class TMessageDB {

	/**
	 * ID is the primary key, so two objects with the same id refer to the same stored row.
	 */
	@Id(column="ID")
	private String id;
	
	
	@Column(column="TITLE")
	private String title;
	@Column(column="CONTENT_URL")
	private String contentUrl;
	
	@Column(column="BEGIN_TIME")
	private String beginTime;
	
	/**
	 * END_TIME is text like BEGIN_TIME, and nothing here requires it to fall after the begin time.
	 */
	@Column(column="END_TIME")
	private String endTime;
	
	/**
	 * updateReadStatus writes "1" here to mark a message as read.
	 */
	@Column(column="READ_STATUS")
	private String readStatus;

	@Column(column="CREATE_TIME")
	private String createTime;

	
	
	/**
	 * The getters and setters only read and write fields. No value is checked or converted, so
	 * null and empty strings pass through unchanged.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getId() {
		return id;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public String getTitle() {
		return title;
	}
	
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}

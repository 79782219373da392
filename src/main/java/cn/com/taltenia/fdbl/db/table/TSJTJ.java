/*
 * Maps rows of the T_SJTJ table to a bean with an int primary key and six String columns, each
 * reached only through its getter and setter. There is no toString override, so logging an
 * instance prints the default object identity.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_SJTJ")
public class TSJTJ {
	@Id(column = "ID")
	private int ID;
	@Column(column = "MKGN")
	private String MKGN;
	@Column(column = "SJMC")
	private String SJMC;
	@Column(column = "SJLX")
	private String SJLX;
	@Column(column = "CZRID")
	private String CZRID;
	@Column(column = "OPER_CONDITION")
	private String OPER_CONDITION;
	@Column(column = "CZSJ")
	private String CZSJ;
	
	public int getID() {
		return ID;
	}
	
	public void setID(int ID) {
		this.ID = ID;
	}
	
	public String getMKGN() {
		return MKGN;
	}
	
	public void setMKGN(String MKGN) {
		this.MKGN = MKGN;
	}
	
	public String getSJMC() {
		return SJMC;
	}
	
	public void setSJMC(String SJMC) {
		this.SJMC = SJMC;
	}
	
	public String getSJLX() {
		return SJLX;
	}
	
	public void setSJLX(String SJLX) {
		this.SJLX = SJLX;
	}
	
	public String getCZRID() {
		return CZRID;
	}
	
	public void setCZRID(String CZRID) {
		this.CZRID = CZRID;
	}
	
	public String getOPER_CONDITION() {
		return OPER_CONDITION;
	}
	
	public void setOPER_CONDITION(String OPER_CONDITION) {
		this.OPER_CONDITION = OPER_CONDITION;
	}
	
	public String getCZSJ() {
		return CZSJ;
	}
	
	public void setCZSJ(String CZSJ) {
		this.CZSJ = CZSJ;
	}
}

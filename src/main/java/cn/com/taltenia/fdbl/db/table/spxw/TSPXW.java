/*
 * Maps rows of the T_SPXW table to a bean of eighteen String fields, one of them the ID primary
 * key, each reached through a plain getter and setter. Because every field is a String, any typed
 * handling of the stored values is left to callers. There is no toString override and no declared
 * constructor, so the implicit no-argument one is used.
 */
package cn.com.taltenia.fdbl.db.table.spxw;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_SPXW")
public class TSPXW {
	/**
	 * The key is a String with no generated value, so the caller assigns the ID before saving.
	 */
	@Id(column = "ID")
	private String ID;
	@Column(column = "XM")
	private String XM;
	@Column(column = "ZJLX")
	private String ZJLX;
	@Column(column = "ZJHM")
	private String ZJHM;
	@Column(column = "CSRQ")
	private String CSRQ;
	@Column(column = "XB")
	private String XB;
	@Column(column = "NL")
	private String NL;
	@Column(column = "MZ")
	private String MZ;
	@Column(column = "HJD")
	private String HJD;
	@Column(column = "MJ1")
	private String MJ1;
	@Column(column = "MJ2")
	private String MJ2;
	@Column(column = "BADW")
	private String BADW;
	@Column(column = "BLKSSJ")
	private String BLKSSJ;
	@Column(column = "BLJSSJ")
	private String BLJSSJ;
	@Column(column = "VIDEOURI")
	private String VIDEOURI;
	@Column(column = "WDNR")
	private String WDNR;
	@Column(column = "H5URI")
	private String H5URI;
	/**
	 * The field name CREATEUSERID drops the underscore of its column CREATE_USERID, so queries
	 * written against column names must use CREATE_USERID.
	 */
	@Column(column = "CREATE_USERID")
	private String CREATEUSERID;
	
	public String getCREATEUSERID() {
		return CREATEUSERID;
	}
	
	public void setCREATEUSERID(String CREATEUSERID) {
		this.CREATEUSERID = CREATEUSERID;
	}
	
	public String getID() {
		return ID;
	}
	
	public void setID(String ID) {
		this.ID = ID;
	}
	
	public String getXM() {
		return XM;
	}
	
	public void setXM(String XM) {
		this.XM = XM;
	}
	
	public String getZJLX() {
		return ZJLX;
	}
	
	public void setZJLX(String ZJLX) {
		this.ZJLX = ZJLX;
	}
	
	public String getZJHM() {
		return ZJHM;
	}
	
	public void setZJHM(String ZJHM) {
		this.ZJHM = ZJHM;
	}
	
	public String getCSRQ() {
		return CSRQ;
	}
	
	public void setCSRQ(String CSRQ) {
		this.CSRQ = CSRQ;
	}
	
	public String getXB() {
		return XB;
	}
	
	public void setXB(String XB) {
		this.XB = XB;
	}
	
	public String getNL() {
		return NL;
	}
	
	public void setNL(String NL) {
		this.NL = NL;
	}
	
	public String getMZ() {
		return MZ;
	}
	
	public void setMZ(String MZ) {
		this.MZ = MZ;
	}
	
	public String getHJD() {
		return HJD;
	}
	
	public void setHJD(String HJD) {
		this.HJD = HJD;
	}
	
	public String getMJ1() {
		return MJ1;
	}
	
	public void setMJ1(String MJ1) {
		this.MJ1 = MJ1;
	}
	
	public String getMJ2() {
		return MJ2;
	}
	
	public void setMJ2(String MJ2) {
		this.MJ2 = MJ2;
	}
	
	public String getBADW() {
		return BADW;
	}
	
	public void setBADW(String BADW) {
		this.BADW = BADW;
	}
	
	public String getBLKSSJ() {
		return BLKSSJ;
	}
	
	public void setBLKSSJ(String BLKSSJ) {
		this.BLKSSJ = BLKSSJ;
	}
	
	public String getBLJSSJ() {
		return BLJSSJ;
	}
	
	public void setBLJSSJ(String BLJSSJ) {
		this.BLJSSJ = BLJSSJ;
	}
	
	public String getVIDEOURI() {
		return VIDEOURI;
	}
	
	public void setVIDEOURI(String VIDEOURI) {
		this.VIDEOURI = VIDEOURI;
	}
	
	public String getWDNR() {
		return WDNR;
	}
	
	public void setWDNR(String WDNR) {
		this.WDNR = WDNR;
	}
	
	public String getH5URI() {
		return H5URI;
	}
	
	/**
	 * The parameter is spelled h5uri, so the assignment to the H5URI field needs no this
	 * qualifier; renaming the parameter to H5URI would shadow the field and require this.
	 */
	public void setH5URI(String h5uri) {
		H5URI = h5uri;
	}
}

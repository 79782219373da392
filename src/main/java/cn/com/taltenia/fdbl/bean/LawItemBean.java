/*
 * Plain holder for two string values, nr and twbh, each with an unchecked getter and setter.
 */
package cn.com.taltenia.fdbl.bean;

public class LawItemBean {

	private String nr;
	private String twbh;

	public String getNr() {
		return nr;
	}

	public String getTwbh() {
		return twbh;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public void setTwbh(String twbh) {
		this.twbh = twbh;
	}

}

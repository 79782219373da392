/*
 * Mutable holder for five string fields (filters, fllb, keyword, sx, xldj). Each has a plain
 * getter and setter with no checks. Any field that was never set stays null.
 */
package cn.com.taltenia.fdbl.bean;

public class LawSearchBean {

	private String filters;
	private String fllb;
	private String keyword;
	private String sx;
	private String xldj;

	public String getFilters() {
		return filters;
	}

	public String getFllb() {
		return fllb;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getSx() {
		return sx;
	}

	public String getXldj() {
		return xldj;
	}

	public void setFilters(String filters) {
		this.filters = filters;
	}

	public void setFllb(String fllb) {
		this.fllb = fllb;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSx(String sx) {
		this.sx = sx;
	}

	public void setXldj(String xldj) {
		this.xldj = xldj;
	}

}

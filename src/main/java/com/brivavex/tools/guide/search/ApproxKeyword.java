/*
 * Pairs one subtype with the near-match keywords found for it. A search result carries an array of
 * these groups, filled through the setters.
 */
package com.brivavex.tools.guide.search;

/**
 * 同一子类型下的近似关键字
 */
public class ApproxKeyword {

	private String subtype;

	private String[] keywords;

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String[] getKeywords() {
		return keywords;
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

}

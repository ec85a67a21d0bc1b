/*
 * Wraps a keyword in an anchor that calls OpenLink with it, showing the keyword as text.
 */
package com.brivavex.tools.guide.input;

/**
 * 创建链接关键字
 */
public class HyperLinkKeywordRefactor implements KeywordRefactor {

	@Override
	public String refactor(String keyword) {
		String replace = 
			"<a href=\"javascript:OpenLink('"
					+ keyword +
			"');\">" + keyword + "</a>";
		return replace;
	}

}

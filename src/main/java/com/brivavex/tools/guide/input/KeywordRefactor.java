package com.brivavex.tools.guide.input;

/**
 * 关键字重构接口
 */
public interface KeywordRefactor {
	
	/**
	 * 重构关键字
	 */
	public String refactor(String keyword);

}

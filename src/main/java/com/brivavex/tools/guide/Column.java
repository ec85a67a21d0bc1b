/*
 * Holds one named piece of an item's content. The content can be replaced after construction, but
 * the name stays fixed.
 */
package com.brivavex.tools.guide;

/**
 * 引导条目的一列内容，name 为空时只显示内容
 */
public class Column {

	private String name;

	private String content;

	public Column(String name, String content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}

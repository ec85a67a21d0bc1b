/*
 * Holds one guide entry: an id, a main name, optional other names, a type with a type property, a
 * subtype, related keywords and content columns. The constructor sets every field, and the getters
 * return the stored arrays and list themselves.
 */
package com.brivavex.tools.guide;

import java.util.List;

/**
 * 引导条目
 */
public class GuideItem {

	private int id;

	private String name;

	/**
	 * May be null, and isSameItem allows for that.
	 */
	private String[] otherNames;

	private ItemType type;

	private String typeProp;

	private String subtype;

	private String[] relatedKeywords;

	private List<Column> columns;

	public GuideItem(int id, String name, String[] otherNames, ItemType type, String typeProp, String subtype, String[] relatedKeywords, List<Column> columns) {
		this.id = id;
		this.name = name;
		this.otherNames = otherNames;
		this.type = type;
		this.typeProp = typeProp;
		this.subtype = subtype;
		this.relatedKeywords = relatedKeywords;
		this.columns = columns;
	}

	/**
	 * True when the word is this item's name or one of its other names.
	 */
	public boolean isSameItem(String word) {
		// Matching is exact and case-sensitive. name and each element of otherNames must be
		// non-null.
		if (name.equals(word)) return true;
		if (otherNames != null) {
			for (String s : otherNames) {
				if (s.equals(word)) return true;
			}
		}
		return false;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String[] getOtherNames() {
		return otherNames;
	}

	public ItemType getType() {
		return type;
	}

	public String getTypeProp() {
		return typeProp;
	}

	public String getSubtype() {
		return subtype;
	}

	public String[] getRelatedKeywords() {
		return relatedKeywords;
	}

	public List<Column> getColumns() {
		return columns;
	}

}

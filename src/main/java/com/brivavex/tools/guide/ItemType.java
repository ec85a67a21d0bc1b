/*
 * Enumerates guide item kinds, each carrying a display name equal to its constant name, which
 * toString returns.
 */
package com.brivavex.tools.guide;

public enum ItemType {
	名词("名词"),
	功能("功能"),
	NPC("NPC"),
	地名("地名"),
	NPC功能("NPC功能");
	private String name;
	private ItemType(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	public String toString()
	{
		return name;
	}
	/**
	 * Matches the exact display name, returning null when none match.
	 */
	public static ItemType getItemType(String name)
	{
		if(name.equals(名词.getName())) return 名词;
		else if(name.equals(功能.getName())) return 功能;
		else if(name.equals(NPC.getName())) return NPC;
		else if(name.equals(地名.getName())) return 地名;
		else if(name.equals(NPC功能.getName())) return NPC功能;
		return null;
	}

}

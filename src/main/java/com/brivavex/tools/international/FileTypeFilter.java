/*
 * Holds extra file-name endings; both exporters match each entry case-insensitively with endsWith.
 */
package com.brivavex.tools.international;

public class FileTypeFilter
{
	private String[] filePrefix;
	
	public FileTypeFilter(String[] prefix)
	{
		this.filePrefix = prefix;
	}

	public String[] getFilePrefix()
	{
		return filePrefix;
	}

	public void setFilePrefix(String[] filePrefix)
	{
		this.filePrefix = filePrefix;
	}
	
	
}

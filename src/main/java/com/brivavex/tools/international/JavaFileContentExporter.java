/*
 * Scans a source file line by line and collects the quoted value of each line containing public
 * static String, keeping only values with multi-byte characters. Every other line is logged with a
 * reason tag.
 */
package com.brivavex.tools.international;

import com.brivavex.tools.text.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class JavaFileContentExporter implements FileContentExporter
{
	
	private FileTypeFilter filter;
	
	public JavaFileContentExporter()
	{
		
	}
	
	public JavaFileContentExporter(FileTypeFilter filter)
	{
		this.filter = filter;
	}
	
	public List<String> export(String filepath) throws Exception
	{
		List<String> slist = new ArrayList<String>();
		String content = FileUtils.readFile(filepath);
		String[] lines = content.split("\n");
		
		for (String line : lines)
		{
			if (line.indexOf("public static String ") != -1)
			{
				line = line.trim();
				if (line.indexOf("\"") != -1)
				{
					try
					{
						// Text between first and last quote; with a single quote the start passes
						// the end, substring throws, and the catch logs the line.
						String s = line.substring(line.indexOf("\"")+1,line.lastIndexOf("\""));
						// Byte and char counts differ only when the default charset needs extra
						// bytes: "abc" gives 3 and 3 and is skipped.
						if (s.getBytes().length != s.length())
						{
							slist.add(s);
						}else
						{
							System.out.println("[not_export] [不包含中文] [" +filepath+  "] [" + line +"]");
						}
					}catch(Exception e)
					{
						System.out.println("[导出内容出错] [" + filepath + "] [" + e.getMessage() +"] [" + line +"]");
					}
				}else
				{
					System.out.println("[not_export] [no_quot] [" + filepath + "] [" + line +"]");
				}
			}else
			{
				System.out.println("[not_export] [not_string_line] [" + filepath + "] [" + line +"]");
			}
			
		}
		
		return slist;
	}

	public boolean fileFit(String filename)
	{
		String ls= filename.toLowerCase();
		// .java always matches; a filter adds further endings.
		if (ls.endsWith(".java")) return true;
		if (filter != null)
		{
			for (String s : filter.getFilePrefix())
			{
				 if (ls.endsWith(s.toLowerCase())) return true;
			}
		}
		return false;
	}

}

/*
 * Parses an XML file into a Configuration tree and walks it depth-first, collecting attribute
 * values and element text whose byte length differs from its char length. Each node contributes
 * its attributes first, then its own value, then its children's results in order.
 */
package com.brivavex.tools.international;

import com.brivavex.tools.configuration.Configuration;
import com.brivavex.tools.configuration.DefaultConfigurationBuilder;

import java.util.ArrayList;
import java.util.List;

public class XmlContentExporter implements FileContentExporter
{
	private FileTypeFilter filter;
	
	public XmlContentExporter()
	{
		
	}
	
	public XmlContentExporter(FileTypeFilter filter)
	{
		this.filter = filter;
	}
	
	public List<String> export(String filepath) throws Exception
	{
		List<String> slist = new ArrayList<String>();
		Configuration root = new DefaultConfigurationBuilder().buildFromFile(filepath);
		recursiveExport(root,slist);
		return slist;
	}

	public void recursiveExport(Configuration conf,List<String> slist)
	{
		String[] atts = conf.getAttributeNames();
		for (String attName: atts)
		{
			// Missing attributes and values default to "", which has 0 bytes and 0 chars and so is
			// never collected.
			String value = conf.getAttribute(attName,"");
			if (value.getBytes().length != value.length())
			{
				slist.add(value);
			}
		}
		
		String value = conf.getValue("");
		if (value.getBytes().length != value.length())
		{
			slist.add(value);
		}
		
		Configuration[] confs = conf.getChildren();
		if (confs != null && confs.length > 0)
		{
			for (Configuration c : confs)
			{
				recursiveExport(c,slist);
			}
		}
	}
	
	public boolean fileFit(String filename)
	{
		String ls = filename.toLowerCase();
		// No dot is required: any name ending in xml matches, e.g. data.xml.
		if (ls.endsWith("xml")) return true;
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

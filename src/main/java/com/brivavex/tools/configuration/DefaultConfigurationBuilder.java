package com.brivavex.tools.configuration;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class DefaultConfigurationBuilder
{
	/**
	 * Parses the file and returns its root element.
	 */
	public Configuration buildFromFile(String path) throws Exception
	{
		// Parse and I/O errors reach the caller. The factory keeps its defaults.
		return new Configuration(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement());
	}
}

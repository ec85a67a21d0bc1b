/*
 * Contract for exporters: fileFit selects files by name, export returns their strings.
 */
package com.brivavex.tools.international;

import java.util.List;

public interface FileContentExporter
{
	
	public List<String> export(String filepath) throws Exception;
	
	public boolean fileFit(String filename);
}

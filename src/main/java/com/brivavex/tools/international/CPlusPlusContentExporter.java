/*
 * Pulls quoted text that contains non-ASCII characters out of C++ header lines that begin with
 * #define or contain static Ogre::String, as one FileContentExporter used by the export manager.
 * export reads the whole file, splits it on newlines and logs each skipped line with a reason tag.
 * fileFit decides which file names this exporter takes.
 */
package com.brivavex.tools.international;

import com.brivavex.tools.text.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出C++ .h文件中带中文的内容
 * 
 *
 */
public class CPlusPlusContentExporter implements FileContentExporter {
	
	/**
	 * Optional; when null, only names ending in .h fit.
	 */
	private FileTypeFilter filter;
	public CPlusPlusContentExporter() {
		
	}
	
	public CPlusPlusContentExporter(FileTypeFilter filter) {
		this.filter = filter;
	}

	@Override
	public List<String> export(String filepath) throws Exception {
		List<String> slist = new ArrayList<String>();
		String content = FileUtils.readFile(filepath);
		String lines[] = content.split("\n");
		for(String line : lines) {
			// The #define test runs before trimming, so an indented #define line is skipped.
			if(!line.startsWith("#define") && line.indexOf("static Ogre::String") == -1) {
				System.out.println("[not_export] [not_start_define] [" + filepath + "] ["+line+"]");
				continue;
			}
			line = line.trim();
			if(line.indexOf("\"") != -1) {
				try {
					// Takes the text between the first and the last quote, so #define A "x" "y"
					// yields x" "y.
					String s = line.substring(line.indexOf("\"") + 1,line.lastIndexOf("\""));
					// A string counts as non-ASCII when its default-charset byte count differs
					// from its char count; under UTF-8 a two-character Chinese string gives 6
					// bytes against 2 chars.
					if(s.getBytes().length != s.length()) {
						slist.add(s);
					} else {
						System.out.println("[not_export] [不包含中文] [" + filepath + "] ["+line+"]");
					}
				}catch(Exception e) {
					System.out.println("[导出内容出错] [" + filepath + "] ["+filepath+"] ["+e.getMessage()+"] ["+line+"]");
				}
			} else {
				System.out.println("[not_export] [not_contains_quot] [" + filepath + "] ["+line+"]");
			}
		}
		return slist;
	}

	@Override
	public boolean fileFit(String filename) {
		String ls = filename.toLowerCase();
		// Each string from getFilePrefix is matched, case-insensitively, against the end of the
		// name.
		if(ls.endsWith(".h")) return true;
		if(filter != null) {
			for(String s : filter.getFilePrefix()) {
				if(ls.endsWith(s.toLowerCase())) return true;
			}
		}
		return false;
	}

}

/*
 * Exports the third tab-separated field of each line of a data file when that field contains
 * non-ASCII text, as one FileContentExporter used by the export manager. It logs each skipped line
 * and a final count of exported strings. fileFit accepts .dat names plus any suffixes from the
 * optional filter.
 */
package com.brivavex.tools.international;

import com.brivavex.tools.text.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 导出translate_en.dat , translate_cn.dat文件中的所有内容
 * 格式如下：   字典ID tab id序号 tab 字典源
 *  
 *
 */
public class ClientDataContentExporter implements FileContentExporter{
	
	private FileTypeFilter filter;
	public ClientDataContentExporter() {
		
	}
	
	public ClientDataContentExporter(FileTypeFilter filter) {
		this.filter = filter;
	}

	@Override
	public List<String> export(String filepath) throws Exception {
		List<String> slist = new ArrayList<String>();
		String content = FileUtils.readFile(filepath);
		String[] lines = content.split("\n");
		for(String line : lines) {
			// The line is not trimmed before splitting. The not_contains_quot tag below marks a
			// line that does not have exactly three fields.
			String str[] = line.split("\t");
			if(str.length != 3) {
				System.out.println("[not_export] [not_contains_quot] [" + filepath + "] ["+line+"]");
			} else {
				try {
					String s = str[2].trim();
					// Duplicates stay in this list; the manager's set keeps one copy of each.
					if(s.getBytes().length != s.length()) {
					    slist.add(s);
					} else {
						System.out.println("[not_export] [不包含中文] [" + filepath + "] ["+line+"]");
					}
				}catch(Exception e) {
					System.out.println("[导出内容出错] [" + filepath + "] ["+filepath+"] ["+e.getMessage() + "] ["+line+"]");
				}
			}
		}
		System.out.println("[export_client_dat] ["+filepath+"] ["+slist.size()+"]");
		return slist;
	}

	@Override
	public boolean fileFit(String filename) {
		String ls = filename.toLowerCase();
		// Names ending in .dat always fit; filter suffixes are checked case-insensitively.
		if(ls.endsWith(".dat")) return true;
		if(filter != null) {
			for(String s : filter.getFilePrefix()) {
				if(ls.endsWith(s.toLowerCase())) return true;
			}
		}
		return false;
	}

}

/*
 * Translates a tab-separated data file whose lines hold three fields, replacing the third field
 * with its dictionary entry when that field holds non-ASCII text. replace loads the .xls
 * dictionary through getDictMap and rebuilds every line with CRLF endings. It writes
 * name_trans.ext next to the input after deleting any older copy. Lines that do not split into
 * exactly three fields are logged and copied through trimmed.
 */
package com.brivavex.tools.international;

import com.brivavex.tools.text.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 
 * 替换translate_en.dat , translate_cn.dat文件
 * 格式如下：   字典ID tab id序号 tab 字典源
 *  
 *
 */
public class ClientDatContentReplace {
	
	
	public static void replace(String cfile, String dictFile) {
		//读取文件
		HashMap<String,String> dictMap = getDictMap(dictFile);
		String content = FileUtils.readFile(cfile);
		String lines[] = content.split("\n");
		StringBuffer sb = new StringBuffer();
		int r = 0;
		for(int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			// split drops trailing empty strings, so "a\tb\t" yields two parts and counts as
			// malformed, while an extra tab inside the text yields four.
			String str[] = line.split("\t");
			if(str.length != 3) {
				System.out.println("[no_replace] [line_format_error] ["+line+"]");
			} else {
				// The third field is trimmed before lookup, so a dictionary key must match it
				// without surrounding spaces.
				String s = str[2].trim();
				if(s.getBytes().length != s.length()) {
					if(dictMap.get(s) != null) {
						String v = dictMap.get(s);
						// Rebuilt from the first two fields plus the translation; a translation of
						// "" leaves the third field empty.
						line = str[0] + "\t" + str[1] + "\t" + v;
						lines[i] = line;
						System.out.println("[replace] [OK] ["+line+"] ["+s+"] [count:"+(++r)+"]");
					} else {
						System.out.println("[no_replace] [dict_not_found] [" + line + "] [" + s + "]");	
					}
				}
			}
			sb.append(line+"\r\n");
		}
		
		// translate_cn.dat becomes translate_cn_trans.dat in the same folder.
		String nfile = cfile.substring(0, cfile.lastIndexOf(".")) + "_trans" + cfile.substring(cfile.lastIndexOf("."));
		File f = new File(nfile);
		if(f.isFile()) {
			f.delete();
		}
		
		String c = sb.toString();
		FileUtils.writeFile(c, nfile);
	}
	
	
	/**
	 * A row with no translation cell maps its key to "", so that text is replaced by an empty
	 * string. A null key cell, or a dictionary that cannot be read, throws.
	 */
	public static HashMap<String,String> getDictMap(String dictFile) {
		HashMap<String,String> map = new HashMap<String,String>();
    	try {
    		InputStream is = new FileInputStream(dictFile);
    		POIFSFileSystem pss = new POIFSFileSystem(is);
			HSSFWorkbook workbook = new HSSFWorkbook(pss);
        	// At most the first two sheets are read.
        	for(int i = 0; i < 2 && i < workbook.getNumberOfSheets(); i++) {
        		HSSFSheet sheet = workbook.getSheetAt(i);
        		if(sheet == null) continue;
        		int rowNum = sheet.getLastRowNum() + 1;
        		for(int j = 0; j < rowNum; j++) {
        			HSSFRow row = sheet.getRow(j);
        			if(row == null ) continue;
        			HSSFCell hc = row.getCell(0);
        			HSSFCell hc2 = row.getCell(1);
        			if(hc == null) {
        				throw new Exception("Cell null sheet("+i+") rownum:"+j);
        			}
        			if(hc.getCellType() != HSSFCell.CELL_TYPE_STRING) {
    					System.out.println("[not_String_cell] [" + j + "]");
        				continue;
        			}
        			String s = hc.getStringCellValue();
        			String s2 = "";
        			if(hc2 != null) {
            			if(hc2.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            				s2 = hc2.getStringCellValue();
            			} else if(hc2.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            				// Numeric translations keep double formatting, so 3 becomes "3.0".
            				s2 = String.valueOf(hc2.getNumericCellValue());
            			} else continue;
        			}
        			map.put(s,s2);
        		}
        	}
    	}catch(Exception e) {
    		throw new RuntimeException(e);
    	}
		return map;
	}
	
	public static void main(String args[]) {
		String dictFile = "E:/1卧虎藏龙/越南/translate.xls";
		String cfile = "E:/1卧虎藏龙/越南/translate_cn.dat";
		// Both arguments are needed to override the defaults.
		if(args.length >= 2) {
			dictFile = args[0];
			cfile = args[1];
		}
		replace(cfile,dictFile);
		
	}

}

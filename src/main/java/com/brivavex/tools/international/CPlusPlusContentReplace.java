/*
 * Rewrites a C++ header by swapping quoted non-ASCII text on #define or static Ogre::String lines
 * for translations from an .xls dictionary, and writes the result beside the input as
 * name_trans.ext. replace loads the dictionary once through getDictMap and then walks the lines.
 * It rebuilds the whole file with CRLF endings and deletes any earlier _trans file before writing.
 * main takes the dictionary path and then the header path from its arguments.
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
 * 查找文件中#define开始的行，如果包含“”中的内容包含中文，则替换成翻译后的内容
 *
 */
public class CPlusPlusContentReplace {

	public static void replace(String cfile, String dictFile) {
		//读取文件
		HashMap<String,String> dictMap = getDictMap(dictFile);
		String content = FileUtils.readFile(cfile);
		String lines[] = content.split("\n");
		StringBuffer sb = new StringBuffer();
		int r = 0;
		for(int i = 0; i < lines.length; i++) {
			// Every line is trimmed, so the output loses leading and trailing whitespace on all
			// lines, changed or not.
			String line = lines[i].trim();
			if(line.startsWith("#define") || line.indexOf("static Ogre::String") != -1) {
				// Needs two distinct quote positions; a line with one quote or none is logged as
				// pattern_not_match and copied through.
				if(line.indexOf("\"") < line.lastIndexOf("\"")) {
					String s = line.substring(line.indexOf("\"") + 1,line.lastIndexOf("\""));
					// Quoted text that is pure ASCII is kept without a log line.
					if(s.getBytes().length != s.length()) {
						if(dictMap.get(s) != null) {
							String v = dictMap.get(s);
							// Keeps everything up to and including the first quote, and everything
							// from the last quote on; #define T "abc" // x with value v gives
							// #define T "v" // x.
							line = line.substring(0,line.indexOf("\"") + 1) + v + line.substring(line.lastIndexOf("\""));
							lines[i] = line;
							System.out.println("[replace] [OK] ["+line+"] ["+s+"] [count:"+(++r)+"]");
						} else {
							System.out.println("[no_replace] [dict_not_found] [" + line + "] [" + s + "]");	
						}
					}
				} else {
					System.out.println("[no_replace] [pattern_not_match] [" + line + "]");
				}
			}
			// Lines were split on \n only; trim removed any \r, and each line is written back with
			// \r\n.
			sb.append(line+"\r\n");
		}
		
		// a/b/translate.h becomes a/b/translate_trans.h; a path with no dot gives lastIndexOf -1,
		// and substring throws.
		String nfile = cfile.substring(0, cfile.lastIndexOf(".")) + "_trans" + cfile.substring(cfile.lastIndexOf("."));
		File f = new File(nfile);
		if(f.isFile()) {
			f.delete();
		}
		String c = sb.toString();
		FileUtils.writeFile(c, nfile);
	}
	
	
	/**
	 * Reads column 0 as the key and column 1 as the translation from the first two sheets. A later
	 * row or sheet overwrites an earlier one with the same key. Any exception is thrown on, so no
	 * file is translated with part of a dictionary.
	 */
	public static HashMap<String,String> getDictMap(String dictFile) {
		HashMap<String,String> map = new HashMap<String,String>();
    	try {
    		InputStream is = new FileInputStream(dictFile);
    		POIFSFileSystem pss = new POIFSFileSystem(is);
			HSSFWorkbook workbook = new HSSFWorkbook(pss);
        	// Reads at most the first two sheets, fewer if the workbook has fewer.
        	for(int i = 0; i < 2 && i < workbook.getNumberOfSheets(); i++) {
        		HSSFSheet sheet = workbook.getSheetAt(i);
        		if(sheet == null) continue;
        		int rowNum = sheet.getLastRowNum() + 1;
        		for(int j = 0; j < rowNum; j++) {
        			HSSFRow row = sheet.getRow(j);
        			if(row == null ) continue;
        			HSSFCell hc = row.getCell(0);
        			HSSFCell hc2 = row.getCell(1);
        			// Rows whose key cell is not text are logged with the row index and skipped.
        			if(hc.getCellType() != HSSFCell.CELL_TYPE_STRING) {
    					System.out.println("[not_String_cell] [" + j + "]");
        				continue;
        			}
        			String s = hc.getStringCellValue();
        			// A row with no translation cell adds no entry.
        			if(hc2 == null) continue;
        			String s2 = "";
        			if(hc2.getCellType() == HSSFCell.CELL_TYPE_STRING) {
        				s2 = hc2.getStringCellValue();
        			} else if(hc2.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
        				// Numeric translations are cast to int, so 12.7 becomes "12" and 3.0
        				// becomes "3".
        				s2 = String.valueOf((int)hc2.getNumericCellValue());
        			} else continue;
        			map.put(s,s2);
        		}
        	}
    	}catch(Exception e) {
    		throw new RuntimeException(e);
    	}
		return map;
	}
	
	public static void main(String args[]) {
		String dictFile = "E:/1卧虎藏龙/韩国/20150625/translate_0625_6.xls";
		String cfile = "E:/1卧虎藏龙/韩国/20150625/translate.h";
		// Both arguments must be given to replace the defaults; a single argument is ignored.
		if(args.length >= 2) {
			dictFile = args[0];
			cfile = args[1];
		}
		replace(cfile,dictFile);
		
	}
}

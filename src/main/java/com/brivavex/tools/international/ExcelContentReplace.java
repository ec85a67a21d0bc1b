/*
 * Translates an .xls workbook: each text cell whose value contains non-ASCII characters and has a
 * dictionary entry gets the translation. The workbook is then saved as name_trans.xls next to the
 * input. getDictMap builds the key-to-translation map from the dictionary workbook, and replace
 * loads it once before walking every sheet, row and cell. Other cells are written back unchanged.
 */
package com.brivavex.tools.international;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 根据字典对文件内容进行替换
 * 
 */
public class ExcelContentReplace {
	
	public static void replace(String cfile, String dictFile) throws Exception {
		HashMap<String,String> dictMap = getDictMap(dictFile);
		
		int r = 0;
		InputStream is = new FileInputStream(cfile);
	    POIFSFileSystem pss = new POIFSFileSystem(is);
		HSSFWorkbook workbook = new HSSFWorkbook(pss);
		int count = workbook.getNumberOfSheets();
		for(int i = 0; i < count; i++) {
			HSSFSheet sheet = workbook.getSheetAt(i);
			int rowNum = sheet.getLastRowNum() + 1;
			for(int j = 0; j < rowNum; j++) {
				HSSFRow row = sheet.getRow(j);
				if(row == null ) continue;
				// getLastCellNum is one past the last cell index, or -1 for a row without cells,
				// so the loop visits each cell once and runs zero times on an empty row.
				int cellNum = row.getLastCellNum();
				for(int k = 0; k < cellNum; k++) {
					HSSFCell hc = row.getCell(k);
					if(hc == null) continue;
					// Numeric and formula cells are left as they are.
					if(hc.getCellType() != HSSFCell.CELL_TYPE_STRING) continue;
					String s = hc.getStringCellValue();
					if(s.getBytes().length != s.length()) {
						if(dictMap.get(s) != null) {
							String v = dictMap.get(s);
							// Matching uses the whole cell text; a cell that only contains a key
							// as part of its text is not changed.
							hc.setCellValue(v);
							System.out.println("[replace] [OK] ["+s+"] ["+v+"] [count:"+(++r)+"]");
						} else {
							System.out.println("[no_replace] [dict_not_found] [" + s + "]");
						}
					}
				}
				
			}
		}
		
		// The output always ends in .xls: dia.xls becomes dia_trans.xls, and an existing file of
		// that name is overwritten.
		String nfile = cfile.substring(0, cfile.lastIndexOf(".")) + "_trans.xls";
		
		try(FileOutputStream os = new FileOutputStream(nfile)) {
			workbook.write(os);
		}
		
	}
	
	/**
	 * Reads column 0 as the key and column 1 as the translation from at most the first two sheets,
	 * and a later duplicate key overwrites an earlier one. A missing key cell throws and a
	 * non-text key skips the row. A missing translation cell maps the key to "", which clears
	 * matching cells.
	 */
	public static HashMap<String,String> getDictMap(String dictFile) {
		HashMap<String,String> map = new HashMap<String,String>();
    	try {
    		InputStream is = new FileInputStream(dictFile);
    		POIFSFileSystem pss = new POIFSFileSystem(is);
			HSSFWorkbook workbook = new HSSFWorkbook(pss);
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
            				// Numeric translations keep double formatting, so 5 gives "5.0".
            				s2 = String.valueOf(hc2.getNumericCellValue());
            			} else continue;
        			}
        			map.put(s,s2);
        		}
        	}
    	}catch(Exception e) {
    		// The rethrow makes replace stop before it opens or changes the target workbook.
    		throw new RuntimeException(e);
    	}
		return map;
	}
	
	public static void main(String args[]) {
		String dictFile = "E:/1卧虎藏龙/韩国/151214/translate1214.xls";
		String cfile = "E:/1卧虎藏龙/韩国/151214/dia-0629.xls";
		// Errors, including an unreadable dictionary, are printed and the program ends.
		try {
			replace(cfile,dictFile);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

/*
 * Collects every cell string that contains non-ASCII characters from all sheets of an .xls
 * workbook, for the export manager. export reads the workbook through POI's HSSF classes, skips
 * missing rows and cells, and wraps any failure in an exception that names the file. fileFit
 * accepts names ending in xls or xlsx, plus any optional filter suffixes.
 */
package com.brivavex.tools.international;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 导出Excel文件中的字符串内容
 * 
 *
 */
public class ExcelContentExporter implements FileContentExporter {
	
	private FileTypeFilter filter;
	
	public ExcelContentExporter() {
		
	}
	
	public ExcelContentExporter(FileTypeFilter filter) {
		this.filter = filter;
	}


	@Override
	public List<String> export(String filepath) throws Exception {
		try {
			// A file whose name ends in translate.xls yields an empty list.
			if(filepath.endsWith("translate.xls")) {
				return new ArrayList<String>();
			}
			InputStream is = new FileInputStream(filepath);
		    POIFSFileSystem pss = new POIFSFileSystem(is);
			HSSFWorkbook workbook = new HSSFWorkbook(pss);
			int count = workbook.getNumberOfSheets();
			List<String> slist = new ArrayList<String>();
			for(int i = 0; i < count; i++) {
				HSSFSheet sheet = workbook.getSheetAt(i);
				int rowNum = sheet.getLastRowNum() + 1;
				for(int j = 0; j < rowNum; j++) {
					HSSFRow row = sheet.getRow(j);
					if(row == null ) continue;
					int cellNum = row.getLastCellNum() + 1;
					for(int k = 0; k < cellNum; k++) {
						HSSFCell hc = row.getCell(k);
						if(hc == null) continue;
						// getStringCellValue throws for numeric cells; the empty catch skips them,
						// so only text values are checked.
						try {
							String s = hc.getStringCellValue();
							// Non-ASCII means the default-charset byte count differs from the char
							// count.
							if(s.getBytes().length != s.length())
							slist.add(s);
						}catch(Exception e) {
							
						}
					}
				}
			}
			return slist;
		} catch(Exception e) {
			// The cause is kept, so the manager's stack trace shows the underlying error.
			throw new Exception("导出文件时发生异常:"+ filepath + ",",e);
		}
	}

	@Override
	public boolean fileFit(String filename) {
		String ls = filename.toLowerCase();
		// The suffix is tested without the dot, so any name ending in those letters fits.
		if(ls.endsWith("xls") || ls.endsWith("xlsx")) return true;
		if(filter != null) {
			for(String s : filter.getFilePrefix()) {
				if(ls.endsWith(s.toLowerCase())) return true;
			}
		}
		return false;
	}

	public FileTypeFilter getFilter() {
		return filter;
	}

	public void setFilter(FileTypeFilter filter) {
		this.filter = filter;
	}
	
}

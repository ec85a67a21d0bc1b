/*
 * Merges the first-column text of two .xls workbooks into one new workbook. Strings from the first
 * two sheets of file1 are read in row order, then strings from file2 that file1 lacks are
 * appended. The list is written one string per row to a new file beside file1, moving to further
 * sheets as each fills, and the count of appended strings is printed.
 */
package com.brivavex.tools.international;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Excel的合并工具，分割行合并多个文档中的分行内容。
 */
public class ExcelLineMerge
{
	
	/**
	 * 1. 把file1 和 file2 合并，删除重复项。
	 * 2. 结果写入到file1的文件夹，自动在文件名称后面加 merge 标识。
	 * @param file1
	 * @param file2
	 */
	
	public static void mergeFile(String file1,String file2)
	{
		// line1Set serves the membership test for file2's strings, while line1 keeps the output
		// order, including any repeats inside file1.
		HashSet<String> line1Set = new HashSet<String>();
		List<String> line1 = new ArrayList<String>();
		int added = 0;
		try
		{
			InputStream is = new FileInputStream(file1);
			POIFSFileSystem pss = new POIFSFileSystem(is);
			HSSFWorkbook workbook = new HSSFWorkbook(pss);
	
		   	// Only sheet indexes 0 and 1 are read; in a one-sheet workbook getSheetAt(1) throws
		   	// and the catch skips it.
		   	for (int k = 0;k < 2 ; k++)
		   	{
		   		HSSFSheet sheet = null;
		   		try
		   		{
		   			sheet = workbook.getSheetAt(k);
		   		}catch(Exception e)
		   		{
		   			continue;
		   		}
		   		if (sheet == null) continue;
		   		// getLastRowNum is zero-based, hence +1; missing rows, empty first cells and
		   		// non-string cells such as numbers are passed over.
		   		int rowNum = sheet.getLastRowNum() + 1;
		   		for (int j = 0; j < rowNum ; j++)
		   		{   		
		   			HSSFRow row = sheet.getRow(j);
		   			if (row == null) continue;
		   			HSSFCell hc = row.getCell(0);
		   			if (hc == null) continue;
		   			if (hc.getCellType() == HSSFCell.CELL_TYPE_STRING)
		   			{
		   				String s = hc.getStringCellValue();
		   				line1.add(s);
		   				line1Set.add(s);
		   			}
		   		}
		   	}

		   	is = new FileInputStream(file2);
			pss = new POIFSFileSystem(is);
			workbook = new HSSFWorkbook(pss);
		   	
		   	for (int k = 0;k < 2 ; k++)
		   	{
		   		HSSFSheet sheet = null;
		   		try
		   		{
		   			sheet = workbook.getSheetAt(k);
		   		}catch(Exception e)
		   		{
		   			continue;
		   		}
		   		if (sheet == null) continue;
		   		int rowNum = sheet.getLastRowNum() + 1;
		   		for (int j = 0; j < rowNum ; j++)
		   		{   		
		   			HSSFRow row = sheet.getRow(j);
		   			if (row == null) continue;
		   			HSSFCell hc = row.getCell(0);
		   			if (hc == null) continue;
		   			if (hc.getCellType() == HSSFCell.CELL_TYPE_STRING)
		   			{
		   				String s = hc.getStringCellValue();
		   				// Strings already in file1 are dropped; each other string is appended and
		   				// counted in added.
		   				if (!line1Set.contains(s))
		   				{
		   					line1.add(s);
		   					added++;
		   				}
		   			}
		   		}
		   	}
		   	
		   	HSSFWorkbook wb = new HSSFWorkbook();
		   	HSSFSheet sheet = wb.createSheet("sheet1");
		   	int i = 0;
		   	for (String s: line1)
		   	{
		   		HSSFRow row = sheet.createRow(i++);
		   		HSSFCell cell = row.createCell(0, HSSFCell.CELL_TYPE_STRING);
		   		cell.setCellValue(s);
		   		// An .xls sheet holds at most 65536 rows, so after 65535 rows writing moves to a
		   		// new sheet starting again at row 0.
		   		if (i >= 65535)
		   		{
		   			// The name comes from the current sheet count, so the first rollover makes
		   			// sheet2, the next sheet3.
		   			sheet = wb.createSheet("sheet" + (wb.getNumberOfSheets() + 1));
		   			i = 0;
		   		}
		   	}
		   	try
		   	{
		   		// translate.xls becomes translate_merge.xls in the same folder; a path without a
		   		// dot makes substring throw, which is printed and returns before the summary line.
		   		String fout = file1.substring(0,file1.lastIndexOf("."))+"_merge.xls";
		   		try (FileOutputStream os = new FileOutputStream(fout))
		   		{
		   			wb.write(os);
		   		}
		   	}catch(Exception e)
		   	{
		   		e.printStackTrace();
		   		return;
		   	}
		   	
		   	System.out.println("完成合并，新增:" + added + "行内容");

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs the merge on two fixed paths; the result lands in file1's folder.
	 */
	public static void main(String args[])
	{
		String file1 = "E:/1卧虎藏龙/越南/translate.xls";
		String file2 = "e:/1卧虎藏龙/taiwan/content.xls";
		
		mergeFile(file1,file2);
	}
	
}

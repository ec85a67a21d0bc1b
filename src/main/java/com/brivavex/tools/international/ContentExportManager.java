/*
 * Walks files and folders and routes each file to the first registered FileContentExporter whose
 * fileFit accepts its name. It gathers all exported strings into one set and writes them to a
 * single-column .xls workbook. setExporterList must be called before any export, because
 * getExporter iterates the list directly. main builds that list in priority order: Excel, XML with
 * a suffix filter, .dat, then Java files.
 */
package com.brivavex.tools.international;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ContentExportManager {
	/**
	 * Order matters: the first exporter that fits a name handles it.
	 */
	private List<FileContentExporter> exporterList;
	private static ContentExportManager instance;
	/**
	 * Creates the shared instance lazily, by reflection, under a class lock with a second null
	 * check; if creation fails, the error is printed and null is returned.
	 */
	public static ContentExportManager getInstance() {
		if(instance == null) {
			synchronized(ContentExportManager.class) {
				if(instance == null)
					try {
						instance = (ContentExportManager) Class.forName(ContentExportManager.class.getName()).newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
			}
		}
		return instance;
	}
	
	public void initializeExporter() {
		
	}
	
	public List<String> exportContent(String filepath) throws Exception {
		// Files ending in this name give an empty result and are never passed to an exporter.
		if(filepath.endsWith("Holidayriddles.xls")) {
			return new ArrayList<String>();
		}
		// Only the part after the last '/' is kept; a path that uses backslashes passes whole, and
		// suffix tests on it still work.
		String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
		FileContentExporter exp = getExporter(filename);
		if(exp != null) {
			List<String> slist = exp.export(filepath);
			System.out.println("[找到内容导出器] [" + filepath + "] ["+exp.getClass().getName() + "] [导出内容:"+slist.size()+"]");
			return slist;
		} else {
			// recursiveFile prints this and goes on with the next file.
			throw new Exception("[找不到匹配的FileContentExporter:"+filename+"]");
		}
	}
	
	//根据文件扩展名获得exporter
	public FileContentExporter getExporter(String filename) {
		for(FileContentExporter exp : exporterList) {
			if(exp.fileFit(filename)) {
				return exp; 
			}
		}
		return null;
	}
	
	public void recursiveFile(String file,HashSet<String> contentSet) {
		File objFile = new File(file);
		if(objFile.isFile()) {
			try {
				List<String> slist = exportContent(file);
				for(String s : slist) {
					// The set keeps one copy of each string across all files.
					if(!contentSet.contains(s))
					contentSet.add(s);
				}
			}catch(Exception e) {
				// A failing file is reported and skipped so the walk continues.
				e.printStackTrace();
			}
		} else if(objFile.isDirectory()){
			File fs[] = objFile.listFiles();
			for(File s : fs) {
				recursiveFile(s.getPath(),contentSet);
			}
		}
	}
	
	
	public void exportFolder(String[] folder,String savePath) {
		HashSet<String> allContent = new HashSet<String>();
		for(String f : folder) {
			recursiveFile(f,allContent);
		}
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("sheet1");
		int i = 0;
		for(String s : allContent) {
			HSSFRow row = sheet.createRow(i++);
			HSSFCell cell = row.createCell(0,HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(s);
			//超出excel最大的行数了。创建下一个sheet
			if(i >= 65535) {
				sheet = wb.createSheet("sheet" + (wb.getNumberOfSheets() + 1));
				i = 0;
			}
		}
		// If writing fails, the error is printed and the completion message is not shown.
		try(FileOutputStream os = new FileOutputStream(savePath)) {
			wb.write(os);
		}catch(Exception e) {
			e.printStackTrace();
			return;
		}
		// The count is the number of distinct strings.
		System.out.println("完成全部导出，共导出:"+allContent.size()+"行内容");
	}

	public List<FileContentExporter> getExporterList() {
		return exporterList;
	}

	public void setExporterList(List<FileContentExporter> exporterList) {
		this.exporterList = exporterList;
	}
	
	public static void main(String args[]) {
		String[] filepath = new String[]{"E:/gamepj/dragon/sword3d_server/conf/game_init_config"};
		String savePath = "E:/1卧虎藏龙/taiwan/content.xls";
		ContentExportManager cm = ContentExportManager.getInstance();
		List<FileContentExporter> exportList = new ArrayList<FileContentExporter>();
		//excel文件导出类
		ExcelContentExporter ee = new ExcelContentExporter();
		exportList.add(ee);
		//xml文件
		FileTypeFilter ff = new FileTypeFilter(new String[]{"npc","info","instance","region","port"});
		XmlContentExporter xe = new XmlContentExporter(ff);
		exportList.add(xe);
		//translate_cn.dat exporter
		ClientDataContentExporter cp = new ClientDataContentExporter();
		exportList.add(cp);
		//java file export
		JavaFileContentExporter jp = new JavaFileContentExporter();
		exportList.add(jp);
		cm.setExporterList(exportList);
		cm.exportFolder(filepath, savePath);
	}
	
}

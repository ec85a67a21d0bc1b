/*
 * Loads guide items from an Excel workbook and then links keywords across their texts. The first
 * sheet gives only the edition text, and every later sheet gives one item per row. initialize
 * needs the resource file and the keyword refactor set first. It reads the workbook through
 * configFromFile, which rebuilds the item list and the id and name maps, then rewrites column
 * texts through the refactor, and only then publishes the instance. The lookup maps stay null
 * until configFromFile has run.
 */
package com.brivavex.tools.guide.input;

import com.brivavex.tools.guide.Column;
import com.brivavex.tools.guide.GuideItem;
import com.brivavex.tools.guide.ItemType;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuideItemManager {
    
    public static Logger logger = LoggerFactory.getLogger(GuideItemManager.class);
    
    private String resourceFile;
    
    private String resourceEdition;
    
    private GuideItemKeywordRefactor guideItemKeywordRefactor;
    
    private List<GuideItem> guideItemList;
    
    private Map<Integer,GuideItem> idMap;
    
    private Map<String,GuideItem> nameMap;
    
    /**
     * Set only at the end of a completed initialize, so it stays null before the first load.
     */
    private static GuideItemManager self; 
    
    public static GuideItemManager getInstance() {
        return self;
    }
    
    /**
     * The refactor rewrites columns of the list just loaded, so configFromFile must come first and
     * guideItemKeywordRefactor must already be set; self is assigned last, so a load that throws
     * leaves getInstance unchanged.
     */
    public void initialize() throws Exception {
        configFromFile(resourceFile);
        guideItemKeywordRefactor.refactor(guideItemList);
        self = this;
    }

    public String getResourceFile() {
        return resourceFile;
    }

    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    public void setGuideItemKeywordRefactor(GuideItemKeywordRefactor guideItemKeywordRefactor) {
        this.guideItemKeywordRefactor = guideItemKeywordRefactor;
    }
    
    /**
     * Sheet 0 supplies only the edition from row 0, cell 1. On every later sheet row 0 is skipped
     * and each following row becomes one item.
     */
    public void configFromFile(String resourceFile) throws Exception {
        InputStream is = new FileInputStream(resourceFile);
        POIFSFileSystem pss = new POIFSFileSystem(is);
        HSSFWorkbook workbook = new HSSFWorkbook(pss);
        HSSFSheet sheet = workbook.getSheetAt(0);
        HSSFRow row = sheet.getRow(0);
        this.resourceEdition = getCellValue(row.getCell(1));
        // New collections on each call, so loading again replaces earlier items instead of adding
        // to them.
        guideItemList = new ArrayList<GuideItem>();
        idMap = new HashMap<Integer,GuideItem>();
        nameMap = new HashMap<String,GuideItem>();
        
        // Shared by all sheets: a name or alias that repeats any earlier name or alias, on any
        // sheet, aborts the whole load with a RuntimeException.
        Map<String,Boolean> namesMap = new HashMap<String,Boolean>();
        
        int count = workbook.getNumberOfSheets();
        for(int i=1; i<count; i++) {
            
            sheet = workbook.getSheetAt(i);
            int rowNum = sheet.getLastRowNum() + 1;
            for(int j=1; j<rowNum; j++ ) {
                row = sheet.getRow(j);
                
                // The id joins sheet and row: sheet 1, row 5 gives 2 * 1000000 + 5 = 2000005, and
                // ids stay distinct while a sheet has fewer than a million rows.
                int id = (i+1) * 1000000 + j;
                String name = getCellValue(row.getCell(0));
                
                Boolean exist = namesMap.get(name);
                if(exist != null) {
                    throw new RuntimeException("解析资源错误，引导条目有相同名字或别名["+name+"]");
                }
                namesMap.put(name, Boolean.TRUE);
                
                String[] otherNames = null;
                // The alias text is split on commas without trimming the parts, so "a, b" yields
                // the alias " b" with its leading space.
                String onameStr = getCellValue(row.getCell(1));
                if(onameStr!=null && onameStr.length() > 0) {
                    if(onameStr.indexOf(",")!=-1) {
                        otherNames = onameStr.split(",");
                    } else {
                        otherNames = new String[]{onameStr};
                    }
                    for(String s : otherNames) {
                        exist = namesMap.get(s);
                        if(exist != null) {
                            throw new RuntimeException("引导精灵解析资源错误，引导条目有相同名字或别名["+s+"]");
                        }
                        namesMap.put(s, Boolean.TRUE);
                    }
                }
                
                String typeName = getCellValue(row.getCell(2));
                ItemType itemType = ItemType.getItemType(typeName);
                if(itemType == null){
                    throw new RuntimeException("引导精灵解析资源错误，条目类型定义不存在["+typeName+"]");
                }
                
                String typeProps = getCellValue(row.getCell(3));
                
                // A missing subtype becomes the empty string, while missing type properties and
                // related keys stay null.
                String subtype = getCellValue(row.getCell(4));
                if(subtype == null) {
                    subtype = "";
                }
                
                String relatedStr = getCellValue(row.getCell(5));
                String relatedKeys[] = null;
                if(relatedStr!=null && relatedStr.length() > 0) {
                    if(relatedStr.indexOf(",")!=-1) {
                        relatedKeys = relatedStr.split(",");
                    } else {
                        relatedKeys = new String[]{relatedStr};
                    }
                }
                
                
                // Columns are read from cell 6 rightward and end at the first missing or empty
                // cell, so a gap hides every cell after it.
                boolean columnEndFlag = false;
                int k = 6;
                List<Column> columns = new ArrayList<Column>();
                while(!columnEndFlag) {
                    HSSFCell cell = row.getCell(k++) ;
                    if(cell != null) {
                        String value = getCellValue(cell);
                        if(value == null || value.length() == 0) {
                            columnEndFlag = true;
                        } else {
                            String columnName = null;
                            String content = value.trim();
                            // Text before the first | becomes the column title and text after it
                            // the content, both trimmed: "Usage | click here" gives "Usage" and
                            // "click here". Text after a second | is dropped. With no | the title
                            // is null; "Usage|" splits into a single part and stays whole content.
                            String parts[] = value.split("\\|");
                            if(parts.length>=2) {
                                columnName = parts[0].trim();
                                content = parts[1].trim();
                            }
                            Column c = new Column(columnName, content);
                            columns.add(c);
                        }
                    } else {
                        columnEndFlag = true;
                    }
                }
                
                // Each alias goes into nameMap beside the main name, so getGuideItem(String) finds
                // the item by either.
                GuideItem item = new GuideItem(id,name,otherNames,itemType,typeProps,subtype,relatedKeys,columns);
                guideItemList.add(item);
                idMap.put(item.getId(), item);
                nameMap.put(item.getName(), item);
                if(otherNames != null && otherNames.length > 0) {
                    for(String s : otherNames) {
                        nameMap.put(s, item);
                    }
                }
            }
        }
    }
    
    /**
     * Numeric cells come back as double text, so 12 reads as "12.0"; formula cells give the
     * formula itself, not its result; a missing cell or any other cell type gives null.
     */
    private String getCellValue(HSSFCell cell) {
        String result = null;
        if (cell == null) {
            return null;
        } else {
            switch (cell.getCellType()) {
                case HSSFCell.CELL_TYPE_NUMERIC:
                    result = String.valueOf(cell.getNumericCellValue()).trim();
                    break;
                case HSSFCell.CELL_TYPE_STRING:
                    result = cell.getRichStringCellValue().getString().trim();
                    break;
                case HSSFCell.CELL_TYPE_FORMULA:
                    result = cell.getCellFormula().trim();
                    break;
                default:
                    break;
            }
            return result;
        }
    } 
    
    /**
     * Returns the position of typeName in typeMap's key iteration order, or 0 when absent, which
     * looks the same as a match on the first key.
     */
    private int getTypeIndex(Map<String,Boolean> typeMap , String typeName) {
        Iterator<String> ite = typeMap.keySet().iterator();
        int index = 0;
        while(ite.hasNext()) {
            String n = ite.next();
            if(n.equals(typeName)) return index;
            index++;
        }
        return 0;
    }

    public String getResourceEdition() {
        return resourceEdition;
    }

    public List<GuideItem> getGuideItemList() {
        return guideItemList;
    }
    
    public GuideItem getGuideItem(String name) {
        return nameMap.get(name);
    }
    
    public GuideItem getGuideItem(int id) {
        return idMap.get(id);
    }

    public Map<Integer, GuideItem> getIdMap() {
        return idMap;
    }

    public Map<String, GuideItem> getNameMap() {
        return nameMap;
    }
        
}

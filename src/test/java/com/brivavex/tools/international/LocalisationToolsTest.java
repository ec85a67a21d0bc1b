/*
 * Covers the localisation tools. They export each Chinese text in a folder of mixed files into one
 * workbook, replace texts with their translations in header, client data and Excel files, and
 * merge new lines of one workbook into another. Other tests cover the error for an unmatched file
 * and the depth of XML reading. Workbooks are built from, and read back as, one tab-joined string
 * per row of the first sheet, and every file lives in the temporary folder.
 */
package com.brivavex.tools.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brivavex.tools.text.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalisationToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One sheet per array; each row holds the cells of its tab-separated text, and an empty text
	 * or cell is left out.
	 */
	private File writeXls(File f, String[]... sheets) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		for (String[] rows : sheets) {
			HSSFSheet sheet = wb.createSheet();
			for (int i = 0; i < rows.length; i++) {
				// No row is created for an empty text, which leaves a gap in the row numbers that
				// the tests use as a blank line.
				if (rows[i].isEmpty()) continue;
				HSSFRow row = sheet.createRow(i);
				String[] cells = rows[i].split("\t");
				// Empty cells are not created, so a row can have gaps between cells.
				for (int j = 0; j < cells.length; j++) if (!cells[j].isEmpty()) row.createCell(j).setCellValue(cells[j]);
			}
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			wb.write(out);
		}
		return f;
	}

	private List<String> readXls(File f) throws Exception {
		List<String> texts = new ArrayList<String>();
		try (FileInputStream in = new FileInputStream(f)) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			// getLastRowNum is inclusive, and a missing row becomes an empty string, so blank rows
			// stay visible in the result.
			for (int i = 0; i <= sheet.getLastRowNum(); i++) {
				HSSFRow row = sheet.getRow(i);
				StringBuilder sb = new StringBuilder();
				// getLastCellNum is one past the last cell, and a missing cell becomes empty text
				// between tabs.
				for (int j = 0; row != null && j < row.getLastCellNum(); j++) sb.append(j > 0 ? "\t" : "").append(row.getCell(j) == null ? "" : row.getCell(j).getStringCellValue());
				texts.add(sb.toString());
			}
		}
		return texts;
	}

	private File write(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// writeFile needs the folder to exist, so nested names such as in/conf/scene.npc need
		// mkdirs first.
		f.getParentFile().mkdirs();
		FileUtils.writeFile(content, f.getPath());
		return f;
	}

	/**
	 * Holds pairs of Chinese text and translation on two sheets. The Excel test depends on the
	 * second sheet being read too, because 长剑 is translated only there.
	 */
	private File dictionary() throws Exception {
		// a blank row before the last
		return writeXls(tmp.newFile("dict.xls"), new String[]{"取消\tCancel", "", "你好\tHello"}, new String[]{"长剑\tSword"});
	}

	private ContentExportManager manager() {
		ContentExportManager cm = ContentExportManager.getInstance();
		// The list sets which exporters are tried on each file. The XML exporter is limited to the
		// listed extensions, which lets scene.npc be read.
		cm.setExporterList(Arrays.<FileContentExporter>asList(new ExcelContentExporter(),
				new XmlContentExporter(new FileTypeFilter(new String[]{"npc", "info", "instance", "region", "port"})),
				new ClientDataContentExporter(), new JavaFileContentExporter(), new CPlusPlusContentExporter()));
		return cm;
	}

	@Test
	public void exportsEachChineseTextOfAFolderOnce() throws Exception {
		File in = tmp.newFolder("in");
		writeXls(new File(in, "items.xls"), new String[]{"长剑\tsword", "长剑"});
		// Its text must not appear in the export.
		writeXls(new File(in, "translate.xls"), new String[]{"不导出"});
		write("in/conf/scene.npc", "<npcs name=\"商人\"><npc title=\"铁匠\" id=\"1\">打铁<desc>会修理</desc></npc><en>plain</en></npcs>");
		// Only the Chinese third field 你好 is expected; hello is not.
		write("in/translate_cn.dat", "1\t1\t你好\n2\t2\thello\n");
		write("in/Strings.java", "public static String A = \"确定\";\npublic static String B = \"OK\";\n");
		write("in/translate.h", "#define TXT_CANCEL \"取消\"\n#define TXT_EN \"Cancel\"\n#define TXT_SWORD \"长剑\"\n");
		File out = new File(tmp.getRoot(), "content.xls");

		manager().exportFolder(new String[]{in.getPath()}, out.getPath());

		List<String> texts = readXls(out);
		// Each Chinese text appears once, including attribute values, element text and nested
		// text. Latin texts and translate.xls are left out, and the size check shows nothing
		// repeats.
		assertEquals(new HashSet<String>(Arrays.asList("长剑", "商人", "铁匠", "打铁", "会修理", "你好", "确定", "取消")), new HashSet<String>(texts));
		assertEquals(8, texts.size());
	}

	@Test
	public void replacesTranslatedTextsOfAHeaderFile() throws Exception {
		File h = write("translate.h", "#define TXT_CANCEL \"取消\" // 按钮\n#define TXT_QUOTE '\"'\n#define TXT_LEFT \"未翻译\"\nint x;\n");
		CPlusPlusContentReplace.replace(h.getPath(), dictionary().getPath());
		// Only the quoted text that has a translation changes. The trailing comment, the
		// single-quoted character, the untranslated text and the plain line stay as they were.
		// Every line ends in CRLF, and the output is written beside the input under a _trans name.
		assertEquals("#define TXT_CANCEL \"Cancel\" // 按钮\r\n#define TXT_QUOTE '\"'\r\n#define TXT_LEFT \"未翻译\"\r\nint x;\r\n",
				FileUtils.readFile(new File(tmp.getRoot(), "translate_trans.h").getPath()));
	}

	@Test
	public void replacesTranslatedTextsOfAClientDat() throws Exception {
		File dat = write("translate_cn.dat", "1\t1\t你好\n2\t2\t未翻译\n3\t长剑\n");
		// The third field is replaced, and the output goes to translate_cn_trans.dat with CRLF
		// line ends.
		ClientDatContentReplace.replace(dat.getPath(), dictionary().getPath());
		// a line that is not three fields is copied as it was
		assertEquals("1\t1\tHello\r\n2\t2\t未翻译\r\n3\t长剑\r\n",
				FileUtils.readFile(new File(tmp.getRoot(), "translate_cn_trans.dat").getPath()));
	}

	@Test
	public void replacesTranslatedCellsOfAnExcelFile() throws Exception {
		// an empty cell and a blank row before the last ones
		File xls = writeXls(tmp.newFile("dia.xls"), new String[]{"长剑\t未翻译\tsword\t\t取消", "", "你好"});
		ExcelContentReplace.replace(xls.getPath(), dictionary().getPath());
		// Cells are replaced one by one. A translated cell changes, while other cells, the gap and
		// the blank row stay in place. The output goes to dia_trans.xls.
		assertEquals(Arrays.asList("Sword\t未翻译\tsword\t\tCancel", "", "Hello"), readXls(new File(tmp.getRoot(), "dia_trans.xls")));
	}

	@Test
	public void mergesTheNewLinesOfTheSecondFile() throws Exception {
		// blank rows in both files
		File file1 = writeXls(tmp.newFile("translate.xls"), new String[]{"甲", "", "乙"}, new String[]{"丙"});
		File file2 = writeXls(tmp.newFile("content.xls"), new String[]{"乙", "", "丁"});
		// Lines of the second file that the first lacks are appended, and 乙 is already present.
		// Both sheets of the first file end up in one sheet with the blank rows dropped.
		ExcelLineMerge.mergeFile(file1.getPath(), file2.getPath());
		assertEquals(Arrays.asList("甲", "乙", "丙", "丁"), readXls(new File(tmp.getRoot(), "translate_merge.xls")));
	}

	@Test
	public void unmatchedFilesThrowAndXmlIsReadAtEveryDepth() throws Exception {
		try {
			manager().exportContent(write("readme.txt", "说明").getPath());
			fail("exported");
		} catch (Exception e) {
			// A file that no exporter accepts makes exportContent throw with this exact message.
			assertEquals("[找不到匹配的FileContentExporter:readme.txt]", e.getMessage());
		}
		File xml = write("region.xml", "<a t=\"一\">二<b><c u=\"三\" v=\"x\">四</c></b>五</a>");
		// Built without a filter, the exporter reads region.xml. An element's attributes come
		// before its text, text split by a child is joined as 二五, Latin values are skipped, and
		// nested elements are read at any depth.
		assertEquals(Arrays.asList("一", "二五", "三", "四"), new XmlContentExporter().export(xml.getPath()));
	}

}

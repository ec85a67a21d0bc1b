/*
 * Runs GuideSimulator end to end on a copy of the example workbook. The tests cover deep search
 * results, the HTML built for a hit and for near matches, and reuse or rebuilding of the search
 * index. Each test points the simulator at an index folder inside its own temporary folder, so
 * indexes do not carry over between tests.
 */
package com.brivavex.tools.guide.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavex.tools.guide.search.ApproxKeyword;
import com.brivavex.tools.guide.search.SearchResult;
import com.brivavex.tools.guide.search.SearchService;
import com.brivavex.tools.text.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuideSimulatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The paths must be set before init, which builds or reuses the index and the search service
	 * returned here.
	 */
	private SearchService start(File index, File resource) {
		GuideSimulator sim = new GuideSimulator();
		sim.setIndexPath(index.getPath());
		sim.setResourceFile(resource.getPath());
		sim.init();
		return sim.getSearchService();
	}

	private File example() throws Exception {
		File f = tmp.newFile("guider.xls");
		// A copy is used because the third test rewrites the edition cell, and the workbook under
		// conf must stay as it is.
		Files.copy(new File("conf/guidebook/example.xls").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f;
	}

	private static List<String> approxWords(SearchResult sr) {
		List<String> words = new ArrayList<String>();
		// Flattens all the groups into one list, so the checks ignore which subtype a near word
		// falls under.
		for (ApproxKeyword ak : sr.getApproxKeywords()) words.addAll(Arrays.asList(ak.getKeywords()));
		return words;
	}

	@Test
	public void searchesTheExampleGuide() throws Exception {
		SearchService ss = start(new File(tmp.getRoot(), "index"), example());

		assertEquals("铁匠", ss.doDeepSearch("铁匠").getMaxHit().getName());
		// A query in another script still yields the item as the best hit, so matching covers more
		// than the item's main name.
		assertEquals("副本", ss.doDeepSearch("dungeon").getMaxHit().getName());

		// A query that matches no item gives no best hit but offers the near word, and the page
		// shows it as a suggestion.
		SearchResult typo = ss.doDeepSearch("强化装被");
		assertNull(typo.getMaxHit());
		assertTrue(approxWords(typo).contains("强化装备"));
		assertTrue(GuideSimulator.buildHtml(typo).contains("您是不是在找:"));

		// Both a space and a plus split the query, and each part adds its own near words.
		for (String q : new String[]{"铁匠 强化", "铁匠+强化"}) {
			List<String> words = approxWords(ss.doDeepSearch(q));
			assertTrue(q + " " + words, words.contains("铁匠") && words.contains("强化装备"));
		}

		// the dictionary words of a sentence rank the index hits, the first word first
		assertEquals("东市", ss.doDeepSearch("东市的铁匠").getApproxKeywords()[0].getKeywords()[0]);

		// An empty query gives no hit and no groups, and the page has no table.
		SearchResult empty = ss.doDeepSearch("");
		assertNull(empty.getMaxHit());
		assertEquals(0, empty.getApproxKeywords().length);
		assertFalse(GuideSimulator.buildHtml(empty).contains("<table"));
	}

	@Test
	public void pageOfAHitHoldsActionColumnsAndLinks() throws Exception {
		SearchService ss = start(new File(tmp.getRoot(), "index"), example());
		String html = GuideSimulator.buildHtml(ss.doDeepSearch("铁匠"));
		// The page heads the hit with its name in brackets, and it marks an action column with a
		// click prompt.
		assertTrue(html.contains("【铁匠】"));
		assertTrue(html.contains("[点击寻路]"));
		assertTrue(html.contains("<span class='colname'>位置:</span>"));
		// the content links item names that GuideItemKeywordRefactor found
		assertTrue(html.contains("<a href=\"javascript:OpenLink('长安城');\">长安城</a>"));
		// related keywords
		assertTrue(html.contains("您可能感兴趣的:<span class='nlink'><a href=\"javascript:OpenLink('强化装备');\">强化装备</a>"));
		// An item without an action column gets no click prompt.
		assertFalse(GuideSimulator.buildHtml(ss.doDeepSearch("金创药")).contains("[点击"));
	}

	@Test
	public void indexIsReusedForTheSameEditionAndRebuiltForANewOne() throws Exception {
		File index = new File(tmp.getRoot(), "index");
		File resource = example();
		start(index, resource);
		// The first start records the workbook's edition, which is read from cell 1 of row 0 on
		// the first sheet.
		assertEquals("2026.12.01", FileUtils.readFile(new File(index, "lastLoadEdition.log").getPath()));
		// The names are sorted because File.list gives them in no set order.
		String[] built = index.list();
		Arrays.sort(built);

		SearchService again = start(index, resource);
		String[] reused = index.list();
		Arrays.sort(reused);
		// For the same edition, the index folder holds the same file names, so it was not rebuilt.
		assertArrayEquals(built, reused);
		assertEquals("副本", again.doDeepSearch("地下城").getMaxHit().getName());

		HSSFWorkbook wb;
		try (FileInputStream in = new FileInputStream(resource)) {
			wb = new HSSFWorkbook(in);
		}
		// Changing only the edition cell is enough to force a rebuild.
		wb.getSheetAt(0).getRow(0).getCell(1).setCellValue("2026.12.02");
		try (FileOutputStream out = new FileOutputStream(resource)) {
			wb.write(out);
		}
		start(index, resource);
		assertEquals("2026.12.02", FileUtils.readFile(new File(index, "lastLoadEdition.log").getPath()));
		String[] rebuilt = index.list();
		Arrays.sort(rebuilt);
		// A rebuild leaves a different set of file names in the index folder.
		assertFalse(Arrays.equals(built, rebuilt));
	}

}

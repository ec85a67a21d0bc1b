/*
 * Each test writes a throwaway workbook with an edition sheet and an items sheet and loads it
 * through GuideItemManager with hyperlink keyword rewriting. It then checks one rule: rejected
 * input, dictionary segmentation, link rewriting, near-match scores, or the grouping and cleaning
 * of near keywords.
 */
package com.brivavex.tools.guide.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivavex.tools.guide.input.GuideItemKeywordRefactor;
import com.brivavex.tools.guide.input.GuideItemManager;
import com.brivavex.tools.guide.input.HyperLinkKeywordRefactor;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loading rules of GuideItemManager and the rules that the search rests on.
 */
public class GuideRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The edition goes in cell 1 of row 0 on the first sheet. The items sheet has a header row and
	 * then one row per item. The columns used are 0 name, 1 other names, 2 type, 4 subtype, 5
	 * comma-separated words that cleanUnwanted drops, and 6 text that becomes the item's first
	 * content column.
	 */
	private GuideItemManager load(String[]... items) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("edition").createRow(0).createCell(1).setCellValue("1");
		HSSFSheet sheet = wb.createSheet("items");
		sheet.createRow(0).createCell(0).setCellValue("name");
		for (int i = 0; i < items.length; i++) {
			HSSFRow row = sheet.createRow(i + 1);
			for (int j = 0; j < items[i].length; j++) {
				// An empty string creates no cell, so the loader sees an absent cell rather than
				// empty text.
				if (items[i][j].length() > 0) row.createCell(j).setCellValue(items[i][j]);
			}
		}
		File f = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			wb.write(out);
		}
		GuideItemManager gim = new GuideItemManager();
		GuideItemKeywordRefactor refactor = new GuideItemKeywordRefactor();
		// The loader turns item names in content into links through this rewriter.
		refactor.setKeywordRefactor(new HyperLinkKeywordRefactor());
		gim.setGuideItemKeywordRefactor(refactor);
		gim.setResourceFile(f.getPath());
		gim.initialize();
		return gim;
	}

	private void assertLoadFails(String[]... items) {
		try {
			load(items);
			fail("loaded");
		} catch (Exception e) {
			// Any exception passes as long as its message holds the given word.
			assertTrue(e.getMessage(), e.getMessage().contains("引导"));
		}
	}

	@Test
	public void repeatedNamesAndUnknownTypesAreRejected() {
		// The rejected cases are: the same name twice, one other name shared by two items, and a
		// type the loader does not accept.
		assertLoadFails(new String[]{"铁匠", "", "NPC"}, new String[]{"铁匠", "", "NPC"});
		assertLoadFails(new String[]{"铁匠", "师傅", "NPC"}, new String[]{"郎中", "师傅", "NPC"});
		assertLoadFails(new String[]{"铁匠", "", "怪物"});
	}

	@Test
	public void segmentsASentenceByTheDictionary() throws Exception {
		FMMSegment seg = new FMMSegment(load(
				new String[]{"长安城", "长安", "地名"}, new String[]{"东市", "", "地名"}, new String[]{"铁匠", "", "NPC"}));
		seg.initialize();
		// dSegment gives the dictionary words in order of position, both 长安城 and its prefix 长安,
		// followed by the Latin run abc. lSegment keeps only the longest word at each position.
		assertArrayEquals(new String[]{"铁匠", "长安城", "长安", "东市", "abc"}, seg.dSegment("铁匠在长安城东市abc"));
		assertArrayEquals(new String[]{"铁匠", "长安城", "东市"}, seg.lSegment("铁匠在长安城东市"));
		// Text with no dictionary words is split at the space, and the whole phrase comes last.
		assertArrayEquals(new String[]{"hello", "world", "hello world"}, seg.dSegment("hello world"));
	}

	@Test
	public void aNameInsideALinkedLongerNameIsNotLinkedAgain() throws Exception {
		GuideItemManager gim = load(new String[]{"长安城", "", "地名"}, new String[]{"长安", "", "地名"},
				new String[]{"铁匠", "", "NPC", "", "", "", "住在长安城，常去长安"});
		// The 长安 inside the linked 长安城 stays plain, while the later standalone 长安 gets its own
		// link.
		assertEquals("住在<a href=\"javascript:OpenLink('长安城');\">长安城</a>，常去<a href=\"javascript:OpenLink('长安');\">长安</a>",
				gim.getGuideItem("铁匠").getColumns().get(0).getContent());
	}

	@Test
	public void approxScoreAndEmptyQuery() throws Exception {
		ApproxMatcher matcher = new ApproxMatcher(load(new String[]{"强化装备", "", "功能"}, new String[]{"修理装备", "", "功能"}));
		matcher.initialize();
		// This pins the integer score for one character added to a two-character string.
		assertEquals(65, matcher.getApproxy("ab", "abc"));
		// At threshold 50, the one-character variant matches 强化装备 but not 修理装备, which differs in
		// more positions.
		assertArrayEquals(new String[]{"强化装备"}, matcher.getApproxWords("强化装被", 50));
		// All three lookups return an empty array, not null, for an empty query.
		assertEquals(0, matcher.getApproxWords("", 50).length);
		assertEquals(0, matcher.getApproxWords2("", 50).length);
		assertEquals(0, matcher.getLevenshteinApproxWords(0, "", 50).length);
	}

	@Test
	public void approxKeywordsAreGroupedBySubtypeAndCleaned() throws Exception {
		// Seven items share the subtype 道具, so the limit on a group's size can be seen. 东市 has its
		// own subtype and lists 道具1 and 道具2 in column 5.
		String[][] items = new String[8][];
		for (int i = 0; i < 7; i++) {
			items[i] = new String[]{"道具" + i, "", "名词", "", "道具"};
		}
		items[7] = new String[]{"东市", "", "地名", "", "城区", "道具1,道具2"};
		GuideItemManager gim = load(items);
		SearchService ss = new SearchService();
		ss.setResourceManager(gim);

		ApproxKeyword[] aks = ss.classifyApproxKeyword(gim.getGuideItem("道具0"),
				new String[]{"道具0", "东市", "道具1", "道具2", "道具3", "道具4", "道具5", "道具6", "无此条目"});
		// The given item itself and the unknown word are left out. The groups come as 城区 then 道具,
		// and the 道具 group keeps five of its six words, in input order.
		assertEquals(2, aks.length);
		assertEquals("城区", aks[0].getSubtype());
		assertArrayEquals(new String[]{"东市"}, aks[0].getKeywords());
		assertEquals("道具", aks[1].getSubtype());
		assertArrayEquals(new String[]{"道具1", "道具2", "道具3", "道具4", "道具5"}, aks[1].getKeywords());

		String[] words = {"道具1", "道具3"};
		// With no item, the very same array comes back. With 东市, the 道具1 it lists is removed.
		assertSame(words, ss.cleanUnwanted(words, null));
		assertArrayEquals(new String[]{"道具3"}, ss.cleanUnwanted(words, gim.getGuideItem("东市")));
	}

}

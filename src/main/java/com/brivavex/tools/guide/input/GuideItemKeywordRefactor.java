package com.brivavex.tools.guide.input;

import com.brivavex.tools.guide.Column;
import com.brivavex.tools.guide.GuideItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one instance in a static field; getInstance returns null until init has run.
 */
public class GuideItemKeywordRefactor {

	private static GuideItemKeywordRefactor instance;
	
	private KeywordRefactor keywordRefactor; // 关键字重构
	
	public static GuideItemKeywordRefactor getInstance() {
		return instance;
	}
	
	public void init() {
		instance = this;
	}

	/**
	 * 重构关键字
	 */
	public void refactor(List<GuideItem> src) {
		/*
		 * 排序字符串列表
		 */
		List<String> wordList = new ArrayList<String>();
		Map<String,Integer> wordMap = new HashMap<String,Integer>();
		for (GuideItem item : src) {
			wordList.add(item.getName());
			wordMap.put(item.getName(), item.getId());
			if (item.getOtherNames() != null) {
				for (String s : item.getOtherNames()) {
					wordList.add(s);
					wordMap.put(s, item.getId());
				}
			}
		}
		
		// Longest words first, so a long name is linked before a shorter name inside it. Words of
		// equal length keep their insertion order, because Collections.sort is stable.
		Collections.sort(wordList, new Comparator<String>() {
			public int compare(String word1, String word2) {
				if (word1.length() > word2.length()) return -1;
				else if (word1.length() < word2.length()) return 1;
				else return 0;
			}
		});
		
		for (GuideItem item : src) {
			List<Column> clist = item.getColumns();
			for(Column column : clist) {
				String content = column.getContent();
				for (String word : wordList) {
					// 排除自己
					if (item.isSameItem(word))
						continue;
					if (content.indexOf(word) != -1) {
						String replace = keywordRefactor.refactor(word);
						// Only the first occurrence of each word outside a link in a column is replaced.
						content = replaceContent(content, word, replace);
						column.setContent(content);
						System.out.println("[GuideItemKeywordRefactor] [replace] [item:"+item.getName()+"] [replace:"+word+"] [content:"+content+"]");
					}
				}
			}
		}

	}

	public String replaceContent(String src, String content, String replace) {
		// The word is quoted, so regex symbols in it are taken literally. Links already written
		// are matched whole and passed over, so a word inside one of them is not replaced.
		Matcher m = Pattern.compile("<a [^>]*>.*?</a>|(" + Pattern.quote(content) + ")").matcher(src);
		while (m.find()) {
			if (m.group(1) != null)
				return src.substring(0, m.start()) + replace + src.substring(m.end());
		}
		return src;
	}

	public KeywordRefactor getKeywordRefactor() {
		return keywordRefactor;
	}

	public void setKeywordRefactor(KeywordRefactor keywordRefactor) {
		this.keywordRefactor = keywordRefactor;
	}

}

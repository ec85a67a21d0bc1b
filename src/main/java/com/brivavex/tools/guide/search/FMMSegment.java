/*
 * Splits text into dictionary terms, the dictionary being the guide item names and alternate names
 * loaded by initialize, which must run before segmenting or every lookup misses. dSegment collects
 * every dictionary word starting at each position, adds runs of single-byte text, and logs the
 * result with its timing. lSegment does forward maximum matching, consuming the longest match and
 * moving past it. Both cap candidates at 11 characters or the end of the sentence, and fileSegment
 * runs each line of a file through dSegment.
 */
package com.brivavex.tools.guide.search;

import com.brivavex.tools.guide.GuideItem;
import com.brivavex.tools.guide.input.GuideItemManager;
import com.brivavex.tools.text.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FMM正向最大匹配算法
 * 
 */
public class FMMSegment {
    private static Logger cat = LoggerFactory.getLogger(FMMSegment.class.getName());

    private GuideItemManager resourceManager;
    /**
     * Used as a set: only keys matter and every value is TRUE, so repeated names collapse into one
     * entry.
     */
    private Map<String, Boolean> wordMap;

    public FMMSegment(GuideItemManager resourceManager) {
        this.resourceManager = resourceManager;
        wordMap = new HashMap<String, Boolean>();
    }

    public void initialize() {
        for (GuideItem item : resourceManager.getGuideItemList()) {
            wordMap.put(item.getName(), Boolean.TRUE);
            if (item.getOtherNames() != null) {
                for (String s : item.getOtherNames()) {
                    wordMap.put(s, Boolean.TRUE);
                }
            }
        }
    }

    /**
     * 正向切词，收集每个位置开始的所有词典词
     */
    public String[] dSegment(String Sentence) {
        long now = System.currentTimeMillis();
        int senLen = Sentence.length();
        int i = 0, j = 0, N;
        int M = 12;
        boolean bFind = false;
        ArrayList cutlist = new ArrayList();
        while (i < senLen) {
            // Caps the candidate end: with senLen 20 and i 2, N is 14 and the longest candidate is
            // substring(2,13), 11 chars; with i 10, N is 21 so the first candidate runs to the
            // end.
            N = (i + M) < senLen ? (i + M) : senLen + 1;
            bFind = false;
            for (j = N - 1; j > i; j--) {
                String word = Sentence.substring(i, j);
                // All single-byte words are left to the run handling below; i never jumps on a
                // match, so overlapping and nested words are all kept, longest first.
                if (word.length() > 1 && !enword(word) && wordMap.containsKey(word)) {
                    cutlist.add(word);
                    bFind = true;
                    if (j == i + 1) {
                        i++;
                        break;
                    }
                } else {
                    if (j == i + 1) {
                        i++;
                        break;
                    }
                }
            }
        }

        // With no dictionary word in an all single-byte sentence, letter runs longer than 2 are
        // added, then the whole sentence; for "ab cde" the result is cde, ab cde.
        if (cutlist.size() == 0 && enword(Sentence)) {
            String en = "";
            boolean cnew = true;
            for (i = 0; i < Sentence.length(); i++) {
                String s = Sentence.substring(i, i + 1);
                if (s.matches("[a-zA-Z]*")) {
                    if (cnew) {
                        en = s;
                    } else
                        en += s;
                    cnew = false;
                } else {
                    if (en.length() > 2)
                        cutlist.add(en);
                    en = "";
                    cnew = true;
                }
            }
            if (!cnew && en.length() > 2 && !en.equals(Sentence))
                cutlist.add(en);
            cutlist.add(Sentence);
        } else {
            // Otherwise single-byte runs ended by a multi-byte char or the sentence end are kept
            // if longer than 2 and not made only of digits, dots and asterisks, so in 价格12.50元 the
            // run 12.50 is dropped.
            String en = "";
            boolean cnew = true;
            for (i = 0; i < Sentence.length(); i++) {
                String s = Sentence.substring(i, i + 1);
                if (s.getBytes().length == 1) {
                    if (cnew) {
                        en = s;
                    } else
                        en += s;
                    cnew = false;
                } else {
                    // 跳过数字 0-9
                    if (en.length() > 2 && !en.matches("\\d+") && !en.matches("[\\d*.\\d*]*"))
                        cutlist.add(en);
                    en = "";
                    cnew = true;
                }
            }
            if (!cnew && en.length() > 2 && !en.matches("\\d+") && !en.matches("[\\d*.\\d*]*"))
                cutlist.add(en);
        }

        String[] str = (String[]) cutlist.toArray(new String[0]);
        long elapsed = System.currentTimeMillis() - now;
        cat.info("[segword] [" + Sentence + "] [" + StringUtil.arrayToString(str, "|") + "] [" + elapsed + "ms]");
        return str;
    }

    /**
     * True when each char encodes to one byte under the platform default charset; an empty word
     * counts as true.
     */
    private boolean enword(String word) {
        for (int i = 0; i < word.length(); i++) {
            if (word.substring(i, i + 1).getBytes().length > 1)
                return false;
        }
        return true;
    }

    /**
     * 正向最大匹配切词
     */
    public String[] lSegment(String Sentence) {
        int senLen = Sentence.length();
        int i = 0, j = 0, N;
        int M = 12;
        boolean bFind = false;
        LinkedList cutlist = new LinkedList();
        while (i < senLen) {
            N = (i + M) < senLen ? (i + M) : senLen + 1;
            bFind = false;
            for (j = N - 1; j > i; j--) {
                String word = Sentence.substring(i, j);
                // The first hit is the longest, since j counts down; i jumps to its end, and a
                // one-char hit is consumed without being added.
                if (wordMap.containsKey(word)) {
                    if (word.length() > 1) {
                        cutlist.add(word);
                    }
                    bFind = true;
                    i = j;
                    break;
                } else {
                    if (j == i + 1) {
                        i = j;
                        break;
                    }
                }
            }
        }
        return (String[]) cutlist.toArray(new String[0]);
    }

    /**
     * Each line's segmentation shows only in the log; results are not collected and the method
     * returns null. Read errors are rethrown unchecked.
     */
    public String[] fileSegment(String fileName) {
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            String s;
            while ((s = in.readLine()) != null) {
                dSegment(s);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
    }

}

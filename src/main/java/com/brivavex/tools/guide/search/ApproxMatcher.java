/*
 * Suggests guide item names that are close to a query string. initialize copies item names into a
 * static array that every instance shares; until it runs, that array is null and the search
 * methods fail. Each search method skips names whose length is three or more times the query's, or
 * the reverse. It scores the rest with one of three measures and keeps those at or above the
 * threshold that do not equal the query ignoring case. It returns them ordered by falling score
 * through quicksort.
 */
package com.brivavex.tools.guide.search;

import com.brivavex.tools.guide.GuideItem;
import com.brivavex.tools.guide.input.GuideItemManager;
import com.brivavex.tools.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApproxMatcher{

	protected static ApproxMatcher m_self = null;

	protected static Logger cat = LoggerFactory.getLogger("com.brivavex.tools.guide.search");
	
	private static String[]	dicwords_doc = null;
	
	/**
	 * Weights of the three score factors; their product, 32000, is the divisor that brings the
	 * best case to 100.
	 */
	private static int PER_S = 40; //全匹配
	private static int PER_W = 40; //首字匹配
	private static int PER_L = 20; //长度匹配
	
	private GuideItemManager resourceManager;
	
	public ApproxMatcher(GuideItemManager resourceManager) {
	    this.resourceManager = resourceManager;
	}
	
	/**
	 * Only main names longer than one character are indexed, not aliases; this keeps each name's
	 * length, which the search filter divides by, above zero.
	 */
	public void initialize() {
		List<GuideItem> glist = resourceManager.getGuideItemList();
		ArrayList<String> doclist = new ArrayList<String>();
		for(GuideItem item : glist) {
		    String s = item.getName();
		    if(s.length()>1) {
		        doclist.add(s);
		    }
		}	
        dicwords_doc = doclist.toArray(new String[0]);
        cat.info("[doc] [initilized] [" + dicwords_doc.length + "]");
        cat.info("[per] [initialized] [" + PER_S + "] [" + PER_W + "] [" + PER_L+"]");
	}

	public String[] getApproxWords2(String source,int approx) {
	    long now = System.currentTimeMillis();
	    ArrayList<String> wlist = new ArrayList<String>();
	    ArrayList<Integer> alist = new ArrayList<Integer>();
	    for (int i = 0; i < dicwords_doc.length; i++) {
	        int len1 = source.length();
	        int len2 = dicwords_doc[i].length();
	        // The integer division passes while neither length is three or more times the other: 2
	        // against 5 passes, 2 against 6 does not. An empty source matches no word.
	        if (len1 > 0 && len1/len2<3 && len2/len1 < 3) {
	            int approxy = getApproxy2(source,dicwords_doc[i]);
	            // Case is ignored here, so a query that equals a name apart from case never
	            // suggests that name.
	            if (approxy >= approx && !source.toUpperCase().equals(dicwords_doc[i].toUpperCase())) {
	                wlist.add(dicwords_doc[i]);
	                alist.add(new Integer(approxy));
	            }
	        }
	    }
	    if(wlist.size() > 0) {
	        int approxes[] = new int[alist.size()];
	        for (int i = 0; i < approxes.length; i++) {
	            approxes[i] = alist.get(i).intValue();
	        }
	        this.quicksort(wlist, approxes, 0, approxes.length - 1);
	        String[] words = wlist.toArray(new String[0]);
	        // The cut to ten feeds only the debug log; the returned array holds every match,
	        // highest score first.
	        String[] topWords = new String[words.length > 10 ? 10 : words.length];
	        System.arraycopy(words, 0, topWords, 0, topWords.length);
	        if(cat.isDebugEnabled())
	            cat.debug("[match] [common] ["+source+"] ["+approx+"] ["+wlist.size()+"] ["+StringUtil.arrayToString(topWords,",")+"] ["+(System.currentTimeMillis()-now)+"ms]");
	        return words;
	    } else {
	        if(cat.isDebugEnabled())
	            cat.debug("[match] [common] ["+source+"] ["+approx+"] [none] ["+(System.currentTimeMillis()-now)+"ms]");
	        return new String[0];
	    }
	}

	public String[] getApproxWords(String source,int approx) {
	    long now = System.currentTimeMillis();
	    ArrayList<String> wlist = new ArrayList<String>();
	    ArrayList<Integer> alist = new ArrayList<Integer>();
	    for (int i = 0; i < dicwords_doc.length; i++) {
	        int len1 = source.length();
	        int len2 = dicwords_doc[i].length();
	        if (len1 > 0 && len1/len2<3 && len2/len1 < 3) {
	            int approxy = getApproxy(source,dicwords_doc[i]);
	            if (approxy >= approx && !source.toUpperCase().equals(dicwords_doc[i].toUpperCase())) {
	                wlist.add(dicwords_doc[i]);
	                alist.add(new Integer(approxy));
	            }
	        }
	    }
	    if(wlist.size() > 0) {
	        int approxes[] = new int[alist.size()];
	        for (int i = 0; i < approxes.length; i++) {
	            approxes[i] = alist.get(i).intValue();
	        }
	        this.quicksort(wlist, approxes, 0, approxes.length - 1);
	        String[] words = wlist.toArray(new String[0]);
	        // This variant logs up to a hundred words but likewise returns them all.
	        String[] topWords = new String[words.length > 100 ? 100 : words.length];
	        System.arraycopy(words, 0, topWords, 0, topWords.length);
	        if(cat.isDebugEnabled())
	            cat.debug("[match] [common] ["+source+"] ["+approx+"] ["+wlist.size()+"] ["+StringUtil.arrayToString(topWords,",")+"] ["+(System.currentTimeMillis()-now)+"ms]");
	        return words;
	    } else {
	        if(cat.isDebugEnabled())
	            cat.debug("[match] [common] ["+source+"] ["+approx+"] [none] ["+(System.currentTimeMillis()-now)+"ms]");
	        return new String[0];
	    }
	}
	/**
	 * Each upper-cased source character is looked for in the part of the word after the previous
	 * hit, so hits must keep their order; a miss leaves the search start unchanged. cony counts
	 * hits and cont counts hits found right at the search start. With slen the shorter length, the
	 * score multiplies cony/slen, cont/slen and the shorter-to-longer length ratio, and it is 0
	 * whenever cont is 0. Example: "ab" against "abc" gives per1 = 40, per2 = 40, per3 = 2*20/3 =
	 * 13, so 40*40*13*100/32000 = 65.
	 */
	public int getApproxy(String source,String word) {
		int len1 = source.length();
		int len2 = word.length();
		String tword = word.toUpperCase();
		String tsource = source.toUpperCase();
		int cony = 0;
		String s1;
		int pos = -1;
		int cont = 0;
		for (int i=0;i<len1;i++) {
			s1 = tsource.substring(i,i+1);
			tword = tword.substring(pos+1);
			pos = tword.indexOf(s1);
			if(pos!=-1) {
				cony++;
				if(pos==0) {
					cont++;
				}
			}
		}
		int slen = len1>len2?len2:len1;
		int approxy = 0;
		int per1 = (cony*PER_S)/slen;
		int per2 = (cont*PER_W)/slen;
		int per3 = 0;
		if(slen==len1) {
			per3 = (len1*PER_L)/len2;
		} else {
			per3 = (len2*PER_L)/len1;
		}
		approxy = (per1*per2*per3*100)/(PER_S*PER_W*PER_L);
		return approxy;
	}

	/**
	 * Same score as getApproxy, reading each source character with charAt instead of a
	 * one-character substring.
	 */
	public int getApproxy2(String source,String word) {
	    int len1 = source.length();
	    int len2 = word.length();
	    String tword = word.toUpperCase();
	    String tsource = source.toUpperCase();
	    int cony = 0;
	    char s1;
	    int pos = -1;
	    int cont = 0;
	    for (int i=0;i<len1;i++) {
	        s1 = tsource.charAt(i);
	        tword = tword.substring(pos+1);
	        pos = tword.indexOf(s1);
	        if(pos!=-1) {
	            cony++;
	            if(pos==0) {
	                cont++;
	            }
	        }
	    }
	    int slen = len1>len2?len2:len1;
	    int approxy = 0;
	    int per1 = (cony*PER_S)/slen;
	    int per2 = (cont*PER_W)/slen;
	    int per3 = 0;
	    if(slen==len1) {
	        per3 = (len1*PER_L)/len2;
	    } else {
	        per3 = (len2*PER_L)/len1;
	    }
	    approxy = (per1*per2*per3*100)/(PER_S*PER_W*PER_L);
	    return approxy;
	}
	
    /**
     * Same filtering and ordering as getApproxWords, but scored by edit distance; the debug log
     * lists up to ten.
     */
    public String[] getLevenshteinApproxWords(int type,String source,int approx) {
        long now = System.currentTimeMillis();
        ArrayList<String> wlist = new ArrayList<String>();
        ArrayList<Integer> alist = new ArrayList<Integer>();
        for (int i = 0; i < dicwords_doc.length; i++) {
            int len1 = source.length();
            int len2 = dicwords_doc[i].length();
            if (len1 > 0 && len1/len2<3 && len2/len1 < 3) {
                int approxy = getLevenshteinApproxy(source,dicwords_doc[i]);
                if (approxy >= approx && !source.toUpperCase().equals(dicwords_doc[i].toUpperCase())) {
                    wlist.add(dicwords_doc[i]);
                    alist.add(new Integer(approxy));
                }
            }
        }
        if(wlist.size() > 0) {
            int approxes[] = new int[alist.size()];
            for (int i = 0; i < approxes.length; i++) {
                approxes[i] = alist.get(i).intValue();
            }
            quicksort(wlist, approxes, 0, approxes.length - 1);
            String[] words = wlist.toArray(new String[0]);
            String[] topWords = new String[words.length > 10 ? 10 : words.length];
            System.arraycopy(words, 0, topWords, 0, topWords.length);
            if(cat.isDebugEnabled())
                cat.debug("[match] [Levenshtein] ["+source+"] ["+approx+"] ["+wlist.size()+"] ["+StringUtil.arrayToString(topWords,",")+"] ["+(System.currentTimeMillis()-now)+"ms]");
            return words;
        } else {
            if(cat.isDebugEnabled())
                cat.debug("[match] [Levenshtein] ["+source+"] ["+approx+"] [none] ["+(System.currentTimeMillis()-now)+"ms]");
            return new String[0];
        }
    }
    
	/**
	 * The case-insensitive edit distance becomes a percentage of the shorter length: "abc" against
	 * "abd" has distance 1, so (3 - 1) * 100 / 3 = 66. A distance larger than the shorter length
	 * gives a negative score.
	 */
	public int getLevenshteinApproxy(String source,String word) {
	    int len1 = source.length();
	    int len2 = word.length();
	    String tword = word.toUpperCase();
	    String tsource = source.toUpperCase();
	    int distance = StringUtils.getLevenshteinDistance(tsource, tword);
	    int slen = len1>len2?len2:len1;
	    int approxy = ((slen-distance)*100)/slen;
	    return approxy;
	}

	
    /**
     * Sorts hits from high to low between left and right inclusive, making each swap in list too
     * so every word keeps its score. The pivot is the middle score, and words with equal scores
     * may change order.
     */
    public void quicksort(List list, int[] hits, int left, int right) {
        int i = left;
        int j = right;
        int X = hits[(left + right) / 2];
        while (i <= j) {
            while ((hits[i] > X) && (i < right)) {
                i++;
            }
            while ((hits[j] < X) && (j > left)) {
                j--;
            }
            if (i <= j) {
                int Y = hits[i];
                hits[i] = hits[j];
                hits[j] = Y;
                Object tmp = list.get(i);
                list.set(i,list.get(j));
                list.set(j,tmp);
                i++;
                j--;
            }
        }
        if (i < right) {
            quicksort(list, hits, i, right);
        }
        if (j > left) {
            quicksort(list, hits, left, j);
        }
    }
    
}

/*
 * Holds a search outcome: one best-matching guide item and an array of approximate keywords, set
 * and read through plain accessors that do no checks.
 */
package com.brivavex.tools.guide.search;

import com.brivavex.tools.guide.GuideItem;

public class SearchResult {
    private GuideItem maxHit;
    private ApproxKeyword approxKeywords[];

    public GuideItem getMaxHit() {
        return maxHit;
    }

    public void setMaxHit(GuideItem maxHit) {
        this.maxHit = maxHit;
    }

    public ApproxKeyword[] getApproxKeywords() {
        return approxKeywords;
    }

    public void setApproxKeywords(ApproxKeyword[] approxKeywords) {
        this.approxKeywords = approxKeywords;
    }
}

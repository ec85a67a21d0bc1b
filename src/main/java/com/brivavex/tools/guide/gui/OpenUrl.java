package com.brivavex.tools.guide.gui;

import com.brivavex.tools.guide.search.SearchResult;
import com.brivavex.tools.guide.search.SearchService;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.widgets.Text;

/**
 * JavaScript-callable bridge. Calling OpenUrl(keyword) from the page reruns the search, replaces
 * the page and copies the keyword into the input box.
 */
public final class OpenUrl extends BrowserFunction
{
    private Browser browser;
    private SearchService searchService;
    private Text text;

    /**
     * Create the interface between the Java Browser Functions and the
     * JavaScript functions
     *
     * @param browser
     *            the parent browser for these functions
     * @param functionName
     *            the name of the javaScript function
     */

    public OpenUrl(Browser browser, String functionName, SearchService searchService, Text text)
    {
        super(browser, functionName);
        this.browser = browser;
        this.searchService = searchService;
        this.text = text;
    }

    public Object function(Object[] args)
    {
    	System.out.println("javascript called: "+args[0]);
        // Assumes at least one argument. String.valueOf makes a null argument the keyword "null".
        String keyword =  String.valueOf(args[0]);
    	SearchResult sr = searchService.doDeepSearch(keyword);
    	String html = GuideSimulator.buildHtml(sr);
    	System.out.println("[link_search] [keyword:"+keyword+"] [item:"+(sr.getMaxHit()!=null?sr.getMaxHit().getName():"NULL")+"] [approx:"+sr.getApproxKeywords().length+"] ["+html+"]");
    	browser.setText(html) ;
    	// Keeps the input box in step with the clicked keyword.
    	text.setText(keyword);
        return super.function(args);
    }
}

/*
 * Runs a desktop SWT window for trying guide searches: init wires a resource manager with keyword
 * refactors into a SearchService and builds it, and run shows either an error dialog or the search
 * UI. The button, the Enter key and links in the page each call doDeepSearch with a keyword and
 * hand the SearchResult to buildHtml, whose page is loaded into the Browser. Links in that page
 * call a JavaScript OpenLink, which calls the OpenUrl function registered on the browser, so a
 * click goes back through the same search path. init must run before run, and the path setters
 * must run before init.
 */
package com.brivavex.tools.guide.gui;

import com.brivavex.tools.guide.Column;
import com.brivavex.tools.guide.GuideItem;
import com.brivavex.tools.guide.ItemType;
import com.brivavex.tools.guide.input.GuideItemKeywordRefactor;
import com.brivavex.tools.guide.input.GuideItemManager;
import com.brivavex.tools.guide.input.HyperLinkKeywordRefactor;
import com.brivavex.tools.guide.search.ApproxKeyword;
import com.brivavex.tools.guide.search.SearchResult;
import com.brivavex.tools.guide.search.SearchService;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 引导模拟器
 */
public class GuideSimulator {


	/**
	 * Created in init; the same instance serves every search the window starts.
	 */
	private SearchService searchService;
	/**
	 * Set only when init catches an exception; run then shows a dialog instead of the search
	 * window.
	 */
	private boolean initFailed;
	private String failMessage;

	/**
	 * Defaults read only by init, so setIndexPath and setResourceFile take effect only when called
	 * before init.
	 */
	private String indexPath = "e:/guidesearch";
	private String resourceFile = "E:/gamepj/sqagecore/common_tools/conf/guidebook/example.xls";

	/**
	 * Order matters: the resource manager gets its keyword refactor chain and file and is
	 * initialized before the SearchService receives it, and the service initializes itself only
	 * after its index directory is set. Any exception is caught, logged and recorded in initFailed
	 * and failMessage instead of propagating.
	 */
	public void init()
	{
		try {
			searchService = new SearchService();
			searchService.setIndexDir(indexPath);

			GuideItemManager gim = new GuideItemManager();
			GuideItemKeywordRefactor guideItemKeywordRefactor = new GuideItemKeywordRefactor();
			HyperLinkKeywordRefactor refactor = new HyperLinkKeywordRefactor();
			guideItemKeywordRefactor.setKeywordRefactor(refactor);
			gim.setGuideItemKeywordRefactor(guideItemKeywordRefactor);
			gim.setResourceFile(resourceFile);
			gim.initialize();
			searchService.setResourceManager(gim);

		    searchService.initialize();
		} catch (Exception e) {
			System.out.println("初始化时发生异常");
			e.printStackTrace();
			initFailed = true;
			failMessage = e.getMessage();
		}
	}

	public void setIndexPath(String indexPath)
	{
		this.indexPath = indexPath;
	}

	public void setResourceFile(String resourceFile)
	{
		this.resourceFile = resourceFile;
	}

	/**
	 * Blocks until the window closes; on failure it shows only the message box and returns without
	 * building the search controls.
	 */
	public void run()
	{
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("引导精灵模拟器");
		if(initFailed)
		{
			MessageBox dialog = new MessageBox(shell, SWT.OK|SWT.ICON_INFORMATION);
			dialog.setText("");
			dialog.setMessage("模拟器初始化失败，请检查配置文件或联系管理员："+ failMessage);
			dialog.open();

		}
		else
		{

			Label label = new Label(shell, SWT.CENTER);
			label.setText("关键字或提问:");
			label.setBounds(0,10,80,25);

			final Text inputText = new Text(shell,SWT.LEAD | SWT.BORDER);
			inputText.setBounds(85,8,300,25);

			Button button = new Button(shell,SWT.PUSH);
			button.setBounds(390,6,60,30);
			button.setText(" 确 定 ");
			button.setData(Boolean.FALSE);

			ScrolledComposite sc1 = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			sc1.setBounds(2,45,600,600);
			final Composite composite = new Composite(sc1, SWT.NONE);
			sc1.setContent(composite);
			composite.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			composite.setSize(595, 590);

			final Browser browser = new Browser(composite, SWT.NONE);
			browser.setText("<html></html>");
			browser.setSize(595, 590);
			// registers the OpenUrl javascript function on the browser
			new OpenUrl(browser, "OpenUrl", searchService, inputText);
			button.addMouseListener(new MouseListener(){

				public void mouseDoubleClick(MouseEvent event) {
				}

				// Searches on mouse press, not release or click, then logs the keyword, the top
				// hit name or NULL, the approximate count and the full HTML before showing the
				// page.
				public void mouseDown(MouseEvent event) {
					String keyword = inputText.getText();
					SearchResult sr = searchService.doDeepSearch(keyword);
					String html = buildHtml(sr);
					System.out.println("[mouse_down_search] [keyword:"+keyword+"] [item:"+(sr.getMaxHit()!=null?sr.getMaxHit().getName():"NULL")+"] [approx:"+sr.getApproxKeywords().length+"] ["+html+"]");
					browser.setText(html) ;

				}

				public void mouseUp(MouseEvent event) {
				}
			});

			inputText.addKeyListener(new KeyListener() {

				public void keyPressed(KeyEvent event) {
					// Enter in the box searches like the button.
					if(event.keyCode == SWT.CR)
					{
						String keyword = inputText.getText();
						SearchResult sr = searchService.doDeepSearch(keyword);
						String html = buildHtml(sr);
						System.out.println("[key_press_search] [keyword:"+keyword+"] [item:"+(sr.getMaxHit()!=null?sr.getMaxHit().getName():"NULL")+"] [approx:"+sr.getApproxKeywords().length+"] ["+html+"]");
						browser.setText(html) ;
					}
				}

				public void keyReleased(KeyEvent event) {
				}

			});

			shell.pack();
			shell.open();
			// Standard SWT event loop: dispatch pending events, sleep when none, and dispose the
			// display once the shell is closed.
			while(!shell.isDisposed())
			{
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			display.dispose();
		}
	}

	public SearchService getSearchService() {
		return searchService;
	}

	/**
	 * Escapes the five HTML-special characters. String.valueOf turns null into "null". For
	 * example, a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String s)
	{
		String v = String.valueOf(s);
		StringBuilder out = new StringBuilder(v.length());
		for(int i = 0; i < v.length(); i++)
		{
			char c = v.charAt(i);
			switch(c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJsInAttr(String s)
	{
		String v = String.valueOf(s);
		StringBuilder out = new StringBuilder(v.length());
		for(int i = 0; i < v.length(); i++)
		{
			char c = v.charAt(i);
			if(c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '%' || c < 0x20 || c == '\u2028' || c == '\u2029')
			{
				out.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				out.append(c);
			}
		}
		return escapeHtml(out.toString());
	}

	/**
	 * Renders a SearchResult as a complete HTML page with up to three sections: the top hit with
	 * its columns, its related keywords, and the approximate keywords. Keyword links call
	 * OpenLink, which forwards to the OpenUrl browser function, so the links only work in a
	 * Browser where that function has been registered.
	 */
	public static String buildHtml(SearchResult sr)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<html><head>");
		sb.append("<style type='text/css'>" +
				"p {margin-left:10px;height:20px;}" +
				".iname {}" +
				".colname {color:red;}" +
				".colhigh {color:blue;}" +
				".nlink {color:green;padding:10px;}" +
				"</style>");
		sb.append("<script type=\"text/javascript\" language=\"javascript\">" +
				"function OpenLink(url) {" +
				"	OpenUrl(url);" +
				"	return \"\";" +
				"}" +
				"</script>"
		);
		sb.append("</head><body>");
		GuideItem item = sr.getMaxHit();
		if(item != null)
		{
			sb.append("<table border='0' width='100%'>");
			sb.append("<tr><td colspan='2'>【"+escapeHtml(item.getName()) +"】");
			// 名词 items get no action link; the other four types get a link that only shows an
			// alert naming the item and its typeProp, and NPC and 地名 produce the same 寻路 text.
			if(item.getType() != ItemType.名词)
			{
				//增加链接
				if(item.getType() == ItemType.功能)
				{
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:window.alert('点击了打开功能["+ escapeJsInAttr(item.getName()) +"("+ escapeJsInAttr(String.valueOf(item.getTypeProp())) +")"+"]');\">[点击打开]</a>");
				}
				else if(item.getType() == ItemType.NPC)
				{
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:window.alert('点击了打开寻路["+ escapeJsInAttr(item.getName()) +"("+ escapeJsInAttr(String.valueOf(item.getTypeProp())) +")"+"]');\">[点击寻路]</a>");
				}
				else if(item.getType() == ItemType.地名)
				{
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:window.alert('点击了打开寻路["+ escapeJsInAttr(item.getName()) +"("+ escapeJsInAttr(String.valueOf(item.getTypeProp())) +")"+"]');\">[点击寻路]</a>");
				}
				else if(item.getType() == ItemType.NPC功能)
				{
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:window.alert('点击了寻路并打开功能["+ escapeJsInAttr(item.getName()) +"("+ escapeJsInAttr(String.valueOf(item.getTypeProp())) +")"+"]');\">[点击寻路并打开功能]</a>");
				}

			}
			sb.append("</td></tr>");
			List<Column> columns = item.getColumns();
			for(Column col : columns)
			{
				// Each column is a row with an empty 10% indent cell; the name prefix appears only
				// when the name is non-null and non-empty.
				sb.append("<tr><td width='10%'>&nbsp;</td><td width='90%'>");
				if(col.getName()!= null && col.getName().length() > 0)
				{
					sb.append("<span class='colname'>" +escapeHtml(col.getName())+":</span>" +col.getContent() + "</td></tr>");
				}
				else
				{
					sb.append(col.getContent() + "</td></tr>");
				}
			}
			sb.append("</table>");
		}
		//相关的推荐
		if(sr.getMaxHit() != null && sr.getMaxHit().getRelatedKeywords() != null && sr.getMaxHit().getRelatedKeywords().length > 0)
		{
			sb.append("<br><table border='0' width='100%'>");
			sb.append("<tr><td width='100%'>您可能感兴趣的:");
			for(String word : sr.getMaxHit().getRelatedKeywords())
			{

				sb.append("<span class='nlink'><a href=\"javascript:OpenLink('" +escapeJsInAttr(word)+ "');\">"+escapeHtml(word)+"</a></span>");
			}
			sb.append("</td></tr></table>");
		}
		//近似结果
		if(sr.getApproxKeywords() != null && sr.getApproxKeywords().length > 0)
		{
			sb.append("<br><br><table border='0' width='100%'>");
			// The heading depends on whether a top hit exists: related entries beside a hit, or a
			// did-you-mean prompt without one.
			if(item != null)
				sb.append("<tr><td width='100%'>相关的条目:");
			else
				sb.append("<tr><td width='100%'>您是不是在找:");
			ApproxKeyword[] aks = sr.getApproxKeywords();
			// One group is rendered as a flat run of links; several groups get a nested table with
			// one row each, prefixed by the group's subtype when non-empty.
			if(aks.length == 1)
			{
				for(String word : aks[0].getKeywords())
				{
					sb.append("<span class='nlink'><a href=\"javascript:OpenLink('" +escapeJsInAttr(word)+ "');\">"+escapeHtml(word)+"</a></span>");
				}
			}
			else
			{
				sb.append("<br><table width='100%'>");
				for(ApproxKeyword ak : aks)
				{
					sb.append("<tr><td>");
					if(ak.getSubtype() != null && ak.getSubtype().length() !=0)
					{
						sb.append(escapeHtml(ak.getSubtype()) + ":");
					}
					for(String word : ak.getKeywords())
					{
						sb.append("<span class='nlink'><a href=\"javascript:OpenLink('" +escapeJsInAttr(word)+ "');\">"+escapeHtml(word)+"</a></span>");
					}
					sb.append("</tr>");
				}
				sb.append("</table>");
			}
			sb.append("</td></tr></table>");

		}

		sb.append("</body></html>");
		return sb.toString();
	}

	public static void main(String[] args)
	{
		GuideSimulator sim = new GuideSimulator();
		// Any argument at all switches both paths to guideindex and guider.xls under the working
		// directory; the argument's value is not read.
		if(args.length > 0)
		{
			String rootDir = System.getProperty("user.dir");
			String indexPath = rootDir + File.separator + "guideindex";
			String resourceFile = rootDir + File.separator + "guider.xls";
			sim.setIndexPath(indexPath);
			sim.setResourceFile(resourceFile);
		}

		sim.init();
		sim.run();
	}

}

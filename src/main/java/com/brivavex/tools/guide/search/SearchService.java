/*
 * Builds a Lucene index of guide items and answers keyword lookups against it, pairing an exact
 * name map with ranked approximate suggestions. initialize() must run after setIndexDir and
 * setResourceManager. It fills exactMap, rebuilds the on-disk index only when the resource edition
 * changes, then searches an in-memory copy of that index. doExactSearch and doDeepSearch first
 * look up an exact hit, then gather approximate words from ApproxMatcher. When too few words are
 * found, they add index hits, which ultraSort scores and quicksort orders. classifyApproxKeyword
 * then groups the final names by subtype into the SearchResult.
 */
package com.brivavex.tools.guide.search;

import com.brivavex.tools.guide.Column;
import com.brivavex.tools.guide.GuideItem;
import com.brivavex.tools.guide.input.GuideItemManager;
import com.brivavex.tools.text.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cn.ChineseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.store.RAMDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 导引查询服务
 */
public class SearchService {

	/**
	 * Assigned only as the last step of initialize(), so getInstance() returns null until an
	 * initialize() call has completed without throwing.
	 */
	protected static SearchService m_self = null;

	protected static final Logger log = LoggerFactory.getLogger(SearchService.class.getName());
	
	/**
	 * Filesystem directory that holds the Lucene index and the lastLoadEdition.log edition marker.
	 */
	protected String indexDir;

	protected GuideItemManager resourceManager;

	/**
	 * Threshold for doExactSearch: when fewer approximate words than this survive filtering, index
	 * hits are added to the suggestions.
	 */
	protected int approxWordsNum = 5;
	
	/**
	 * Caps the names taken from index hits: the collecting loops stop once the list exceeds this,
	 * so at most 11 are added with the default 10.
	 */
	protected int maxApproxWordsNum = 10;
	
	/**
	 * Opened over a RAMDirectory copy of indexDir, so queries read what was on disk when
	 * initialize() ran.
	 */
	private Searcher searcher = null;
	
	private FMMSegment fseg = null;
	
	ApproxMatcher matcher = null;
	
	private int total = 0;
	
	/**
	 * Maps each lowercased item name and lowercased other name to the item id; a later put for the
	 * same string replaces the earlier id.
	 */
	protected Map<String,Integer> exactMap;
	
	public static SearchService getInstance(){
		return m_self;
	}

	/**
	 * exactMap must exist before buildIndex(), which fills it in both of its branches; the reader
	 * is opened only afterwards so the copy sees the rebuilt index.
	 */
	public void initialize() throws Exception {
		
		//
		// 增加精确值
		//
		exactMap = new HashMap<String,Integer>();	
		
		buildIndex();

		IndexReader reader = IndexReader.open(new RAMDirectory(indexDir));

		searcher = new IndexSearcher(reader);
		
		fseg = new FMMSegment(resourceManager);
		
		fseg.initialize();
		
		matcher = new ApproxMatcher(resourceManager);
		matcher.initialize();
				
		m_self = this;
		
		System.out.println("[导引系统初始化] [索引是否存在:"+IndexReader.indexExists(indexDir)+"] [docNum:"+reader.numDocs()+"] [" + SearchService.class.getName() + "] [initialized]");

		
	}



	/**
	 * 创建系统索引
	 *
	 * @throws Exception
	 */
	private void buildIndex() throws Exception {

		long now = System.currentTimeMillis();
		
		System.out.println("[正在创建导引系统索引] [loading...]");
		
		String lastLoadEditionFile = indexDir + "/lastLoadEdition.log";
		
		FileUtils.chkFolder(lastLoadEditionFile);
		
		String lastLoad = "";
		
		if(new File(lastLoadEditionFile).exists()){
			
			lastLoad = FileUtils.readFile(lastLoadEditionFile).trim();
		}
		
		// The stored edition text is compared with the manager's current edition; an empty or
		// missing log file forces a rebuild unless the edition itself equals "".
		boolean needLoad = !resourceManager.getResourceEdition().equals(lastLoad);
		
		if(needLoad){
			
			// The true flag creates a fresh index, replacing any existing one in indexDir rather
			// than appending to it.
			IndexWriter writer = new IndexWriter(indexDir, new ChineseAnalyzer(), true);
			
			// Closed in the finally below, also when the build fails.
			try {
			
			//// set the merge setting
			writer.setMergeFactor(500);
	
			List<GuideItem> glist = resourceManager.getGuideItemList();
				
			// Maps an item id to its position in nameList and keywordList, so the shuffled id list
			// can find its name and content again.
			Map<Integer,Integer> idxMap = new HashMap<Integer,Integer>();
			
			List<Integer> rlist = new ArrayList<Integer>();
			
			List<String> nameList = new ArrayList<String>();
			
			List<String> keywordList = new ArrayList<String>();
					
			int _id = -1;
			
			String _name = null;
			
			String _content = null;
			
			int index = 0;
			
			for (GuideItem item : glist) {
				
					
				_id = item.getId();
				
				rlist.add(_id);
				
				// total is incremented only on this rebuild path, so the final log reports 0 when
				// the existing index is reused.
				total++;
				
				_name = item.getName();
				
				nameList.add(_name);
				

				
				// The keyword field text is the lowercased name, each column's content and each
				// other name, each followed by ';', e.g. "tea;green leaves;cha;".
				StringBuffer sb = new StringBuffer();
				
				sb.append(_name.toLowerCase() + ";");
				
				List<Column> columns = item.getColumns();
				
				if(columns!=null){
					for(Column c : columns)sb.append(c.getContent().toLowerCase() + ";");
				}

				String[] otherNames = item.getOtherNames();
				
				if (otherNames != null) {

					for (String s : otherNames) {
						
						///other names 作为keyword
						exactMap.put(s.toLowerCase(), _id);
						
						sb.append(s.toLowerCase() + ";");
					}

				}
				
				_content = sb.toString();
				
				keywordList.add(_content);
				
				idxMap.put(_id, index);
				
				exactMap.put(_name.toLowerCase(),_id);
				
				index ++;
				
			}
			
			///打乱rlist
			
			Collections.shuffle(rlist);
			
			for(int i=0;i<rlist.size();i++){
				
				Integer _id_ = rlist.get(i);
				
				index = idxMap.get(_id_);
				
				_name = nameList.get(index);
				
				_content = keywordList.get(index);

				Document doc = new Document();

				// The id is stored untokenized so it reads back verbatim; name and keyword are
				// tokenized by ChineseAnalyzer for matching.
				Field f_id = new Field("id", _id_.toString(), Field.Store.YES, Field.Index.UN_TOKENIZED);

				Field f_name = new Field("name", _name, Field.Store.YES, Field.Index.TOKENIZED);

				Field f_keyword = new Field("keyword", _content, Field.Store.YES, Field.Index.TOKENIZED);

				doc.add(f_id);
				doc.add(f_name);
				doc.add(f_keyword);

				writer.addDocument(doc);

				
			}

			writer.optimize();
	
			} finally {
				writer.close();
			}
			
			// The edition is recorded only after the writer has closed, so a build that throws
			// leaves the old marker and the next start rebuilds again.
			FileUtils.writeFile(resourceManager.getResourceEdition(), lastLoadEditionFile);
			
		}else {
			
			// Index reused: only exactMap is rebuilt from the current item list, with the same
			// lowercased keys as the rebuild branch.
			List<GuideItem> glist = resourceManager.getGuideItemList();
			
			for (GuideItem item : glist) {
						
				exactMap.put(item.getName().toLowerCase(),item.getId());
				
				String[] otherNames = item.getOtherNames();
				
				if (otherNames != null) {

					for (String s : otherNames) {
						
						///other names 作为keyword
						exactMap.put(s.toLowerCase(), item.getId());
						
					}

				}
				
				
			}
			
		}

		
		
		
		log.info("[创建导引系统索引] [重新加载:"+needLoad+"] [success] ["+total+"] ["+(System.currentTimeMillis()-now)+"ms]");
		
		System.out.println("[创建导引系统索引] [重新加载:"+needLoad+"] [success] ["+total+"] ["+(System.currentTimeMillis()-now)+"ms]");

	}

	
	
	/**
	 * Searches the tokenized keyword field of the in-memory index. A null or empty keyword leaves
	 * the BooleanQuery with no clauses. Parse errors from QueryParser propagate to the caller.
	 */
	public Hits search(String keyword) throws Exception{
		
		Analyzer analyzer = new ChineseAnalyzer();

		BooleanQuery bquery = new BooleanQuery();

		if (keyword != null && keyword.length() > 0) {

			QueryParser parser = new QueryParser("keyword", analyzer);
			
			// Lowercased to match the lowercased text stored in the keyword field.
			Query query = parser.parse(keyword.toLowerCase()); 
			
			bquery.add(query, BooleanClause.Occur.MUST);

		}
		
		Hits hits = searcher.search(bquery);
		
		return hits;
		
	}

	/**
	 * keyword must be non-null, since it is lowercased at once. The exact match becomes the max
	 * hit, and its related keywords are removed from the suggestions.
	 */
	public SearchResult doExactSearch(String keyword){
		
		long now = System.currentTimeMillis();
		
		///精确查询
		
		SearchResult sr = new SearchResult();
		
		Integer id = exactMap.get(keyword.toLowerCase()); 
		
		if (id != null){

			GuideItem item = resourceManager.getGuideItem(id.intValue());
			
			sr.setMaxHit(item);
									
		}
		
		String[] approxWords = matcher.getApproxWords(keyword, 50);
		
		approxWords = cleanUnwanted(approxWords,sr.getMaxHit());
		
		ApproxKeyword[] aks = classifyApproxKeyword(sr.getMaxHit(),approxWords);
		sr.setApproxKeywords(aks);		
		
		///如果相关的词不足5个或者根本没有则返回相关的
		
		if (sr.getApproxKeywords() == null || approxWords.length < approxWordsNum) {
		
				List<Integer> rlist = new ArrayList<Integer>();
				
				List<String> nameList = new ArrayList<String>();
				
				List<String> keywordList = new ArrayList<String>();
				
				try{
									
						Hits hits = this.search(keyword);
						
						int rsnum = 0;
						
						// Hits whose name equals the exact hit's name, ignoring case, are skipped.
						// The loop stops after 101 kept hits because the check follows the
						// increment.
						for (int i = 0; i < hits.length(); i++) {

							Document doc = hits.doc(i);
	
							Integer rs_id = new Integer(doc.get("id"));
							
							String rs_name = doc.get("name");
							
							if (sr.getMaxHit() != null && sr.getMaxHit().getName().equalsIgnoreCase(rs_name))continue;
							
							String rs_keyword = doc.get("keyword");
							
							rlist.add(rs_id);
							
							nameList.add(rs_name);
							
							keywordList.add(rs_keyword);
							
							rsnum++;
							
							if(rsnum > 100)break;
							
						}
						
				}catch(Exception e){
					
					log.error("[检索异常] [" + keyword + "]", e);
					
				}
				
				int rscount = rlist.size();
				
				if(log.isDebugEnabled())log.info("[search_result] [trace1] [" + keyword + "] [index_search_rscount:" + rscount + "] ["+(System.currentTimeMillis()-now)+"ms]");

				if (rscount != 0) {

					// ultraSort reorders only rlist; nameList and keywordList stay in hit order
					// and are not read again afterwards.
					ultraSort(rlist,keyword, nameList,keywordList,null);
					
					List<String> approxList = new ArrayList<String>();
					
					for(Integer rid : rlist){
						
						approxList.add(resourceManager.getGuideItem(rid).getName());
						
						if(approxList.size() > maxApproxWordsNum)break;
						
					}
					
					// The approximate words come first and the index-derived names follow, so
					// classifyApproxKeyword fills each subtype's five slots from matcher words
					// first.
					String[] ss1 = new String[approxWords.length+approxList.size()];
					
					System.arraycopy(approxWords, 0, ss1, 0, approxWords.length);
					
					for(int i=approxWords.length;i<ss1.length;i++){
						
						ss1[i] = approxList.get(i-approxWords.length);						
						
					}
					
					// Filtered again because index hits can reintroduce the max hit's related
					// keywords.
					ss1 = cleanUnwanted(ss1,sr.getMaxHit());
					
					aks = classifyApproxKeyword(sr.getMaxHit(),ss1);
					sr.setApproxKeywords(aks);
		
				}else if(sr.getMaxHit() == null && log.isInfoEnabled()){
					
					log.info("[search_result] [没有发现匹配的关键字和包含此关键字的条目] ["+keyword+"] ["+(System.currentTimeMillis()-now)+"ms]");
				}
			
		}

		if(log.isInfoEnabled())log.info("[search_result] [exact] ["+keyword+"] [item:"+(sr.getMaxHit()!=null?sr.getMaxHit().getName():"NONE")+"] [approx:"+(sr.getApproxKeywords()!=null?sr.getApproxKeywords().length:"NONE")+"] ["+(System.currentTimeMillis()-now)+"ms]");
		
		
		return sr;
	}
	
	
	/**
	 * Splits the query into parts, on '+' if present, otherwise on spaces, otherwise by
	 * FMMSegment. The full keyword is prepended to the parts, e.g. "a+b" gives {"a+b","a","b"}. A
	 * segmentation into fewer than two parts is handed to doExactSearch unchanged.
	 */
	public SearchResult doDeepSearch(String keyword) {
		
		long now = System.currentTimeMillis();
		
		String[] words = new String[0];
		
		String[] splitted = null;
		
		
		String fullKeyword = keyword;
		
		if(fullKeyword.indexOf("+") != -1){
			
			words = fullKeyword.split("\\+");
			
		}else if(fullKeyword.indexOf(" ") != -1){
			
			words = fullKeyword.split(" ");
			
		}
		
		if(words.length == 0){	
			
					
			words = fseg.dSegment(fullKeyword);
			
			if (words.length < 2) return doExactSearch(keyword);
			
			String[] tmp = new String[words.length+1];
			tmp[0]= fullKeyword;
			for(int i=1;i<tmp.length;i++){
				
				tmp[i] = words[i-1];
				
			}
			
			words = tmp;
			
			// splitted carries the full keyword plus its parts to ultraSort, which scores each
			// part by position, so the full keyword weighs most.
			splitted = words;
			
		}else{
			
			String[] tmp = new String[words.length+1];
			tmp[0]= fullKeyword;
			for(int i=1;i<tmp.length;i++){
				
				tmp[i] = words[i-1];
				
			}
			
			words = tmp;
			
			splitted = words;
			
		}
			
		SearchResult sr = new SearchResult();
		
		Integer id = exactMap.get(keyword.toLowerCase()); 
		
		if (id != null){
			
			GuideItem item = resourceManager.getGuideItem(id.intValue());
			
			sr.setMaxHit(item);
									
		}
		
		String[] approxWords = matcher.getApproxWords(keyword, 50);
		
		approxWords = cleanUnwanted(approxWords,sr.getMaxHit());
		
		ApproxKeyword[] aks = classifyApproxKeyword(sr.getMaxHit(),approxWords);
		sr.setApproxKeywords(aks);		
		
		///如果相关的词不足5个或者根本没有则返回相关的
		
		if (sr.getApproxKeywords() == null || approxWords.length < 5) {
		
				List<Integer> rlist = new ArrayList<Integer>();
				
				List<String> nameList = new ArrayList<String>();
				
				List<String> keywordList = new ArrayList<String>();
				
				try{
					
						Hits hits = this.search(keyword);
	
						// With at most two hits for the raw keyword, the query is rerun as the
						// lowercased parts joined by spaces. By default QueryParser combines such
						// terms with OR, so items matching any single part are returned.
						if(hits.length() <= 2){
							
							
							StringBuffer sb = new StringBuffer();
												
							for (int i = 0; i < words.length; i++) {
	
								sb.append(words[i].toLowerCase()+ " ");
	
							}
							
									
							String spword = sb.toString().trim();							
									
							hits = this.search(spword);							
							
						}
						
						int rsnum = 0;
						
						for (int i = 0; i < hits.length(); i++) {
	
							Document doc = hits.doc(i);
	
							Integer rs_id = new Integer(doc.get("id"));
							
							String rs_name = doc.get("name");
							
							if (sr.getMaxHit() != null && sr.getMaxHit().getName().equalsIgnoreCase(rs_name))continue;
							
							String rs_keyword = doc.get("keyword");
							
							rlist.add(rs_id);
							
							nameList.add(rs_name);
							
							keywordList.add(rs_keyword);
							
							rsnum++;
							
							if(rsnum > 100)break;
							
						}
						
				}catch(Exception e){
					
					log.error("[检索异常] [" + keyword + "]", e);
					
				}
				
				int rscount = rlist.size();
		
					if (rscount != 0) {
	
						ultraSort(rlist,keyword, nameList,keywordList,splitted);
						
						List<String> approxList = new ArrayList<String>();
						
						for(Integer rid : rlist){
							
							boolean exists = false;
							
							// Names already among the approximate words, ignoring case, or already
							// collected are skipped, so the appended list has no repeats.
							for(String s : approxWords){
								
								if(s.equalsIgnoreCase(resourceManager.getGuideItem(rid).getName())){
									exists = true;
									break;
								}
								
							}
							
							if(!exists){
								
								if(!approxList.contains(resourceManager.getGuideItem(rid).getName()))approxList.add(resourceManager.getGuideItem(rid).getName());
								
							}						
							
							if(approxList.size() > maxApproxWordsNum)break;							
							
						}
						
						String[] ss1 = new String[approxWords.length+approxList.size()];
						
						System.arraycopy(approxWords, 0, ss1, 0, approxWords.length);
						
						for(int i=approxWords.length;i<ss1.length;i++){
							
							ss1[i] = approxList.get(i-approxWords.length);						
							
						}
						
						ss1 = cleanUnwanted(ss1,sr.getMaxHit());
						
						aks = classifyApproxKeyword(sr.getMaxHit(),ss1);
						sr.setApproxKeywords(aks);
			
					}else if(sr.getMaxHit() == null && log.isInfoEnabled()){
						
						log.info("[search_result] [Warn] [no_matched_result] ["+keyword+"] ["+(System.currentTimeMillis()-now)+"ms]");
					}
				
			
		}


		
		if(log.isInfoEnabled())log.info("[search_result] [deep] ["+keyword+"] [item:"+(sr.getMaxHit()!=null?sr.getMaxHit().getName():"NONE")+"] [approx:"+(sr.getApproxKeywords()!=null?sr.getApproxKeywords().length:"NONE")+"] ["+(System.currentTimeMillis()-now)+"ms]");
		        		
		return sr;

	}

	/**
	 * Groups known item names by subtype in first-seen order, keeping at most five names per
	 * subtype. Names unknown to the resource manager are skipped. So is the very item passed as
	 * resultItem, checked by identity. Example: names of subtypes A, B, A give [A:{n1,n3},
	 * B:{n2}].
	 */
	public ApproxKeyword[] classifyApproxKeyword(GuideItem resultItem,String[] keywords){

		Map<String,ApproxKeyword> map = new LinkedHashMap<String,ApproxKeyword>();
		
		for(String s : keywords){
			
			GuideItem item = resourceManager.getGuideItem(s);
			
			
			if(item == null || item == resultItem)continue;
			
			String subtype = item.getSubtype();
			
			ApproxKeyword ak = map.get(subtype);
			
			if(ak == null){
				
				ak = new ApproxKeyword();
				
				ak.setSubtype(subtype);
				
				ak.setKeywords(new String[]{item.getName()});		
				
				map.put(subtype,ak);
				
			}else{
				
				// A subtype's sixth and later names are dropped silently.
				if(ak.getKeywords().length < 5){
					
					String[] ss = new String[ak.getKeywords().length+1];
					
					System.arraycopy(ak.getKeywords(), 0, ss, 0, ak.getKeywords().length);
					
					ss[ss.length-1] = item.getName();
					
					ak.setKeywords(ss);
					
				}
				
			}
			
		}
		
		return map.values().toArray(new ApproxKeyword[0]);
	}
	

	
	
	

	/**
	 * Scores each entry of list against word, then sorts list by descending score. nameList and
	 * keywordList must be parallel to list, since entry i is scored with their ith elements.
	 * Comparison is case-insensitive through toUpperCase. Example without parts: word "ab", name
	 * "AB" and keyword content holding "ab" give 100000 + 50000 + 10000 = 160000.
	 */
	public void ultraSort(List list, String word, List nameList,List keywordList,String[] splitted) {

		long now = System.currentTimeMillis();

		if (list.size() < 1) return;

		if(word == null || word.length() == 0)return;

		long[] hits = new long[list.size()];

		for (int i = 0; i < list.size(); i++) {

			String name = (String) nameList.get(i);
			
			String keyword = (String)keywordList.get(i);

			String[] cut = null;
			
			long _hits = 0;
			
			String wholeWord = word;

			if (word.indexOf(" ") != -1) {

				cut = word.split(" ");

			}
			
			// Checked after the space split, so a query with both '+' and spaces is cut on '+'. A
			// non-null splitted overrides both splits.
			if (word.indexOf("+") != -1) {

				cut = word.split("\\+");

			}

			if (cut == null) {

				cut = new String[] {};

			}
			
			if(splitted != null) cut = splitted;
			
			if(name.toUpperCase().equals((wholeWord.toUpperCase()))) _hits += 100000;
			
			if(name.toUpperCase().indexOf((wholeWord.toUpperCase())) != -1) _hits += 50000;
			
			if(keyword.toUpperCase().indexOf((wholeWord.toUpperCase())) != -1) _hits += 10000;

			for (int j = 0; j < cut.length; j++) {
				
				// Each part scores by its position, in integer arithmetic. With 3
				// parts, a name hit adds 2000, 1333 and 666 for parts 0, 1 and 2, and a keyword
				// hit adds 1000, 666 and 333, so earlier parts weigh more.
				if(name.toUpperCase().indexOf((cut[j].toUpperCase())) != -1) _hits += 6000/cut.length * (cut.length-j)/cut.length; 
				
				if(keyword.toUpperCase().indexOf((cut[j].toUpperCase())) != -1) _hits += 3000/cut.length * (cut.length-j)/cut.length;
				

			}

			hits[i] = _hits;

		}

		// Only list and hits are permuted; an empty list has already returned above, so the right
		// bound is never -1.
		quicksort(list, hits, 0, hits.length - 1);

		long now1 = System.currentTimeMillis();

		if (log.isDebugEnabled())log.debug("[ultra_sort] [" + word + "] [" + (System.currentTimeMillis() - now) + "ms] [" + (System.currentTimeMillis() - now1) + "ms]");

	}

	/**
	 * Sorts hits into descending order over the inclusive range [left, right], the middle
	 * element's value serving as pivot. Every swap of hits swaps the same positions in list, so
	 * each element keeps its score. Equal scores may be reordered, because the sort is not stable.
	 */
	public void quicksort(List list, long[] hits, int left, int right) {

		int i = left;
		int j = right;
		long x = 0;
		long y = 0;

		x = hits[(left + right) / 2];

		while (i <= j) {

			// The scan stops at scores not greater than the pivot, so larger scores gather on the
			// left, giving descending order.
			while (hits[i] > x && i < right) {

				i++;

			}

			while (hits[j] < x && j > left) {

				j--;
			}

			if (i <= j) {

				y = hits[i];
				hits[i] = hits[j];
				hits[j] = y;

				Object o = list.get(i);
				list.set(i, list.get(j));
				list.set(j, o);

				i++;
				j--;

			}

		}

		// Recursion continues only on sub-ranges of at least two elements, which ends the
		// recursion.
		if (i < right)	quicksort(list, hits, i, right);

		if (j > left) quicksort(list, hits, left, j);
		

	}

	public void setIndexDir(String indexDir) {
		this.indexDir = indexDir;
	}

	public void setResourceManager(GuideItemManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	/**
	 * Changes the threshold doExactSearch uses; doDeepSearch keeps its fixed 5.
	 */
	public void setApproxWordsNum(int approxWordsNum) {
		this.approxWordsNum = approxWordsNum;
	}
	
	/**
	 * Returns the array passed in, unchanged, when item is null or has no related keywords.
	 * Otherwise it returns a new array, in the same order, without the words that equal a related
	 * keyword ignoring case. Example: {"Tea","Cup"} with related {"tea"} gives {"Cup"}.
	 */
	public String[] cleanUnwanted(String[] keywords,GuideItem item){
		
		///过滤掉包含的词
		if(item != null && item.getRelatedKeywords() != null && item.getRelatedKeywords().length > 0){

			List<String> wlist = new ArrayList<String>();
			
			for(String s : keywords){
				
				boolean contains = false;
				
				for(String r : item.getRelatedKeywords()){
					
					if(r.equalsIgnoreCase(s)){
						
						contains = true;
						
						break;
					}
					
				}
				
				if(!contains){
					
					wlist.add(s);
					
				}
				
			}
			
			keywords = wlist.toArray(new String[0]);
			
			
			
		}
		
		return keywords;
		
		
	}
	
}

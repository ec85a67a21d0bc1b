/*
 * Static registry that lazily creates one DailyNumberTracker per project and forwards reports to
 * it; reports are ignored until config sets enable. config builds the disk cache handed to every
 * new tracker, so it must run before the first enabled report.
 */
package com.brivavex.tools.mem;

import com.brivavex.tools.cache.diskcache.concrete.DefaultDiskCache;

import java.io.File;
import java.util.HashMap;

public class DailyNumberService {

	public static DefaultDiskCache cache = null;
	
	public static long saveInterval = 1 * 3600 * 1000;
	
	public static HashMap<String,DailyNumberTracker> map = new HashMap<String,DailyNumberTracker>();
	
	public static int expireInDays = 365;
	
	public static boolean enable = false;
	
	public static String cacheFile = null;
	
	public static void config(boolean _enable,String _cacheFile)
	{
		// Defaults: save at most every 3 600 000 ms (one hour), expire after 365 days.
		config(_enable,1 * 3600 * 1000,_cacheFile,365);
	}
	public static void config(boolean _enable,int _saveInterval,String _cacheFile,int _expireInDays)
	{
		enable = _enable;
		saveInterval = _saveInterval;
		expireInDays = _expireInDays;
		cacheFile = _cacheFile;
		// Built only on the first call; later calls keep this cache even if cacheFile differs.
		// Expiry in ms: 365 days gives 31 536 000 000.
		if (cache == null)
		{
			cache = new DefaultDiskCache(new File(cacheFile),"DailyNumberService", expireInDays * 24 * 3600 * 1000L);
		}
		
		DailyNumberTracker[] r;
		synchronized(map)
		{
			r = map.values().toArray(new DailyNumberTracker[0]);
		}
		for (int i = 0 ;i < r.length ; i++)
		{
			r[i].saveInterval = _saveInterval;
			r[i].expireInDays = _expireInDays;
		}
	}
	
	
	public static void report(String projectName,String itemName,float number)
	{
		if (!enable) return;
		DailyNumberTracker tracker = null;
		synchronized(map)
		{
			tracker = map.get(projectName);
			if (tracker == null)
			{
				tracker = new DailyNumberTracker(projectName,saveInterval,cache,expireInDays);
				map.put(projectName, tracker);
			}
		}
		// Runs outside the map lock; the tracker's synchronized methods order reports per project.
		tracker.reportNumber(itemName,number);
	}
	
}

/*
 * Records timestamped numbers per item for one project, holding the current day's points in memory
 * and copying them to the disk cache under a project.item.day key. reportNumber registers a new
 * item, rolls over the day when the date changes, appends the point and saves the list once
 * saveInterval has passed since its last save. getStatNumber turns one day's points into an
 * intraday series of maxima per time step, using memory for today and the cache for other days.
 */
package com.brivavex.tools.mem;

import com.brivavex.tools.cache.diskcache.concrete.DefaultDiskCache;
import com.brivavex.tools.text.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class DailyRealTimeNumberTracker {
	

	/**
	 * Persisted as part of the whole itemNames map; priority and createTime set the order in
	 * getItemNames.
	 */
	public static class Item implements Serializable
	{
		private static final long serialVersionUID = -3415088587550369587L;
		public String name;
		public int priority;
		public long createTime;
	}
	
	public static class Point implements Serializable
	{
		private static final long serialVersionUID = -627054651764655335L;
		public long time;
		public float number;
	}
	
	public String projectName;
	
	public long saveInterval = 1 * 60 * 1000L;
	
	public int expireInDays = 7;
	
	HashMap<String,Item> itemNames = new HashMap<String,Item>();
	
	DefaultDiskCache cache;
	
	/**
	 * yyyy-MM-dd day whose points itemPointMap holds; reportNumber compares it with the current
	 * date to trigger switchDay.
	 */
	String today;
	
	HashMap<String,ArrayList<Point>> itemPointMap = new HashMap<String,ArrayList<Point>>();
	
	HashMap<String,Long> itemPointLastSaveTime = new HashMap<String,Long>();
	
	DailyRealTimeNumberTracker(String projectName,long saveInterval,DefaultDiskCache cache,int expireInDays)
	{
		this.cache = cache;
		this.projectName = projectName;
		this.saveInterval = saveInterval;
		this.expireInDays = expireInDays;
		// Restores items and today's points so a restart continues the day; a last save time of 0
		// makes each item's next report save at once.
		itemNames = (HashMap<String,Item>)cache.get(projectName+".itemNames");
		if (itemNames == null)
		{
			itemNames = new HashMap<String,Item>();
		}
		today = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
		Iterator<String> it = itemNames.keySet().iterator();
		while (it.hasNext())
		{
			String itemName = it.next();
			Item item = itemNames.get(itemName);
			String key = getItemKey(today,item);
			ArrayList<Point> al = (ArrayList<Point>)cache.get(key);
			if (al == null)
			{
				al = new ArrayList<Point>();
			}
			itemPointMap.put(itemName, al);
			itemPointLastSaveTime.put(itemName, 0L);
		}
	}
	
	/**
	 * Flushes each item's list under the old day's key, starts empty lists, and sets the last save
	 * time to now so the next save waits a full interval.
	 */
	private void switchDay()
	{
		Iterator<String> it = itemNames.keySet().iterator();
		while (it.hasNext())
		{
			String itemName = it.next();
			Item item = itemNames.get(itemName);
			String key = getItemKey(today,item);
			ArrayList<Point> al = itemPointMap.get(itemName);
			if (al == null)
			{
				al = new ArrayList<Point>();				
			}
			cache.put(key, al);
			itemPointMap.put(itemName, new ArrayList<Point>());
			itemPointLastSaveTime.put(itemName, System.currentTimeMillis());
		}
		today = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
		Date todayDate = DateUtil.parseDate(today, "yyyy-MM-dd");
		if (todayDate != null)
		{
			// drop the data of the day that has just expired
			long t = todayDate.getTime();
			// Only the one day exactly expireInDays back is removed, e.g. 7 days before the new
			// day by default.
			t = t - expireInDays * 24 * 3600 * 1000L;
			Date d = new Date(t);
			String expiredDay = DateUtil.formatDate(d, "yyyy-MM-dd");
			it = itemNames.keySet().iterator();
			while (it.hasNext())
			{
				String itemName = it.next();
				Item item = itemNames.get(itemName);
				String key = getItemKey(expiredDay,item);
				cache.remove(key);
			}
		}
		
	}
	
	
	public synchronized String[] getItemNames()
	{
		Item[] items = itemNames.values().toArray(new Item[0]);
		// Higher priority first, then older createTime: priority 5 precedes 0, and equal
		// priorities keep creation order.
		Arrays.sort(items,new Comparator<Item>(){
			

			public int compare(Item o1, Item o2)
			{
				if (o1.priority > o2.priority) return -1;
				if (o1.priority < o2.priority) return 1;
				if (o1.createTime < o2.createTime) return -1;
				if (o1.createTime > o2.createTime) return 1;
				return 0;
			}});
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].name;
		}
		return names;
	}
	
	public String getItemKey(String day,Item item)
	{
		return projectName + "." + item.name + "." + day;
	}
	
	public synchronized Item getItem(String itemName)
	{
		// Unknown names get priority 0 and the whole map is rewritten to the cache, so a
		// getStatNumber lookup for another day also stores a new item.
		Item ret = itemNames.get(itemName);
		if (ret == null)
		{
			ret = new Item();
			ret.name = itemName;
			ret.priority = 0;
			ret.createTime = System.currentTimeMillis();
			itemNames.put(ret.name, ret);
			cache.put(projectName+".itemNames", itemNames);
		}
		return ret;
	}
	
	public synchronized void setItemPriority(String itemName,int priority)
	{
		Item item = getItem(itemName);
		if (item.priority != priority)
		{
			item.priority = priority;
			cache.put(projectName+".itemNames", itemNames);
		}
	}
	
	public synchronized void reportNumber(String itemName,float number)
	{
		Item item = getItem(itemName);
		
		String day = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
		// The rollover runs before the append, so the new point lands in the fresh day's list.
		if (!day.equals(today))
		{
			switchDay();
		}
		
		long now = System.currentTimeMillis();
		ArrayList<Point> al = itemPointMap.get(itemName);
		if (al == null)
		{
			al = new ArrayList<Point>();
			itemPointMap.put(itemName, al);
		}
		Point p = new Point();
		p.number = number;
		p.time = now;
		al.add(p);
		Long t = itemPointLastSaveTime.get(itemName);
		if (t == null) t = 0L;
		// With the one-minute default, a report 30 s after the last save stays in memory only,
		// while one at 60 s saves the whole list.
		if (now - t >= saveInterval)
		{
			cache.put(getItemKey(day,item), al);
			itemPointLastSaveTime.put(itemName, now);
		}
	}

	public synchronized float[] getStatNumber(String item, String day, int stepInSeconds) {
		
		// Steps below one second are raised to 1, which keeps the division below valid.
		if (stepInSeconds < 1) stepInSeconds = 1;
		ArrayList<Point> al = null;
		// Today comes from memory, so points not yet saved are included; other days come only from
		// the cache.
		if (today.equals(day))
		{
			al = itemPointMap.get(item);
			if (al == null)
			{
				al = new ArrayList<Point>();
			}
		}else
		{
			Item i = getItem(item);
			al = (ArrayList<Point>)cache.get(getItemKey(day,i));
			if (al == null)
			{
				al = new ArrayList<Point>();
			}
		}
		// number of slots of stepInSeconds needed to cover one day
		int n = 24 * 3600 / stepInSeconds;
		// Rounds up when the step does not divide a day: step 7 gives 12342, and 12342 × 7 = 86394
		// < 86400, so 12343 slots.
		if (n * stepInSeconds < 24 * 3600)
		{
			n++;
		}
		Date dayTime = DateUtil.parseDate(day, "yyyy-MM-dd");
		// An unparseable day falls back to today's midnight as the base for offsets.
		if (dayTime == null) dayTime = DateUtil.parseDate(today, "yyyy-MM-dd");
		float[] ret = new float[n];
		for (int i = 0; i < al.size(); i++) {
			Point p = al.get(i);
			long t =  p.time - dayTime.getTime();
			// Slot index from seconds since midnight: with step 3600, a point 5400 s in gives k =
			// 1; slots start at 0, so empty or all-negative slots report 0.
			int k = (int)(t/1000/stepInSeconds);
			if (k < ret.length)
			{
				if (ret[k] < p.number)
				{
					ret[k] = p.number;
				}
			}
		}
		return ret;
	}
	
	
}

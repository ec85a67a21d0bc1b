/*
 * Covers the daily number trackers and the disk cache they write to. The tests check that the
 * largest value of a day survives a restart, that values within the save interval are held back,
 * and that real-time values land in the slot of their time of day. They also check the expiry and
 * removal of cache entries.
 */
package com.brivavex.tools.mem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivavex.tools.cache.diskcache.concrete.DefaultDiskCache;
import com.brivavex.tools.text.DateUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NumberTrackerTest {

	/**
	 * Milliseconds in a day: 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The date format matches the day keys that getStatNumber takes.
	 */
	private final String today = DateUtil.formatDate(new Date(), "yyyy-MM-dd");

	@Test
	public void reportedNumbersAreKeptAcrossARestart() throws Exception {
		File file = new File(tmp.getRoot(), "daily.cache");
		// Clears the static cache that an earlier test may have left, before config sets up this
		// test's file.
		DailyNumberService.cache = null;
		DailyNumberService.config(true, 0, file.getPath(), 365);
		DailyNumberService.report("game", "online", 10);
		DailyNumberService.report("game", "online", 30);
		DailyNumberService.report("game", "online", 20);
		// The reports 10, 30 and 20 on one day give 30, the largest.
		assertArrayEquals(new float[]{30}, DailyNumberService.map.get("game").getStatNumber("online", today, today), 0);

		// A new tracker over a new cache on the same file acts as a restart.
		DailyNumberTracker restarted = new DailyNumberTracker("game", 0, new DefaultDiskCache(file, "DailyNumberService", 365 * DAY), 365);
		assertArrayEquals(new String[]{"online"}, restarted.getItemNames());
		String yesterday = DateUtil.formatDate(new Date(System.currentTimeMillis() - DAY), "yyyy-MM-dd");
		// The restarted tracker has no value for yesterday, which reads as 0, and it still has
		// today's 30.
		assertArrayEquals(new float[]{0, 30}, restarted.getStatNumber("online", yesterday, today), 0);
	}

	@Test
	public void pointsWithinTheSaveIntervalAreNotYetCounted() {
		DailyNumberTracker tracker = new DailyNumberTracker("game", 3600 * 1000L, new DefaultDiskCache(new File(tmp.getRoot(), "c"), "t", DAY), 365);
		tracker.reportNumber("online", 5);
		tracker.reportNumber("online", 50);
		// With a one-hour save interval, only the first report counts; the second, made soon
		// after, is not yet in.
		assertArrayEquals(new float[]{5}, tracker.getStatNumber("online", today, today), 0);
	}

	@Test
	public void realTimePointsFallIntoTheSlotOfTheirTime() {
		DailyRealTimeNumberTracker tracker = new DailyRealTimeNumberTracker("game", 3600 * 1000L, new DefaultDiskCache(new File(tmp.getRoot(), "c"), "t", DAY), 7);
		tracker.reportNumber("online", 7);
		tracker.reportNumber("online", 9);
		tracker.reportNumber("online", 8);
		Calendar now = Calendar.getInstance();
		// Seconds since midnight divided by the slot length. For example, 14:30:00 gives 52200 /
		// 3600 = 14.
		int slot = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)) / 3600;
		float[] slots = tracker.getStatNumber("online", today, 3600);
		// 86400 seconds in slots of 3600 gives 24 slots.
		assertEquals(24, slots.length);
		assertEquals(9, slots[slot], 0);
		float total = 0;
		for (float f : slots) total += f;
		// Only 9, the largest of 7, 9 and 8, is stored, in the current slot, and every other slot
		// is 0.
		assertEquals(9, total, 0);
	}

	@Test
	public void diskCacheEntriesExpireAndCanBeRemoved() throws Exception {
		// Entries expire after 50 ms, and the 100 ms sleep below passes that.
		DefaultDiskCache cache = new DefaultDiskCache(new File(tmp.getRoot(), "c"), "t", 50);
		cache.put("a", "1");
		cache.put("b", "2");
		cache.remove("b");
		assertEquals("1", cache.get("a"));
		assertNull(cache.get("b"));
		Thread.sleep(100);
		assertNull(cache.get("a"));
	}

}

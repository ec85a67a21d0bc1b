/*
 * Keeps each value as a serialized byte array with its put time in an in-memory map, and writes
 * the whole map to one file with Java serialization after each put and after each remove that
 * drops an entry. The constructor reads that map back when the file exists, so a later cache on
 * the same file starts with the earlier entries. get checks the entry's age against expireMillis
 * before deserializing a fresh copy. The public methods are synchronized on the instance, and save
 * is only reached from them.
 */
package com.brivavex.tools.cache.diskcache.concrete;

import com.brivavex.tools.text.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializable values by key, kept in one file. Each put stores a serialized copy of the value and
 * rewrites the file, so a new cache on the same file finds what was put before. An entry older
 * than expireMillis reads as null.
 */
public class DefaultDiskCache
{
	private static Logger logger = LoggerFactory.getLogger(DefaultDiskCache.class);

	/**
	 * Stores the value as bytes, so each get returns a new object, and later changes to the
	 * caller's object do not reach the cache. putTime is in epoch milliseconds.
	 */
	static class Entry implements Serializable
	{
		private static final long serialVersionUID = 1L;
		byte[] data;
		long putTime;
	}

	private File file;

	private String name;

	private long expireMillis;

	private HashMap<String,Entry> entries = new HashMap<String,Entry>();

	public DefaultDiskCache(File file, String name, long expireMillis)
	{
		this.file = file;
		this.name = name;
		this.expireMillis = expireMillis;
		// A missing file leaves the empty map. A file that fails to read is logged and also leaves
		// the map empty, and the next save overwrites it.
		if (file.isFile())
		{
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
			{
				entries = (HashMap<String,Entry>) in.readObject();
			}
			catch (Exception e)
			{
				logger.error("[" + name + "] [load_failed] [" + file + "]", e);
			}
		}
	}

	public synchronized void put(String key, Serializable value)
	{
		Entry entry = new Entry();
		// The time is taken before serializing, so an entry's age counts from the start of the
		// put.
		entry.putTime = System.currentTimeMillis();
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the object stream into the buffer, so toByteArray must come after it
			// to get every byte.
			out.close();
			entry.data = bytes.toByteArray();
		}
		catch (IOException e)
		{
			// A value that fails to serialize throws before the map or the file is touched.
			throw new IllegalArgumentException("[" + name + "] value of " + key + " is not serializable", e);
		}
		entries.put(key, entry);
		save();
	}

	public synchronized Object get(String key)
	{
		Entry entry = entries.get(key);
		// Example: with expireMillis 50, an entry put at 1000 still reads at 1050 but is null at
		// 1051. An expired entry stays in the map and in the file.
		if (entry == null || System.currentTimeMillis() - entry.putTime > expireMillis)
		{
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(entry.data)))
		{
			return in.readObject();
		}
		catch (Exception e)
		{
			// A failed read is logged and then treated like a missing entry.
			logger.error("[" + name + "] [read_failed] [" + key + "]", e);
			return null;
		}
	}

	public synchronized void remove(String key)
	{
		// Only a key that was present causes a file write.
		if (entries.remove(key) != null)
		{
			save();
		}
	}

	private void save()
	{
		// The parent folder is created first, so the first save into a new folder can open the
		// file.
		FileUtils.chkFolder(file.getPath());
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(entries);
		}
		catch (IOException e)
		{
			// A failed save is only logged, and the in-memory map keeps the change.
			logger.error("[" + name + "] [save_failed] [" + file + "]", e);
		}
	}
}

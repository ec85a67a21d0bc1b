/*
 * Keeps a process-wide count of received requests, keyed by the request's concrete class name. The
 * connection plays no part in the count.
 */
package com.brivavex.tools.statistics;

import com.brivavex.tools.transport.Connection;
import com.brivavex.tools.transport.RequestMessage;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the requests received, by their class name.
 */
public class StatisticsTool3 {

	public static ConcurrentHashMap<String,AtomicLong> receivedCount = new ConcurrentHashMap<String,AtomicLong>();

	public static void stat(Connection conn, RequestMessage message) {
		// computeIfAbsent creates one counter per class name even when threads race, and
		// incrementAndGet adds to it atomically.
		receivedCount.computeIfAbsent(message.getClass().getName(), k -> new AtomicLong()).incrementAndGet();
	}

}

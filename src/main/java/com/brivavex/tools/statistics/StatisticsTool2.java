/*
 * Keeps a process-wide count of received messages, keyed by the message's concrete class name. The
 * connection plays no part in the count.
 */
package com.brivavex.tools.statistics;

import com.brivavex.tools.transport.Message;
import com.brivavex.tools.transport2.Connection2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the messages received, by their class name.
 */
public class StatisticsTool2 {

	public static ConcurrentHashMap<String,AtomicLong> receivedCount = new ConcurrentHashMap<String,AtomicLong>();

	public static void stat(Connection2 conn, Message message) {
		// computeIfAbsent creates each counter once even under concurrent calls, and
		// incrementAndGet makes each increment atomic.
		receivedCount.computeIfAbsent(message.getClass().getName(), k -> new AtomicLong()).incrementAndGet();
	}

}

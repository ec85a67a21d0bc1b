/*
 * Wraps another MessageHandler2 and forwards each callback to it unchanged, except that every
 * received message is first passed to a statistics recorder.
 */
package com.brivavex.tools.queue;

import com.brivavex.tools.statistics.StatisticsTool2;
import com.brivavex.tools.transport.ConnectionException;
import com.brivavex.tools.transport.Message;
import com.brivavex.tools.transport2.Connection2;
import com.brivavex.tools.transport2.MessageHandler2;

public class MessageHandler2Impl implements MessageHandler2{
	
	MessageHandler2 handler;
	
	public MessageHandler2Impl(MessageHandler2 h) {
		handler = h;
	}

	public void discardMessage(Connection2 conn, Message req)
			throws ConnectionException {
		handler.discardMessage(conn, req);
	}

	public void receiveMessage(Connection2 conn, Message message)
			throws ConnectionException {
		// Statistics are taken before delegation, so a message is counted even if the wrapped
		// handler then throws.
		StatisticsTool2.stat(conn, message);
		handler.receiveMessage(conn, message);
	}

	public void waitingTimeout(Connection2 conn, long timeout)
			throws ConnectionException {
		handler.waitingTimeout(conn, timeout);
	}

}

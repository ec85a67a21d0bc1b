package com.brivavex.tools.transport2;

import com.brivavex.tools.transport.ConnectionException;
import com.brivavex.tools.transport.Message;

/**
 * Called by the transport for the messages of a Connection2.
 */
public interface MessageHandler2 {

	/**
	 * Unlike MessageHandler, no method returns a response, and messages are plain Message, not
	 * RequestMessage.
	 */
	public void discardMessage(Connection2 conn, Message req) throws ConnectionException;

	public void receiveMessage(Connection2 conn, Message message) throws ConnectionException;

	public void waitingTimeout(Connection2 conn, long timeout) throws ConnectionException;

}

/*
 * Decorates a MessageHandler so that each discard, request, response and timeout callback goes
 * straight to the wrapped handler. Incoming requests are first passed to a statistics recorder,
 * and the wrapped handler's return values are handed back as they are.
 */
package com.brivavex.tools.queue;

import com.brivavex.tools.statistics.StatisticsTool3;
import com.brivavex.tools.transport.Connection;
import com.brivavex.tools.transport.ConnectionException;
import com.brivavex.tools.transport.MessageHandler;
import com.brivavex.tools.transport.RequestMessage;
import com.brivavex.tools.transport.ResponseMessage;

public class MessageHandlerImpl implements MessageHandler{

	MessageHandler handler;
	
	public MessageHandlerImpl(MessageHandler h){
		handler = h;
	}
	
	public void discardRequestMessage(Connection conn, RequestMessage req)
			throws ConnectionException {
		handler.discardRequestMessage(conn, req);
	}

	public ResponseMessage receiveRequestMessage(Connection conn,
			RequestMessage message) throws ConnectionException {
		// Recorded ahead of delegation, so a request is counted even when the wrapped handler
		// throws instead of returning a response.
		StatisticsTool3.stat(conn, message);
		return handler.receiveRequestMessage(conn, message);
	}

	public void receiveResponseMessage(Connection conn, RequestMessage req,
			ResponseMessage res) throws ConnectionException {
		handler.receiveResponseMessage(conn, req, res);
	}

	public RequestMessage waitingTimeout(Connection conn, long timeout)
			throws ConnectionException {
		return handler.waitingTimeout(conn, timeout);
	}

}

package com.brivavex.tools.transport;

/**
 * Called by the transport for the requests and responses of a Connection.
 */
public interface MessageHandler {

	/**
	 * Any of these may throw ConnectionException when the handler cannot go on with the
	 * connection.
	 */
	public void discardRequestMessage(Connection conn, RequestMessage req) throws ConnectionException;

	/**
	 * The returned response is the answer to this request.
	 */
	public ResponseMessage receiveRequestMessage(Connection conn, RequestMessage message) throws ConnectionException;

	public void receiveResponseMessage(Connection conn, RequestMessage req, ResponseMessage res) throws ConnectionException;

	public RequestMessage waitingTimeout(Connection conn, long timeout) throws ConnectionException;

}

package com.brivavex.tools.transport;

/**
 * Thrown by a handler when it cannot go on with the connection.
 */
public class ConnectionException extends Exception {

	/**
	 * Fixed so that serialized instances stay readable by other builds of this class.
	 */
	private static final long serialVersionUID = 1L;

}

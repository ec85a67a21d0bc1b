package com.brivavex.tools.transport;

/**
 * The connection that the transport hands to a MessageHandler with each call.
 */
public interface Connection {

}

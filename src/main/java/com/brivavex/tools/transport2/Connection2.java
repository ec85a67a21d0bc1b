package com.brivavex.tools.transport2;

/**
 * The connection that the transport hands to a MessageHandler2 with each call.
 */
public interface Connection2 {

}

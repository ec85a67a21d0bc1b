package com.brivavex.tools.transport;

/**
 * A request that the transport delivers to a MessageHandler.
 */
public interface RequestMessage extends Message {

}

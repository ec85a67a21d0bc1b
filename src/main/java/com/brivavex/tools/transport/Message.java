package com.brivavex.tools.transport;

/**
 * A message that the transport delivers to a handler.
 */
public interface Message {

}

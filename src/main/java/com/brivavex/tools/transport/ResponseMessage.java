package com.brivavex.tools.transport;

/**
 * The answer to a RequestMessage.
 */
public interface ResponseMessage extends Message {

}

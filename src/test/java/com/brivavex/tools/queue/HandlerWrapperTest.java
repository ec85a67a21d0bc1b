/*
 * Covers the wrappers that count each received message in the static counters of StatisticsTool3
 * and StatisticsTool2 while passing it on to an inner handler. Each test uses its own message
 * class, so the counter it reads is not touched by the other test. OK is a fixed response that is
 * checked by identity.
 */
package com.brivavex.tools.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.brivavex.tools.statistics.StatisticsTool2;
import com.brivavex.tools.statistics.StatisticsTool3;
import com.brivavex.tools.transport.Connection;
import com.brivavex.tools.transport.ConnectionException;
import com.brivavex.tools.transport.Message;
import com.brivavex.tools.transport.MessageHandler;
import com.brivavex.tools.transport.RequestMessage;
import com.brivavex.tools.transport.ResponseMessage;
import com.brivavex.tools.transport2.Connection2;
import com.brivavex.tools.transport2.MessageHandler2;

import org.junit.Test;

public class HandlerWrapperTest {

	static class Login implements RequestMessage {
	}

	static class Chat implements Message {
	}

	static final ResponseMessage OK = new ResponseMessage() {
	};

	@Test
	public void requestsAreCountedAndAnswered() throws Exception {
		MessageHandlerImpl wrapper = new MessageHandlerImpl(new MessageHandler() {
			public void discardRequestMessage(Connection conn, RequestMessage req) {
			}

			public ResponseMessage receiveRequestMessage(Connection conn, RequestMessage message) {
				return OK;
			}

			public void receiveResponseMessage(Connection conn, RequestMessage req, ResponseMessage res) {
			}

			public RequestMessage waitingTimeout(Connection conn, long timeout) {
				return null;
			}
		});
		String name = Login.class.getName();
		// The wrapper returns the inner handler's response object itself, and each call adds one
		// to the count.
		assertSame(OK, wrapper.receiveRequestMessage(null, new Login()));
		assertSame(OK, wrapper.receiveRequestMessage(null, new Login()));
		// The exact 2 holds only while nothing else in the same run counts a Login.
		assertEquals(2, StatisticsTool3.receivedCount.get(name).get());
	}

	@Test
	public void aMessageCountsWhenTheHandlerThrows() {
		MessageHandler2Impl wrapper = new MessageHandler2Impl(new MessageHandler2() {
			public void discardMessage(Connection2 conn, Message req) {
			}

			public void receiveMessage(Connection2 conn, Message message) throws ConnectionException {
				// The inner handler fails, to show that the message is still counted.
				throw new ConnectionException();
			}

			public void waitingTimeout(Connection2 conn, long timeout) {
			}
		});
		try {
			// The exception must reach the caller; if it is swallowed, fail runs instead.
			wrapper.receiveMessage(null, new Chat());
			fail("not passed on");
		} catch (ConnectionException e) {
			assertEquals(1, StatisticsTool2.receivedCount.get(Chat.class.getName()).get());
		}
	}

}

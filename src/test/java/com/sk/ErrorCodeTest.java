/*
 * Checks how the sender and receiver database classes turn a gateway answer packet into a
 * "status|result" text, and for reports a "status|result|code" text, over a real connection from
 * TestConf.
 */
package com.sk;

import static org.junit.Assert.assertEquals;

import com.sk.db.DBROReceiverDB;
import com.sk.db.DBROSenderDB;

import java.sql.Connection;
import java.util.Hashtable;

import org.junit.Test;

public class ErrorCodeTest {

	/**
	 * A null code or data leaves that key out of the packet, so absent CODE and DATA are tested
	 * too.
	 */
	static Hashtable packet(String code, String data) {
		Hashtable packet = new Hashtable();
		packet.put("KEY", "7");
		if (code != null) packet.put("CODE", code);
		if (data != null) packet.put("DATA", data);
		return packet;
	}

	@Test
	public void sendAnswerSetsStatusAndResult() throws Exception {
		TestConf.load("");
		Connection conn = TestConf.connect();
		DBROSenderDB senderDB = new DBROSenderDB(conn, 0);
		// CODE 100 gives status 2 and result 0; an error code gives status 3 with a letter chosen
		// by the code and the DATA text. The text matches in any case, so the same text under 310
		// and 330 gives different letters. Text that is not known under 300 gives z, and a missing
		// CODE gives Z.
		assertEquals("2|0", senderDB.getSendErrorCode(packet("100", null)));
		assertEquals("3|p", senderDB.getSendErrorCode(packet("300", "Invalid Phone Number")));
		assertEquals("3|w", senderDB.getSendErrorCode(packet("300", "INVALID CALLBACK NUMBER")));
		assertEquals("3|z", senderDB.getSendErrorCode(packet("300", "NO SUCH REASON")));
		assertEquals("3|q", senderDB.getSendErrorCode(packet("310", "SERVER BUSY")));
		assertEquals("3|d", senderDB.getSendErrorCode(packet("310", "INVALID PHONE NUMBER")));
		assertEquals("3|f", senderDB.getSendErrorCode(packet("330", "SERVER BUSY")));
		assertEquals("3|Z", senderDB.getSendErrorCode(packet(null, "SERVER BUSY")));
		conn.close();
	}

	@Test
	public void reportCodeSetsResult() throws Exception {
		TestConf.load("");
		Connection conn = TestConf.connect();
		DBROReceiverDB receiverDB = new DBROReceiverDB(conn);
		// The number before "/" picks the letter within the code: under 400, 0 gives 1, 4 gives D
		// and 5 gives z; under 410, 0 gives 2, 12 gives l and 13 gives z. Code 200 gives z, and
		// code 100 gives 0.
		assertEquals("3|0|100", receiverDB.getReceiveErrorCode(packet("100", "0/ok")));
		assertEquals("3|1|400", receiverDB.getReceiveErrorCode(packet("400", "0/x")));
		assertEquals("3|D|400", receiverDB.getReceiveErrorCode(packet("400", "4/x")));
		assertEquals("3|z|400", receiverDB.getReceiveErrorCode(packet("400", "5/x")));
		assertEquals("3|2|410", receiverDB.getReceiveErrorCode(packet("410", "0/x")));
		assertEquals("3|l|410", receiverDB.getReceiveErrorCode(packet("410", "12/x")));
		assertEquals("3|z|410", receiverDB.getReceiveErrorCode(packet("410", "13/x")));
		assertEquals("3|z|200", receiverDB.getReceiveErrorCode(packet("200", "0/x")));
		conn.close();
	}
}

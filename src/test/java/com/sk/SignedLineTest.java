/*
 * Runs the agent with dbro_sign=ON against a Gateway on port 15041. It checks that both the send
 * and report lines connect signed, that a message containing CR LF is sent and reported, and that
 * a wrong password is refused. Setup waits up to a minute for each line's CONNECT before any test
 * runs.
 */
package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.sk.sock.DBROSendTransfer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * dbro_sign=ON: AUTH, then AES-encrypted fields on the send and report lines.
 */
public class SignedLineTest {

	static Gateway gateway;

	@BeforeClass
	public static void start() throws Exception {
		TestConf.sql("DROP TABLE IF EXISTS em_tran");
		gateway = new Gateway("15041", "dbro", "dbro1234", "2");
		TestConf.startAgent("sms_port=15041\ntran_term=1\ndbro_sign=ON\n");
		assertNotNull(gateway.waitFor("CONNECT id=dbro reportline=false signed=true code=100", 60));
		assertNotNull(gateway.waitFor("CONNECT id=dbro reportline=true signed=true code=100", 60));
	}

	@Test
	public void signedSmsIsSentAndReported() throws Exception {
		TestConf.sql("INSERT INTO em_tran (tran_phone, tran_callback, tran_status, tran_date, tran_msg, tran_type) VALUES "
				+ "('01045670001', '0212345678', '1', now(), concat('signed', char(13), char(10), 'text'), 4)");
		// Status 3 with result 0 and a net value shows the encrypted report came back and was
		// decoded into em_tran.
		assertEquals("3|0|KTF", TestConf.waitRow("SELECT tran_status, tran_rslt, tran_net FROM em_tran", "3|0|KTF", 30));
		// The gateway logs CR LF as |, so data=[signed|text] shows both lines of the message
		// decrypted intact.
		assertNotNull(gateway.waitFor("SEND key=\\d+ receiver=01045670001 callback=0212345678 data=\\[signed\\|text\\] code=100", 1));
		assertNotNull(gateway.waitFor("ACK key=\\d+ code=100", 5));
		assertNotNull(gateway.waitFor("GOT PONG line=dbro reportline=true", 30));
	}

	@Test
	public void wrongPasswordIsRefusedOnASignedLine() throws Exception {
		// A separate connection with a wrong password: code 200 logged with signed=true means AUTH
		// succeeded and only CONNECT was refused.
		assertFalse(new DBROSendTransfer(null).createTransfer("127.0.0.1", 15041, "dbro", "wrong"));
		assertNotNull(gateway.waitFor("CONNECT id=dbro reportline=false signed=true code=200", 5));
	}
}

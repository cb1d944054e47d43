/*
 * Starts the agent against Gateway objects on ports 15011 and 15012, the second configured through
 * sms_ip1, sms_port1, sms_id1 and sms_pwd1. It checks the lines opened per host, the three message
 * types sent and reported into em_tran, the ending of refused and failed rows, and pings answered.
 * Setup waits for the second host's report line before any test. The tests share both gateways and
 * their logs, so they find lines by pattern without counting on which host took a message.
 */
package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DBROMain with two gateway hosts (two stand-ins), two send lines and a report line per host.
 */
public class SmsSendTest {

	static Gateway gateway0;
	static Gateway gateway1;

	@BeforeClass
	public static void start() throws Exception {
		TestConf.sql("DROP TABLE IF EXISTS em_tran");
		gateway0 = new Gateway("15011", "dbro", "dbro1234", "2");
		gateway1 = new Gateway("15012", "dbro", "dbro1234", "60");
		// max_activesocket=2 gives two send lines per host, and linecode_column=tran_etc2 is why
		// the line id dbro is read back from tran_etc2.
		TestConf.startAgent("sms_port=15011\nsms_ip1=127.0.0.1\nsms_port1=15012\nsms_id1=dbro\nsms_pwd1=dbro1234\n"
				+ "max_activesocket=2\nreceiver_multi=ON\ntran_term=1\nlinecode_column=tran_etc2\n");
		gateway1.waitFor("CONNECT id=dbro reportline=true.*", 60);
	}

	static void insert(String phone, int type, String msg) throws Exception {
		TestConf.sql("INSERT INTO em_tran (tran_phone, tran_callback, tran_status, tran_date, tran_msg, tran_type) VALUES ('"
				+ phone + "', '0212345678', '1', now(), " + msg + ", " + type + ")");
	}

	static String result(String phone) throws Exception {
		// Waits up to 30 seconds for status 3 with result 0 and returns the last value read, so a
		// failed assert shows what the row held.
		return TestConf.waitRow("SELECT tran_status, tran_rslt FROM em_tran WHERE tran_phone = '" + phone + "'", "3|0", 30);
	}

	@Test
	public void startOpensTwoSendLinesAndAReportLinePerHost() throws Exception {
		for (Gateway gateway : new Gateway[] { gateway0, gateway1 }) {
			assertNotNull(gateway.waitFor("CONNECT id=dbro reportline=false signed=false code=100", 60));
			assertNotNull(gateway.waitFor("CONNECT id=dbro reportline=true signed=false code=100", 60));
		}
	}

	@Test
	public void sendUrlAndScsRowsAreSentAndReported() throws Exception {
		// Types 4, 5 and 7 go out as SEND, URL and SCS, as the gateway log checks below require.
		insert("01012340001", 4, "'hello'");
		insert("01045670002", 5, "'http://example.com/a'");
		insert("01090000003", 7, "concat('line one', char(13), char(10), 'line two')");
		assertEquals("3|0", result("01012340001"));
		assertEquals("3|0", result("01045670002"));
		assertEquals("3|0", result("01090000003"));
		// tran_rsltdate being set means the report for this row arrived and was written back.
		assertEquals("SKT|dbro", TestConf.row("SELECT tran_net, tran_etc2 FROM em_tran WHERE tran_phone = '01012340001' AND tran_rsltdate IS NOT NULL"));
		assertEquals("KTF", TestConf.row("SELECT tran_net FROM em_tran WHERE tran_phone = '01045670002'"));
		// The joined logs of both gateways serve only as the failure message of the checks below.
		String all = String.join("\n", gateway0.lines(".*")) + String.join("\n", gateway1.lines(".*"));
		assertNotNull(all, first("SEND key=\\d+ receiver=01012340001 callback=0212345678 data=\\[hello\\] code=100"));
		assertNotNull(all, first("URL key=\\d+ receiver=01045670002 .* code=100"));
		assertNotNull(all, first("SCS key=\\d+ receiver=01090000003 .*data=\\[line one\\|line two\\] code=100"));
		// ACK lines are summed over both gateways because either host may have carried each
		// report.
		assertEquals(3, gateway0.lines("ACK key=\\d+ code=100").size() + gateway1.lines("ACK key=\\d+ code=100").size());
	}

	/**
	 * Tries gateway0 and then gateway1, one second each, since either host may have taken the
	 * message.
	 */
	static String first(String regex) throws Exception {
		String line = gateway0.waitFor(regex, 1);
		return line != null ? line : gateway1.waitFor(regex, 1);
	}

	@Test
	public void refusedNumberAndFailedReportEndTheRow() throws Exception {
		// 0101234 is too short and is refused at send, ending as p; a receiver ending in 9 gets a
		// failure report from the gateway, ending as a.
		insert("0101234", 4, "'bad number'");
		insert("01012340009", 4, "'powered off'");
		assertEquals("3|p", TestConf.waitRow("SELECT tran_status, tran_rslt FROM em_tran WHERE tran_phone = '0101234'", "3|p", 30));
		assertEquals("3|a", TestConf.waitRow("SELECT tran_status, tran_rslt FROM em_tran WHERE tran_phone = '01012340009'", "3|a", 30));
	}

	@Test
	public void pingFromTheGatewayGetsPong() throws Exception {
		// The report line's PONG is awaited for up to 30 seconds and the send line's for up to 60.
		assertNotNull(gateway0.waitFor("GOT PONG line=dbro reportline=true", 30));
		assertNotNull(gateway0.waitFor("GOT PONG line=dbro reportline=false", 60));
	}
}

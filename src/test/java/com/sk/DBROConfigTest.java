/*
 * Loads settings text through TestConf.load, then checks what the DBROConfig getters return for
 * table names, host entries and numeric limits.
 */
package com.sk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sk.common.DBROConfig;

import org.junit.Test;

public class DBROConfigTest {

	@Test
	public void tableNameFamiliesAndNumberedHosts() throws Exception {
		// Table names come back lower case, and an unset one (em_spam) keeps msg_spam. The
		// numbered sms_*1 keys add a second host after the default first one.
		TestConf.load("db_table_name.em_tran=MY_TRAN\ndb_table_name.em_tran_mms=My_Mms\ndb_table_name.em_log=my_log\n"
				+ "sms_ip1=127.0.0.1\nsms_port1=15002\nsms_id1=second\nsms_pwd1=pw2\n");
		assertEquals("my_tran", DBROConfig.getMsgData());
		assertEquals("my_mms", DBROConfig.getMmsContentsInfo());
		assertEquals("my_log", DBROConfig.getMsgLog());
		assertEquals("msg_spam", DBROConfig.getMsgSpam());
		assertEquals(2, DBROConfig.getHostInfoCount());
		assertArrayEquals(new String[] { "127.0.0.1", "15001", "dbro", "dbro1234" }, DBROConfig.getHostInfo(0));
		assertArrayEquals(new String[] { "127.0.0.1", "15002", "second", "pw2" }, DBROConfig.getHostInfo(1));

		// A later load starts over: em_tran falls back to its default and is not kept from the
		// load before.
		TestConf.load("db_table_name.em_tran_mms=Other_Mms\n");
		assertEquals("em_tran", DBROConfig.getMsgData());
		assertEquals("other_mms", DBROConfig.getMmsContentsInfo());
	}

	@Test
	public void numericSettingsAreCappedAndOnlyPlainDigitsCount() throws Exception {
		// Values above the limits are cut down: 30 sockets gives 20, a fetch of 20000 gives 10000,
		// and a move_time of 90 gives 3600.
		TestConf.load("max_activesocket=30\ndb_limit_fetch=20000\nmove_time=90\n");
		assertEquals(20, DBROConfig.getMaxActiveSocket());
		assertEquals(20, DBROConfig.getThreadGroupSenderCount());
		assertEquals(10000, DBROConfig.getLimitFetch());
		assertEquals(3600, DBROConfig.getEndedMoveTime());

		TestConf.load("max_activesocket=3\ndb_limit_fetch=800\nmove_time=2\n");
		assertEquals(3, DBROConfig.getMaxActiveSocket());
		assertEquals(800, DBROConfig.getLimitFetch());
		assertEquals(120, DBROConfig.getEndedMoveTime());

		// A trailing space, a minus sign or a decimal point makes a value not plain digits; the
		// test expects the same 3, 800 and 120 as the load before.
		TestConf.load("max_activesocket=4 \ndb_limit_fetch=-5\nmove_time=1.5\n");
		assertEquals(3, DBROConfig.getMaxActiveSocket());
		assertEquals(800, DBROConfig.getLimitFetch());
		assertEquals(120, DBROConfig.getEndedMoveTime());
	}
}

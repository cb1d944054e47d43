/*
 * Checks that an agent run with dbro_logmode=REAL still moves a status-3 row into this month's log
 * table while no Gateway is started on its sms_port 15061.
 */
package com.sk;

import static org.junit.Assert.assertEquals;

import com.sk.job.EndedBatchProcess;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The table mover runs while no gateway answers the send line.
 */
public class NoGatewayMoveTest {

	@Test
	public void finishedRowsMoveWithNoGateway() throws Exception {
		String month = new SimpleDateFormat("yyyyMM").format(new Date());
		// Dropping and then running one batch with default settings recreates em_tran before the
		// agent starts and the row is inserted.
		TestConf.sql("DROP TABLE IF EXISTS em_tran, em_log_" + month);
		TestConf.load("");
		new EndedBatchProcess().EndedBatchRun();
		TestConf.startAgent("sms_port=15061\ndbro_logmode=REAL\n");
		TestConf.sql("INSERT INTO em_tran (tran_phone, tran_callback, tran_status, tran_date, tran_msg, tran_type)"
				+ " VALUES ('01012345678', '0212345678', '3', now(), 'no gateway', 4)");
		assertEquals("3", TestConf.waitRow("SELECT tran_status FROM em_log_" + month + " WHERE tran_msg = 'no gateway'", "3", 30));
		assertEquals("", TestConf.row("SELECT tran_pr FROM em_tran WHERE tran_msg = 'no gateway'"));
	}
}

/*
 * Covers two failure paths. The first is DBROSendData's static queue, which must hand a row out
 * again after its status update fails. The second is DBROSendTransferLGUMMS.createTransfer against
 * a server that accepts the socket but never replies.
 */
package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sk.common.DBROConfig;
import com.sk.db.TransData;
import com.sk.job.EndedBatchProcess;
import com.sk.sock.DBROSendTransferLGUMMS;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The send queue of DBROSendData, and a send line whose gateway never answers.
 */
public class SendQueueTest {

	@Test
	public void queueHandsOutRowsAgainAfterAFailedStatusUpdate() throws Exception {
		TestConf.sql("DROP TABLE IF EXISTS em_tran, em_tran_away");
		TestConf.load("");
		// Registers the configured JDBC driver before DBROSendData opens its own connections.
		Class.forName(DBROConfig.getDbDriver());
		new EndedBatchProcess().EndedBatchRun();
		TestConf.sql("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type) VALUES ('01012340001', '1', now(), 'queued', 4)");
		DBROSendData data = new DBROSendData();
		data.setDaemon(true);
		data.start();
		// The row's status going from 1 to 0 is the sign that the running thread has taken it into
		// the queue.
		assertEquals("0", TestConf.waitRow("SELECT tran_status FROM em_tran", "0", 10));

		// With em_tran renamed, getSendDataQue's status update has no table and must throw.
		TestConf.sql("RENAME TABLE em_tran TO em_tran_away");
		try {
			DBROSendData.getSendDataQue();
			fail("the status update has no table");
		} catch (Exception expected) {
		}
		TestConf.sql("RENAME TABLE em_tran_away TO em_tran");
		TransData td = null;
		// Polls up to 25 times at 200 ms, about five seconds, for the same row to come back.
		for (int i = 0; i < 25 && td == null; i++) {
			td = DBROSendData.getSendDataQue();
			Thread.sleep(200);
		}
		assertNotNull(td);
		assertEquals("queued", td.getTran_msg());
		data.interrupt();
	}

	@Test
	public void lguLineWithNoAnswerToConnectIsNotOpen() throws Exception {
		TestConf.load("");
		// Port 0 takes any free port. The accept thread holds the line open for 30 seconds without
		// writing, so createTransfer has to give up and return false.
		try (ServerSocket silent = new ServerSocket(0)) {
			Thread accept = new Thread(() -> {
				try {
					Socket line = silent.accept();
					Thread.sleep(30000);
					line.close();
				} catch (Exception e) {
				}
			});
			accept.setDaemon(true);
			accept.start();
			assertFalse(new DBROSendTransferLGUMMS(null).createTransfer("127.0.0.1", silent.getLocalPort(), "lgu", "lgu1234"));
		}
	}
}

/*
 * Checks that EndedBatchProcess moves rows with tran_status 3 out of em_tran into em_log_yyyyMM,
 * chosen by each row's own tran_date month, or into em_log when logtable_unify is on. It checks
 * this for a batch run and for a real-time thread, and checks that TimeOutBatchProcess ends stale
 * rows and prepares a log table. The class setup drops the tables and runs one batch so the tables
 * exist again before any insert. Each test reloads its settings because DBROConfig holds them as
 * static state shared by every test.
 */
package com.sk;

import static org.junit.Assert.assertEquals;

import com.sk.job.EndedBatchProcess;
import com.sk.job.TimeOutBatchProcess;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The moves of finished and timed-out rows to the log tables, as DBROTableMover runs them.
 */
public class MoveTest {

	/**
	 * db_field1 adds tran_extra, which insert fills with x plus the key. hidden_phone makes logged
	 * phones read 010****5678, and db_index1 asks for the tran_phone index checked as
	 * idx_em_log_yyyyMM_01. record_life_time=3 is why a row four days old times out and a row one
	 * day old does not.
	 */
	static final String SETTINGS = "db_field1=tran_extra varchar(20)\ndb_index1=tran_phone\nhidden_phone=ON\ntran_term=1\nrecord_life_time=3\n";
	static String thisMonth;
	static String lastMonth;

	@BeforeClass
	public static void dropTables() throws Exception {
		Calendar cal = Calendar.getInstance();
		thisMonth = new SimpleDateFormat("yyyyMM").format(cal.getTime());
		// Moving to the first day before subtracting a month gives lastMonth as the yyyyMM of the
		// previous month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -1);
		lastMonth = new SimpleDateFormat("yyyyMM").format(cal.getTime());
		// Both month tables are dropped so each test sees them created fresh, index included.
		for (String table : new String[] { "em_tran", "em_tran_mms", "em_log", "em_log_" + thisMonth, "em_log_" + lastMonth }) {
			TestConf.sql("DROP TABLE IF EXISTS " + table);
		}
		TestConf.load(SETTINGS);
		new EndedBatchProcess().EndedBatchRun();
	}

	/**
	 * The date is spliced in unquoted, so callers pass SQL such as now() or str_to_date(...);
	 * tran_extra gets x plus pr so the extra column can be traced into the log table.
	 */
	static void insert(int pr, String status, String date) throws Exception {
		TestConf.sql("INSERT INTO em_tran (tran_pr, tran_phone, tran_callback, tran_status, tran_date, tran_msg, tran_type, tran_extra) VALUES ("
				+ pr + ", '01012345678', '0212345678', '" + status + "', " + date + ", 'm', 4, 'x" + pr + "')");
	}

	/**
	 * Returns phone, status and extra joined by | as TestConf.row does, or an empty string when
	 * the row is absent from that table.
	 */
	static String logged(String table, int pr) throws Exception {
		return TestConf.row("SELECT tran_phone, tran_status, tran_extra FROM " + table + " WHERE tran_pr = " + pr);
	}

	@Test
	public void batchMovesFinishedRowsToTheTableOfTheirMonth() throws Exception {
		TestConf.load(SETTINGS);
		insert(1, "3", "now()");
		// This row is dated the 15th of last month, so it must land in last month's table, not
		// this month's.
		insert(2, "3", "str_to_date('" + lastMonth + "15', '%Y%m%d')");
		insert(3, "2", "now()");
		new EndedBatchProcess().EndedBatchRun();
		assertEquals("010****5678|3|x1", logged("em_log_" + thisMonth, 1));
		assertEquals("010****5678|3|x2", logged("em_log_" + lastMonth, 2));
		// An empty result means neither finished row is left in em_tran.
		assertEquals("", TestConf.row("SELECT tran_pr FROM em_tran WHERE tran_pr IN (1, 2)"));
		assertEquals("2", TestConf.row("SELECT tran_status FROM em_tran WHERE tran_pr = 3"));
		assertEquals("tran_phone", TestConf.row("SELECT column_name FROM information_schema.statistics WHERE table_schema = 'dbro' AND table_name = 'em_log_"
				+ lastMonth + "' AND index_name = 'idx_em_log_" + lastMonth + "_01'"));
	}

	@Test
	public void unifiedLogTakesAllFinishedRows() throws Exception {
		TestConf.load(SETTINGS + "logtable_unify=ON\n");
		insert(11, "3", "now()");
		new EndedBatchProcess().EndedBatchRun();
		assertEquals("010****5678|3|x11", logged("em_log", 11));
		assertEquals("", TestConf.row("SELECT tran_pr FROM em_tran WHERE tran_pr = 11"));
	}

	@Test
	public void realTimeMoveTakesEachFinishedRowAsItIsSeen() throws Exception {
		TestConf.load(SETTINGS + "dbro_logmode=REAL\n");
		final EndedBatchProcess process = new EndedBatchProcess();
		// EndedRealTimeRun keeps running, so it gets its own thread; the exception it ends with
		// when interrupted is ignored.
		Thread mover = new Thread(() -> {
			try {
				process.EndedRealTimeRun();
			} catch (Exception e) {
			}
		});
		mover.start();
		insert(21, "3", "str_to_date('" + lastMonth + "20', '%Y%m%d')");
		// waitRow polls every 200 ms for up to 20 seconds until the moved row appears.
		assertEquals("010****5678|3|x21", TestConf.waitRow("SELECT tran_phone, tran_status, tran_extra FROM em_log_" + lastMonth
				+ " WHERE tran_pr = 21", "010****5678|3|x21", 20));
		assertEquals("", TestConf.row("SELECT tran_pr FROM em_tran WHERE tran_pr = 21"));
		mover.interrupt();
		mover.join(10000);
	}

	@Test
	public void timedOutRowsEndAndMove() throws Exception {
		TestConf.load(SETTINGS);
		insert(31, "2", "now() - INTERVAL 4 DAY");
		insert(32, "1", "now() - INTERVAL 1 DAY");
		// The month is read back from the database because four days ago may fall in the previous
		// month.
		String month = TestConf.row("SELECT date_format(tran_date, '%Y%m') FROM em_tran WHERE tran_pr = 31");
		TimeOutBatchProcess process = new TimeOutBatchProcess();
		process.TimeOutRun();
		assertEquals("3|1|etc", TestConf.row("SELECT tran_status, tran_rslt, tran_net FROM em_log_" + month + " WHERE tran_pr = 31"));
		assertEquals("", TestConf.row("SELECT tran_pr FROM em_tran WHERE tran_pr = 31"));
		assertEquals("1", TestConf.row("SELECT tran_status FROM em_tran WHERE tran_pr = 32"));

		// 86400000 ms is one day, so near a month end this names next month's table; makeLogTable
		// must create it empty.
		String nextDayMonth = new SimpleDateFormat("yyyyMM").format(new Date(System.currentTimeMillis() + 86400000L));
		TestConf.sql("DROP TABLE IF EXISTS em_log_" + nextDayMonth);
		process.makeLogTable();
		// count(*) returning 0 shows the table exists, since querying a missing table throws.
		assertEquals("0", TestConf.row("SELECT count(*) FROM em_log_" + nextDayMonth));
	}
}

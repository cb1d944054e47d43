/*
 * Runs a housekeeping thread that, every TranTerm seconds, triggers the ended-record work and the
 * timeout processing through EndedBatchProcess and TimeOutBatchProcess. In BATCH log mode the
 * ended move runs at the EndedMoveTime interval like the timeout run; otherwise the real-time
 * ended run is called on each pass. While either batch runs, the shared DBROConfig run-table-mover
 * flag is set, and between runs the DB connections are pinged at the DBPingTime interval. An
 * exception ends the loop, after which both batch objects are cleaned and the flag is cleared.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.job.EndedBatchProcess;
import com.sk.job.TimeOutBatchProcess;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DBROTableMover extends Thread {
	int threadNumber;
	EndedBatchProcess endedBatch;
	TimeOutBatchProcess timeoutBatch;

	Logger infoLogger = DBROConfig.getLogFactory().getJesusLogger();
	DBROTableMover tableMover = this;

	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * "0" in these time strings means not yet recorded; the first pass that sees it stores the
	 * current time instead of acting.
	 */
	String moveTime = "0";
	String timeOutDate = "0";
	String connectionPingTime = "0";
	long connectionPingTerm = 0L;

	public DBROTableMover getTableMover() {
		return tableMover;
	}

	public void setTableMover(DBROTableMover tableMover) {
		this.tableMover = tableMover;
	}

	public DBROTableMover(ThreadGroup tGroup, String tName) throws Exception {
		super(tGroup, tName);

		infoLogger.info("");
		infoLogger.info("[" + tGroup.getName() + "]" + tName + " Run");
		endedBatch = new EndedBatchProcess();
		timeoutBatch = new TimeOutBatchProcess();

	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {

			try {
				// The interval is read from config on every pass, so a change takes effect at the
				// next sleep.
				sleep(1000 * Integer.parseInt(DBROConfig.getTranTerm()));

				String now = dateFormat_.format(new Date());
				if (this.getConnectionPingTime().equals("0")) {
					this.setConnectionPingTime(now);
				}
				Date sDate = dateFormat_.parse(this.getConnectionPingTime());
				Date eDate = dateFormat_.parse(now);

				// Measured once per pass and shared by both update methods; only
				// updateTimeOutRecord restarts the ping clock, so when the term is reached and
				// neither batch is due, both objects ping in the same pass.
				connectionPingTerm = (eDate.getTime() - sDate.getTime()) / 1000;

				if (!"BATCH".equals(DBROConfig.getDBroLogMode())) {
					updateEndedRealTime();
				} else {
					updateEndedRec();

				}

				updateTimeOutRecord();

			} catch (Exception e) {
				// Any exception clears the flag through destoryCall and ends the loop; the
				// continue is reached only if that cleanup or its logging throws.
				try {
					this.destoryCall();
					infoLogger.error("Exception Happened TableMover Restart... ");
					infoLogger.error(e.getMessage(), e);
				} catch (Exception ex) {
					continue;
				}
				break;
			}
		}

		// timeoutBatch is cleaned even when endedBatch.clean throws, and destoryCall runs in every
		// case.
		try {
			try {
				endedBatch.clean();
			} finally {
				timeoutBatch.clean();
			}
		} catch (Exception e) {
			this.destoryCall();
			infoLogger.error("Exception Catched in TableMover");
			infoLogger.error(e.getMessage(), e);
		} finally {
			this.destoryCall();
		}

	}

	// Batch모드 경우 제외 시킨다.
	public void updateEndedRealTime() throws Exception {
		endedBatch.EndedRealTimeRun();
	}

	public void updateEndedRec() throws Exception {
		// 현재 시간.
		String now = dateFormat_.format(new Date());
		if (getMoveTime().equals("0")) {
			this.setMoveTime(now);
		} else {
			Date sDate = dateFormat_.parse(this.getMoveTime());
			Date eDate = dateFormat_.parse(now);

			// 시작시간과 현재 시간을 비교하여 두 시간의 차이를 구함(초)
			// 결국 시작시간부터 현재 시간까지의 차이인데
			// MOVE 수행 간격(DBROConfig.getEndedMoveTime())을
			// 넘었는지 체크 한다.
			long batchTerm = (eDate.getTime() - sDate.getTime()) / 1000;
			if (batchTerm >= DBROConfig.getEndedMoveTime()) {
				// The flag is raised and held for 5 seconds before the batch starts; if the batch
				// throws, the flag is cleared by destoryCall in run rather than here.
				DBROConfig.setRunTableMover(true);
				sleep(5000);

				endedBatch.EndedBatchRun();
				this.setMoveTime(now);

				DBROConfig.setRunTableMover(false);
			} else {
				if (connectionPingTerm >= DBROConfig.getDBPingTime()) {
					endedBatch.connectionPing();
				}
			}
		}
	}

	public void updateTimeOutRecord() throws Exception {
		String now = dateFormat_.format(new Date());
		if (getTimeOutDate().equals("0")) {
			this.setTimeOutDate(now);
		} else {
			Date sDate = dateFormat_.parse(this.getTimeOutDate());
			Date eDate = dateFormat_.parse(now);

			long batchTerm = (eDate.getTime() - sDate.getTime()) / 1000;
			// Timed by its own timestamp but with the same EndedMoveTime interval as the ended
			// move.
			if (batchTerm >= DBROConfig.getEndedMoveTime()) {
				DBROConfig.setRunTableMover(true);
				sleep(5000);

				timeoutBatch.TimeOutRun();
				this.setTimeOutDate(now);

				DBROConfig.setRunTableMover(false);
			} else {
				if (connectionPingTerm >= DBROConfig.getDBPingTime()) {
					timeoutBatch.connectionPing();
					this.setConnectionPingTime(dateFormat_.format(new Date()));
				}
			}
		}
	}

	public String getMoveTime() {
		return moveTime;
	}

	public void setMoveTime(String moveTime) {
		this.moveTime = moveTime;
	}

	public String getTimeOutDate() {
		return timeOutDate;
	}

	public void setTimeOutDate(String timeOutDate) {
		this.timeOutDate = timeOutDate;
	}

	public String getConnectionPingTime() {
		return connectionPingTime;
	}

	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}

	public void destoryCall() {
		DBROConfig.setRunTableMover(false);
		infoLogger.info("[" + tableMover.getName()
				+ "] TableMover has been called destoy");
	}
}

/*
 * Moves finished message records out of the data table into log tables, either monthly tables
 * whose names end in a yyyyMM suffix or one unified table, over one JDBC connection. The
 * constructor calls initDB, which opens the connection, picks the dialect-specific ICommonSQL from
 * the configured database name and sets the table-name fields that the move methods substitute
 * into that dialect's SQL. EndedBatchRun does one bulk move-and-delete pass. EndedRealTimeRun
 * first runs a time-out pass and then loops, moving rows one at a time until the thread is
 * interrupted. All methods share conn and commSql, and the move methods switch the connection's
 * autocommit mode while they work.
 */
package com.sk.job;

import com.sk.common.DBROConfig;
import com.sk.common.DBROString;
import com.sk.db.DB2CommonSQLImpl;
import com.sk.db.ICommonSQL;
import com.sk.db.InformixCommonSQLImpl;
import com.sk.db.MSSQLCommonSQLImpl;
import com.sk.db.MySQLCommonSQLImpl;
import com.sk.db.OracleCommonSQLImpl;
import com.sk.db.SybaseCommonSQLImpl;
import com.sk.util.DBUtil;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.apache.log4j.Logger;

public class EndedBatchProcess {
	/**
	 * msgName is the data table that connectionPing checks. logName is the placeholder text that
	 * the dialect queries contain, and logNameRe is the prefix to which a yyyyMM month is
	 * appended. All three are set in initDB.
	 */
	String msgName = "";
	String logName = "";
	String logNameRe = "";

	Connection conn;
	ICommonSQL commSql;

	/**
	 * This formatter is an instance field shared by every method; SimpleDateFormat keeps internal
	 * state, so the methods are not meant to format dates from several threads at once.
	 */
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	Timer timer;

	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();


	/**
	 * Runs only when both recordMove and dbNoMove are true in configuration; otherwise it returns
	 * without touching the database.
	 */
	public void EndedBatchRun() throws Exception   {

		//recordMove(true), dbNoMove(true) 일때만 처리
		if (DBROConfig.isRecordMove() && DBROConfig.isDBNomove()) {
			infoLogger.info("");
			infoLogger.info("While Ended Record are Moving ...");
			updateRecordEnded();
		}
	}

	/**
	 * Runs under the same gate as EndedBatchRun. The time-out pass runs first and sleeps tranTerm
	 * seconds on success; if it throws, the real-time loop is never reached.
	 */
	public void EndedRealTimeRun() throws Exception   {
		//recordMove(true), dbNoMove(true) 일때만 처리
		if (DBROConfig.isRecordMove() && DBROConfig.isDBNomove()) {
			infoLogger.info("timeout Record Moving....");
			updateRecordPassed();
			infoLogger.info("");
			infoLogger.info("Ended Real Time Recored Are Moving ...");
			updateRecordEndedRealTime();
		}
	}

	public EndedBatchProcess() throws Exception {
		 initDB();
	}

	/**
	 * Closes any earlier connection before opening a new one, so a reconnect does not leave the
	 * old one open. A null database name throws here.
	 */
	public void initDB() throws Exception {
		if(conn != null) {
			if(!conn.isClosed()) {conn.close();}
			conn = null;
		}
		conn = DriverManager.getConnection(DBROConfig.getDbUrl(), DBROConfig.getDbUserid(), DBROConfig.getDbPassword());

		String dbName = DBROConfig.getDbName();
		// DB select
		if(dbName.toUpperCase().equals("ORACLE")) {
			commSql = new OracleCommonSQLImpl();
		} else if (dbName.toUpperCase().equals("MYSQL")) {
			commSql = new MySQLCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("MSSQL")) {
			commSql = new MSSQLCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("INFORMIX")) {
			commSql = new InformixCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("SYBASE")) {
			commSql = new SybaseCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("DB2")) {
			commSql = new DB2CommonSQLImpl();
		} else {
			commSql = new OracleCommonSQLImpl();
		}

		msgName = DBROConfig.getMsgData();
		// The dialect SQL names the log table "<msgLog>_yyyymm"; later replacements swap this text
		// for a real month or for the unified table name.
		logName = DBROConfig.getMsgLog() + "_yyyymm";
		logNameRe = DBROConfig.getMsgLog() + "_";
	}

	/**
	 * compareDate is midnight on day 01 of the current month, in yyyyMMddHHmmss form.
	 * precompareDate is midnight on day 28 of the month that DateUtil.preYearMonth returns. The
	 * statements below run with the connection's current autocommit setting and no explicit
	 * commit.
	 */
	public void updateRecordEnded() throws Exception {

		PreparedStatement pstmt = null;

		String now = dateFormat_.format(new Date());
		String preYearMonth = DateUtil.preYearMonth();
		String nowYearMonth = now.substring(0,6);
		String compareDate = nowYearMonth + "01" + "00" + "00" + "00";
		String precompareDate = preYearMonth + "28" + "00" + "00" + "00";
		String moveSql = null;
		String deleteQuery = null;

		try {
			// Log Table 생성
			try {
				// If the log table cannot be checked or created, the pass stops with error message
				// 100 before any row is moved.
				commSql.isTableAndMakeTable(conn, DBROConfig.isRecordMove() );

			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception(DBROString.getErrorMessage(100));
			}


			// MOVE QUERY 호출
			if(!DBROConfig.isLogTableUnify()) {
				moveSql = commSql.getMoveQuery(compareDate);
				moveSql = StringUtil.replace(moveSql, logName, logNameRe+nowYearMonth);
			}else if (DBROConfig.isLogTableUnify()) {
				moveSql = commSql.getMoveQuery(precompareDate);
				moveSql = StringUtil.replace(moveSql, logName, DBROConfig.getMsgLog());
			}
			infoLogger.debug("Ended Record Move Query...[TABLE] ["+moveSql+"]");
			pstmt = conn.prepareStatement(moveSql);
			// The same value, "3", is bound as the single parameter of the move, pre-month move
			// and delete statements.
			pstmt.setString(1, "3");

			pstmt.executeUpdate();
			// Each statement is closed before pstmt is reassigned, so the finally block only has
			// to close the last one.
			if(pstmt != null) { pstmt.close();}



			// Monthly mode runs a second move into the previous month's table, using the same
			// compareDate.
			if(!DBROConfig.isLogTableUnify()) {

	            // 이전달의 TABLE 있는지 확인.
	            commSql.isTable(conn,DBROConfig.getMsgLog()+"_"+preYearMonth);

	            // 이전달 MOVE QUERY
	    		moveSql = commSql.getPreMonthMoveQuery(compareDate);
				moveSql = StringUtil.replace(moveSql, DBROConfig.getMsgLog()+"_yyyymm",
						DBROConfig.getMsgLog()+"_"+preYearMonth);

				infoLogger.debug("Ended Record Move Query...[TABLE] ["+moveSql+"]");
				pstmt = conn.prepareStatement(moveSql);
				pstmt.setString(1, "3");

				pstmt.executeUpdate();
				if(pstmt != null) { pstmt.close();}

			}

			// DELETE QUERY 호출
			deleteQuery = commSql.getDeleteQuery();

			// The delete runs after the moves. Under autocommit, each statement commits on its
			// own.
			infoLogger.debug("Ended Record Delete Query...[TABLE] ["+deleteQuery+"]");
			pstmt = conn.prepareStatement(deleteQuery);
			pstmt.setString(1, "3");

			pstmt.executeUpdate();

		} catch (Exception e) {
			// The error is logged and rethrown unchanged to the caller.
			infoLogger.debug(e.toString());
			throw e;
		}
		finally {
			if(pstmt != null) {pstmt.close();}
		}
	}

	/**
	 * Each poll selects movable rows and moves them one per transaction: insert into the log
	 * table, delete from the data table, then commit. A failed row is rolled back on its own and
	 * marks the connection for renewal. Any exception outside the row handling, including an
	 * interrupt during the sleep, ends the loop and is only logged; the method then returns
	 * normally.
	 */
	public void updateRecordEndedRealTime() throws Exception {

		PreparedStatement pstmt = null;
		PreparedStatement selectPstmt = null;
		ResultSet rs = null;
		boolean reconnect = false;

		String now = dateFormat_.format(new Date());
		String nowYearMonth = now.substring(0,6);
		// The value is read as whole seconds between polls. A non-numeric value throws before the
		// loop starts.
		int    nTranTerm = Integer.parseInt(DBROConfig.getTranTerm());
		String selectSql = "";
		String msgSeq = "";
		String sentDate = "";


		try  {
			while (!(Thread.currentThread().isInterrupted ())) {

				/***
				 * 실시간 ENDED 된 Record 로그 TABLE 로 이동.
				 */

				// TABLE DATA READER QUERY 호출
				selectSql = commSql.getMoveDataQuery();
				infoLogger.debug("");
				infoLogger.debug("TABLE["+selectSql+"]");

				// READER
				selectPstmt = conn.prepareStatement(selectSql);

				// Sybase gets the parameter bound as a number; every other dialect gets the string
				// "3".
				if(DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
					selectPstmt.setLong(1, 3L);
				} else {
					selectPstmt.setString(1, "3");
				}

				rs = selectPstmt.executeQuery();
				while (rs.next()) {

					try {
						// Autocommit is turned off per row, so the insert and the delete of one
						// row commit or roll back together.
						conn.setAutoCommit(false);
						// TRAN_PR, TRAN_DATE 조회
						msgSeq = rs.getString("tran_pr");
						sentDate = rs.getString("tran_date");
						// A value of the form "yyyy-MM-dd HH:mm:ss" loses its colons and dashes
						// and is cut to its first six characters, which gives yyyyMM. Null or
						// shorter values fall back to the current month.
						if(sentDate != null) {
							sentDate = sentDate.trim();
							sentDate = StringUtil.replace(sentDate, ":", "");
							sentDate = StringUtil.replace(sentDate, "-", "");
							if (sentDate.length() >= 6) {
								sentDate = sentDate.substring(0, 6);
							}else {
								sentDate = nowYearMonth;
							}
						}else {
							sentDate = nowYearMonth;
						}

						// 월별 로그 테이블 확인
						if(!DBROConfig.isLogTableUnify()) {
							// Checks that the month's table exists before the insert targets it.
							commSql.isTable(conn, logNameRe+sentDate);
						}

						// INSERT QUERY 호출
						selectSql = commSql.getMoveRealTimeQuery();
						if (!DBROConfig.isLogTableUnify()) {
							selectSql = StringUtil.replace(selectSql, logName, logNameRe+sentDate);
							infoLogger.debug("LOG TABLE YYYYMMDD INSERT["+selectSql+"]");
						} else if (DBROConfig.isLogTableUnify()) {
							selectSql = StringUtil.replace(selectSql, logName, DBROConfig.getMsgLog());
							infoLogger.debug("LOG TABLE UNIFY INSERT["+selectSql+"]");
						}

						// INSERT MSG_LOG
						pstmt = conn.prepareStatement(selectSql);

						if(DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
							// For Sybase a non-numeric or null tran_pr makes parseLong throw,
							// which sends the row to the rollback path.
							pstmt.setLong(1, Long.parseLong(msgSeq));
						}else {
							pstmt.setString(1, msgSeq);
						}
						pstmt.executeUpdate();

						if(pstmt != null) {pstmt.close();}
						selectSql = commSql.getMoveRealTimeDeleteQuery();
						infoLogger.debug("getMoveRealTimeDelete ["+selectSql+"]");
						pstmt = conn.prepareStatement(selectSql);

						if(DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
							pstmt.setLong(1,Long.parseLong(msgSeq));
						}else {
							pstmt.setString(1, msgSeq);
						}
						pstmt.executeUpdate();

						if(pstmt != null) {pstmt.close();}
						conn.commit();

						infoLogger.debug("[MOVE] PR["+msgSeq+"] LOG["+logNameRe+sentDate	+ "] DONE Moving ");


					}catch(Exception e){
						infoLogger.debug(e.toString());
						// Only the current row is undone; rows committed earlier in this poll stay
						// moved.
						conn.rollback();
						// The connection is renewed once the rows of this poll are done.
						reconnect = true;
					}finally {
						if(pstmt != null) {pstmt.close();}
						// Autocommit is restored after every row, whether it succeeded or failed.
						conn.setAutoCommit(true);
					}

				}

				if ( rs != null ) rs.close();
				if ( pstmt != null ) pstmt.close();
				if ( selectPstmt != null ) selectPstmt.close();
				// The reconnect happens only after the ResultSet and statements are closed. initDB
				// also builds a fresh commSql.
				if (reconnect) {
					reconnect = false;
					clean();
					initDB();
				}

				// An interrupt during this sleep throws InterruptedException, which the outer
				// catch logs, and that ends the loop.
				Thread.sleep( 1000 * nTranTerm );
			}
			if ( pstmt != null ) pstmt.close();

		} catch (Exception e) {
			infoLogger.debug(e.toString());
		}
		finally {
			if ( rs != null ) rs.close();
			if ( pstmt != null ) pstmt.close();
			if ( selectPstmt != null ) selectPstmt.close();
			conn.setAutoCommit(true);

		}

	}
	/**
	 * Marks records older than the cutoff, then moves and deletes every row with TRAN_RSLT '1' and
	 * TRAN_NET 'etc', all in one transaction. It sleeps tranTerm seconds afterwards when the pass
	 * succeeded; a failed pass is rolled back and its error thrown.
	 */
	public void updateRecordPassed() throws Exception {

		PreparedStatement pstmt = null;
		PreparedStatement selectPstmt = null;
		ResultSet rs = null;
		infoLogger.info("Moving The Record Set Which is Time Over...");

		String updateSql = "";
		String moveSql = "";
		String deleteQuery = "";
		String getRecordSql = "";

		String msgSeq = "";
		String tran_date = "";
		int    nTranTerm = Integer.parseInt(DBROConfig.getTranTerm());
		int    recordLifeTime = Integer.parseInt(DBROConfig.getRecordLifeTime());

		String now = dateFormat_.format(new Date());
		String garbageDateTime = DateUtil.beforTimeDay(now, recordLifeTime, "yyyyMMddHHmmss");

		try {

			// The update, every per-row move and delete, and the commit form one transaction; any
			// failure rolls all of it back, the update included.
			conn.setAutoCommit(false);

			//Update
			updateSql = commSql.getRecordTimeOverUpdateQuery();
			pstmt = conn.prepareStatement(updateSql);

			infoLogger.debug("TIMEOUT["+updateSql+"]");
			// The fifth parameter is the cutoff that DateUtil.beforTimeDay derives from now and
			// recordLifeTime, converted to the database's date form.
			pstmt.setString(1, "3");
			pstmt.setString(2, "1");
			pstmt.setString(3, "etc");
			pstmt.setString(4, "3");
			pstmt.setString(5, DBUtil.convertDBDate(DBROConfig.getDbName().toUpperCase(), garbageDateTime));

			pstmt.executeUpdate();
			pstmt.close();

			getRecordSql = "SELECT TRAN_PR, TRAN_DATE FROM " + DBROConfig.getMsgData()
					+ " WHERE TRAN_RSLT='1' AND TRAN_NET='etc'";

			if(DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
				// For Sybase the whole statement is lowercased: the table name, the column names
				// and the literal values.
				getRecordSql = getRecordSql.toLowerCase();
			}

			selectPstmt = conn.prepareStatement(getRecordSql);
			rs = selectPstmt.executeQuery();
			while (rs.next()) {
				msgSeq = rs.getString("TRAN_PR");
				tran_date = rs.getString("TRAN_DATE");
				// The row's month is derived in the same way as in the real-time loop; null or
				// short dates use the current month.
				if(tran_date != null) {
					tran_date = tran_date.trim();
					tran_date = StringUtil.replace(tran_date, ":", "");
					tran_date = StringUtil.replace(tran_date, "-", "");
					if (tran_date.length() >= 6) {
						tran_date = tran_date.substring(0, 6);
					}else {
						tran_date = now.substring(0, 6);
					}
				}else {
					tran_date = now.substring(0, 6);
				}
				moveSql = commSql.getRecordTimeOverMoveQuery(garbageDateTime);
				if(!DBROConfig.isLogTableUnify()) {
					moveSql = StringUtil.replace(moveSql, DBROConfig.getMsgLog()+"_yyyymm", DBROConfig.getMsgLog()+"_"+tran_date);
				}else if(DBROConfig.isLogTableUnify()) {
					moveSql = StringUtil.replace(moveSql, DBROConfig.getMsgLog()+"_yyyymm", DBROConfig.getMsgLog());
				}
				pstmt = conn.prepareStatement(moveSql);
				// The move binds "0" and the row's TRAN_PR, and the delete binds TRAN_PR alone.
				// Both also receive the cutoff through the query text.
				pstmt.setString(1, "0");
				pstmt.setString(2, msgSeq);

				pstmt.executeUpdate();

				if(pstmt != null) {pstmt.close();}

				deleteQuery	= commSql.getRecordTimeOverDeleteQuery(garbageDateTime);

				pstmt = conn.prepareStatement(deleteQuery);
				pstmt.setString(1, msgSeq);

				pstmt.executeUpdate();
				pstmt.close();
			}

			conn.commit();

		}catch(Exception e) {
			conn.rollback();
			throw e;
		}finally{
			if(pstmt != null) { pstmt.close(); }
			if(rs  != null) { rs.close(); }
			if(selectPstmt != null) { selectPstmt.close(); }
			conn.setAutoCommit(true);
		}

		// This sleep runs only after a commit, because the catch block rethrows.
		Thread.sleep(1000 * nTranTerm);
	}

	/**
	 * Runs a table check on the data table over the shared connection; any failure propagates to
	 * the caller.
	 */
	public void connectionPing() throws Exception{
		infoLogger.debug("EndedBatchProcess DB Connection Ping");
		commSql.isTable(conn,msgName);
	}

	/**
	 * The connection is closed but not set to null; a later initDB sees it closed and just
	 * replaces it.
	 */
	public void clean() throws Exception{
		if(conn != null) { conn.close(); }
	}

}

/*
 * Runs the time-out pass, which marks expired records and then moves them into log tables one by
 * one, and creates the next month's log table when the month is about to change. The constructor
 * calls initDB, which opens one JDBC connection and selects the dialect-specific ICommonSQL.
 * TimeOutRun does its work only when recordMove and dbNoBatch are both set. It runs
 * updateRecordPassed, which holds its update, moves and deletes in one transaction and then sleeps
 * tranTerm seconds. In monthly mode it then calls makeLogTable on a day whose next day falls in
 * another month.
 */
package com.sk.job;

import com.sk.common.DBROConfig;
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

import org.apache.log4j.Logger;

public class TimeOutBatchProcess {

	/**
	 * Read from configuration once, when the object is created.
	 */
	String msgName = DBROConfig.getMsgData();

	Connection conn;
	ICommonSQL commSql;

	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();
	
	/**
	 * makeLogTable is reached only after updateRecordPassed has committed and slept, because a
	 * failed pass throws out of this method.
	 */
	public void TimeOutRun() throws Exception {
		//recordMove(true), dbNoBatch(true) 일때만 처리
		if(DBROConfig.isRecordMove() && DBROConfig.isDBNobatch()) {
			updateRecordPassed();
			if (isNextMonth() && (!DBROConfig.isLogTableUnify())) {
				// makeLogTable names the table after the month of the next day, here next month.
				makeLogTable();
				infoLogger.info("");
				infoLogger.info("While Log Table are creating ...");
			}
		}
	}

	public TimeOutBatchProcess() throws Exception {
		initDB();
	}

	/**
	 * A closed or open earlier connection is replaced. Unknown database names use the Oracle
	 * dialect, and a null name throws.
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

	}

	/**
	 * The cutoff is DateUtil.beforTimeDay applied to now and recordLifeTime. Every row with
	 * TRAN_RSLT '1' and TRAN_NET 'etc' is moved and deleted, and one commit covers the update and
	 * all rows.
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

		String now = dateFormat_.format( new Date() );
		String garbageDateTime = DateUtil.beforTimeDay(now, recordLifeTime, "yyyyMMddHHmmss");

		try {
			// Autocommit stays off until the finally block, so the update is not visible to others
			// until the commit.
			conn.setAutoCommit(false);
			//Update
			updateSql = commSql.getRecordTimeOverUpdateQuery();
			pstmt = conn.prepareStatement(updateSql);

			infoLogger.debug("TIMEOUT["+updateSql+"]");
			infoLogger.debug("tran_status[3] " +
							  "tran_rslt[1] " +
							  "tran_net[etc] "+
							  "tran_date["+garbageDateTime+"]");
			pstmt.setString(1, "3");
			pstmt.setString(2, "1");
			pstmt.setString(3, "etc");
			pstmt.setString(4, "3");
			// Only the bound value is converted to the database's date form. garbageDateTime stays
			// in yyyyMMddHHmmss for the move and delete queries, which convert it themselves.
			pstmt.setString(5, DBUtil.convertDBDate(DBROConfig.getDbName(), garbageDateTime));
			pstmt.executeUpdate();
			getRecordSql = "SELECT TRAN_PR, TRAN_DATE FROM " + DBROConfig.getMsgData()
							+ " WHERE TRAN_RSLT='1' AND TRAN_NET='etc'";
			if(pstmt != null) {pstmt.close();}
			if(DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
				getRecordSql = getRecordSql.toLowerCase();
			}
			selectPstmt = conn.prepareStatement(getRecordSql);

			rs = selectPstmt.executeQuery();

			infoLogger.debug("TABLE [" +getRecordSql+ "]");
			// "yyyy-MM-dd HH:mm:ss" becomes yyyyMM after its colons and dashes are removed and the
			// value is cut to six characters. Null or short values fall back to the current month.
			while (rs.next()) {
				msgSeq = rs.getString("TRAN_PR");
				tran_date = rs.getString("TRAN_DATE");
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
					moveSql = StringUtil.replace(moveSql, DBROConfig.getMsgLog()+"_yyyymm",
							DBROConfig.getMsgLog()+"_"+tran_date);
					infoLogger.debug("LOG TABLE YYYYMMDD INSERT["+moveSql+"]");
				}else if(DBROConfig.isLogTableUnify()) {
					moveSql = StringUtil.replace(moveSql, DBROConfig.getMsgLog()+"_yyyymm",
							DBROConfig.getMsgLog());
					infoLogger.debug("LOG TABLE YYYYMMDD INSERT["+moveSql+"]");
				}
				pstmt = conn.prepareStatement(moveSql);
				// "0" and the row's TRAN_PR fill the two placeholders of the move query.
				pstmt.setString(1, "0");
				pstmt.setString(2, msgSeq);
				pstmt.executeUpdate();

				if(pstmt != null) {pstmt.close();}

				deleteQuery = commSql.getRecordTimeOverDeleteQuery(garbageDateTime);
				infoLogger.debug("getMoveRealTimeDelete ["+deleteQuery+"]");
				pstmt = conn.prepareStatement(deleteQuery);
				pstmt.setString(1, msgSeq);
				pstmt.executeUpdate();
				pstmt.close();
			}

			conn.commit();

		} catch (Exception e) {
			// The rollback undoes the time-out update as well, and the error reaches TimeOutRun
			// unchanged.
			conn.rollback();
			throw e;
		} finally{
			if(pstmt != null) { pstmt.close(); }
			if(rs  != null) { rs.close(); }
			if(selectPstmt != null) { selectPstmt.close(); }
			conn.setAutoCommit(true);
		}
		System.out.println("DBROConfig.getTranTerm()  MINNNNNNNNNNN  2: " + DBROConfig.getTranTerm());
		// The pause happens only after a successful commit.
		Thread.sleep(1000 * nTranTerm);
		System.out.println("DBROConfig.getTranTerm()  MINNNNNNNNNNN  1: " + DBROConfig.getTranTerm());
	}

	/**
	 * Creates the log table of the next day's month only when getIsTable returns no row, so
	 * repeated calls create it at most once.
	 */
	public void makeLogTable() throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMM");
			// 1000*60*60*24 is 86,400,000 ms, one day, which fits in an int; the table's month is
			// tomorrow's month.
			String now = dateFormat_.format( new Date(new Date().getTime() + (1000*60*60*24)) ).substring(0,6);
			String tableName = DBROConfig.getMsgLog()+"_"+now;
			pstmt = conn.prepareStatement(commSql.getIsTable(tableName));
			rs = pstmt.executeQuery();
			// No row from the existence query means the table is missing, so the script creates
			// it.
			if(!rs.next()) {
				if(pstmt != null) {pstmt.close();}
				String logTableName = DBROConfig.getMsgLog()+"_"+now.substring(0,6);
				pstmt = conn.prepareStatement(commSql.getLogTableScript(logTableName));
				pstmt.executeUpdate();
				infoLogger.info(tableName+" 테이블 생성...");
			}
		} finally {
			if(rs != null) {rs.close();}
			if(pstmt != null) { pstmt.close(); }
		}
	}
	/**
	 * Compares the month of now with the month 24 hours later. On the last day of a month the two
	 * months differ, so this returns true; on any other day it returns false.
	 */
	public boolean isNextMonth() throws Exception{
		SimpleDateFormat dateFormatYYYYMM = new SimpleDateFormat("yyyyMM");

		String nowMonth = dateFormatYYYYMM.format(new Date()).substring(0,6);

		Date today = new Date();
		String nextDayMonth = dateFormatYYYYMM.format(new Date(today.getTime() + (1000*60*60*24))).substring(0,6);

		infoLogger.debug(nowMonth);
		infoLogger.debug(nextDayMonth);

		if(nowMonth.equals(nextDayMonth)) {
			return false;
		}
		return true;
	}

	/**
	 * Exercises the connection with a table check on msgName; any failure propagates.
	 */
	public void connectionPing() throws Exception{
		infoLogger.debug("TimeOutBatchProcess DB Connection Ping");
		commSql.isTable(conn,msgName);
	}

	/**
	 * Closes without setting conn to null; initDB handles a closed connection by opening a new
	 * one.
	 */
	public void clean() throws Exception{
		if(conn != null) { conn.close(); }
	}
}

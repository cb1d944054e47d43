/*
 * Builds SQL text for a message table (DBROConfig.getMsgData()), its MMS contents table and a log
 * table, and runs the table, index and status-update statements on a connection the caller
 * supplies. isTableAndMakeTable and isTable look a name up in systables through getIsTable. When
 * configuration allows table creation, they run the matching CREATE script and then the index
 * builders. The query builders return strings with ? placeholders that callers bind in the order
 * each one documents. Table names are read from DBROConfig's static getters on every call.
 * Timestamps arrive as 14-character yyyyMMddHHmmss text, and informixDate rewrites them into the
 * form that to_date(..., '%Y-%m-%d %T') parses.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class InformixCommonSQLImpl implements ICommonSQL{

	/**
	 * Obtained once per instance from DBROConfig's log factory. Every table and index creation
	 * step below logs its name and full DDL through it.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();

	/**
	 * Checks, and when DBROConfig.isDBCreateTable() is on creates, the message table, one log
	 * table and the MMS contents table, in that order. Each check runs getIsTable; an empty result
	 * means the table is missing. pstmt and rs are reused for every step and closed inline, and
	 * the finally block closes whichever pair was opened last. JDBC close() on an already closed
	 * object has no effect, so the repeated closes are harmless.
	 */
	@Override
	public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
			// The yyyyMM pattern always yields exactly six digits, so substring(0, 6) keeps the
			// whole value. It becomes the suffix of the monthly log table name, e.g. getMsgLog()
			// "em_log" gives "em_log_" followed by those six digits.
			String now = dateFormat.format( new Date() ).substring(0, 6);

			// The checks below read entries 0, 1 and 2; entry 1 is the month-suffixed log table
			// name.
			String tableName[] = new String[5];
			tableName[0] = DBROConfig.getMsgData();
			tableName[1] = DBROConfig.getMsgLog() + "_" + now;
			tableName[2] = DBROConfig.getMmsContentsInfo();
			tableName[3] = DBROConfig.getMsgSpam();
			tableName[4] = "em_info";

			// With creation disabled, the method only computes the names and touches no table.
			if( DBROConfig.isDBCreateTable() ) {

				pstmt = conn.prepareStatement( getIsTable(tableName[0]) );
				rs = pstmt.executeQuery();
				// No row from systables means the message table does not exist yet.
				if( !(rs.next()) ) {
					String tempQuery = getMainTableScript();
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] " + tableName[0] + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
					// The lookup statement is closed before the variable is reused for the DDL.
					// Its ResultSet stays referenced in rs and is closed further down.
					pstmt.close();
					pstmt = conn.prepareStatement( tempQuery );
					pstmt.executeUpdate();

					// The message table's index is only built right after the table is created, so
					// an existing table is never re-indexed here.
					isMakeIndexMain( conn, tableName[0] );
				}
				if (rs != null) { rs.close(); }
				if (pstmt != null) { pstmt.close(); }

				// Exactly one log table form is checked, and only when both nomove and nobatch are
				// on. Without log-table unification, the month-suffixed name from entry 1 is used.
				// With unification, the plain getMsgLog() name is used. If either nomove or
				// nobatch is off, neither log table is looked at.
				if( (DBROConfig.isDBNomove()) && (DBROConfig.isDBNobatch()) && (!DBROConfig.isLogTableUnify()) ) {
				
					pstmt = conn.prepareStatement( getIsTable(tableName[1]) );
					rs = pstmt.executeQuery();

					if( !(rs.next()) ) {

						// The log table is only created when the caller passes isRecordMove =
						// true. Otherwise the lookup still runs but a missing table stays missing.
						if (true == isRecordMove) {
							String tempQuery = getLogTableScript(tableName[1]);
	
							infoLogger.info("[MAKE TABLE ] ");
							infoLogger.info("[MAKE TABLE ] " + tableName[1] + " 테이블 생성...");
							infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
							pstmt.close();
							pstmt = conn.prepareStatement(tempQuery);
							pstmt.executeUpdate();
	
							infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
	
							// Indexes come from the configured list in isMakeIndex, not the fixed
							// one used for the message table.
							isMakeIndex(conn, tableName[1]);
							infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");

						} // if (true == isRecordMove)
					} // if( !( rs.next() ) )
					
					if (rs != null) { rs.close(); }
					if (pstmt != null) { pstmt.close(); }

				} else if( (DBROConfig.isDBNomove()) && (DBROConfig.isDBNobatch()) && (DBROConfig.isLogTableUnify()) ) {
				
					// Same steps as the monthly branch, but against the unsuffixed log table name.
					pstmt = conn.prepareStatement( getIsTable(DBROConfig.getMsgLog()) );
					rs = pstmt.executeQuery();

					if( !(rs.next()) ) {
						
						if (true == isRecordMove) {

							String tempQuery = getLogTableScript(DBROConfig.getMsgLog());
		
							infoLogger.info("[MAKE TABLE ] ");
							infoLogger.info("[MAKE TABLE ] " + DBROConfig.getMsgLog() + " 테이블 생성...");
							infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
							pstmt.close();
							pstmt = conn.prepareStatement(tempQuery);
							pstmt.executeUpdate();
		
							infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
		
							isMakeIndex(conn, DBROConfig.getMsgLog());
							infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
							
						} // if (true == isRecordMove)
					}
					
					if (rs != null) { rs.close(); }
					if (pstmt != null) { pstmt.close(); }

				}


				// The MMS contents table is checked whenever creation is enabled, independent of
				// the log-table flags. No index is built for it here.
				pstmt = conn.prepareStatement( getIsTable(tableName[2]) );
				rs = pstmt.executeQuery();

				if( !(rs.next()) ) {

					String tempQuery = getMMSTableScript();

					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] " + tableName[2] + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
					pstmt.close();
					pstmt = conn.prepareStatement( tempQuery );
					pstmt.executeUpdate();

				} // if( !(rs.next()) )
			} // if( DBROConfig.isDBCreateTable() )
			
		} finally {

			// Only the statement and result set from the last step can still be open at this
			// point.
			if (rs != null) { rs.close(); }
			if (pstmt != null) { pstmt.close(); }

        }
	}

	/**
	 * Creates a log-format table under the given name when creation is enabled and systables has
	 * no such name, then builds its configured indexes. An existing table is left untouched,
	 * including its indexes.
	 */
	@Override
	public void isTable(Connection conn, String tableName) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		boolean isTab = false;

		try {

			if( DBROConfig.isDBCreateTable() ) {

				pstmt = conn.prepareStatement( getIsTable(tableName) );
				rs = pstmt.executeQuery();

				if( rs.next() )
					isTab = true;

				// Closing the statement also closes the ResultSet it produced, so the lookup is
				// finished before the CREATE statement reuses pstmt.
				if (pstmt != null) { pstmt.close(); }

				if( !isTab ) {

					String tempQuery = getLogTableScript(tableName);

					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] " + tableName + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
					pstmt = conn.prepareStatement( tempQuery );
					pstmt.executeUpdate();

					// 테이블 인덱스 생성
					isMakeIndex( conn, tableName );

				} // if( !isTab )
			} // if( DBROConfig.isDBCreateTable() )
		} finally {

			if (rs != null) { rs.close(); }
			if (pstmt != null) { pstmt.close(); }

		}
	}

	/** Log 테이블 인덱스 생성 */
	public void isMakeIndex( Connection conn, String tableName ) throws Exception {

		// Creates one index per entry of DBROConfig.getDBIndex() on tableName. Each entry is a
		// String[] whose element 1 is used verbatim as the indexed column list. An empty list
		// creates nothing.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			String[] dbIndexData = null;
			int intIndexCount = 0;
			String strIndexCount = null;
			String indexName = null;
			String tempQuery = null;
			// getDBIndex() is called again on each pass, so the list is read live while the loop
			// runs.
			for( int i=0; i< DBROConfig.getDBIndex().size(); i++ ) {

				dbIndexData = ((String[])DBROConfig.getDBIndex().get(i));

				// The 1-based position is zero-padded to two digits: i = 0 gives "01", i = 8 gives
				// "09", i = 9 gives "10", and i = 99 gives "100".
				intIndexCount = i;
				if( intIndexCount < 9 ) {
					intIndexCount += 1;
					strIndexCount = "0" + intIndexCount;
				} else {
					intIndexCount += 1;
					strIndexCount = String.valueOf(intIndexCount);
				}
				indexName = "idx_" + tableName + "_" + strIndexCount;
				// Lowercased so the name matches how unquoted identifiers are stored. For table
				// "EM_LOG" the first index becomes "idx_em_log_01".
				indexName = indexName.toLowerCase();
				tempQuery = getLogTableIndexScript( tableName, indexName, dbIndexData[1].toString() );

				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] " + tableName + "." + indexName + " 인덱스 생성...");
				infoLogger.info("[MAKE INDEX ] " + tempQuery.trim());
				pstmt = conn.prepareStatement( tempQuery );
				pstmt.executeUpdate();
				// Each statement is closed inside the loop, so at most one is open at a time. If
				// executeUpdate throws, the finally block closes the one left open.
				pstmt.close();

			}

			dbIndexData = null;
			intIndexCount = 0;
			strIndexCount = null;
			indexName = null;
			tempQuery = null;

		} finally {

			if (rs != null) { rs.close(); }
			if (pstmt != null) { pstmt.close(); }

        }
	}

	/**
	 * Creates the single index on tran_status, tran_date for the message table. "IDX_" + name +
	 * "_01" is lowercased, so "EM_TRAN" yields idx_em_tran_01.
	 */
	public void isMakeIndexMain( Connection conn, String tableName ) throws Exception {

		PreparedStatement pstmt = null;

		try {

			String indexName = null;
			String tempQuery = null;

			indexName = "IDX_" + tableName + "_01";
			indexName = indexName.toLowerCase();
			tempQuery = getLogTableIndexScript( tableName, indexName, "tran_status, tran_date" );

			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info("[MAKE INDEX ] " + tableName + "." + indexName + " 인덱스 생성...");
			infoLogger.info("[MAKE INDEX ] " + tempQuery.trim());
			pstmt = conn.prepareStatement( tempQuery );
			pstmt.executeUpdate();

			indexName = null;
			tempQuery = null;

		} finally {

			if (pstmt != null) { pstmt.close(); }

        }
	}


	/**
	 * Returns a SELECT FIRST n (n = DBROConfig.getLimitFetch()) of message rows, left-joined to
	 * the MMS contents table on tran_etc4 = mms_seq. Rows without MMS content therefore still come
	 * back, with null MMS columns. The only placeholder is tran_status.
	 */
	@Override
	public String getSendDataQuery(String limitTranDate, int myNumber, String tranPr) {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("SELECT first " ).append(DBROConfig.getLimitFetch()).append(" ");
		dbroQuery.append(" tran_pr, tran_refkey,tran_id,tran_phone,tran_callback,tran_status, tran_date,tran_rsltdate,");
		dbroQuery.append("tran_reportdate,tran_rslt,tran_net,tran_msg,tran_etc1,tran_etc2,tran_etc3,tran_etc4,tran_type,   ");
		dbroQuery.append("mms_seq,file_cnt,build_yn, mms_body, mms_subject,file_type1,file_type2,file_type3,file_type4,file_type5,   ");
		dbroQuery.append("file_name1,file_name2,file_name3,file_name4,");
		dbroQuery.append(" file_name5,  service_dep1,service_dep2,service_dep3,");
		dbroQuery.append(" service_dep4,service_dep5 , skn_file_name FROM "+ DBROConfig.getMsgData() + " ");
		dbroQuery.append("  LEFT OUTER JOIN " + DBROConfig.getMmsContentsInfo() + " "  );
		dbroQuery.append("ON " + DBROConfig.getMsgData() + ".tran_etc4 = " + DBROConfig.getMmsContentsInfo() + ".mms_seq  ");
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status= ? " );
		// The time window is [current - getLimitTranDate() hours, current]. With a limit of 24,
		// rows dated more than 24 hours ago or later than the present are skipped.
		dbroQuery.append(" AND "   +  DBROConfig.getMsgData() + ".tran_date <= current" );
		dbroQuery.append(" AND "   + DBROConfig.getMsgData() + ".tran_date >= current - ").append(DBROConfig.getLimitTranDate()).append(" units hour ");

		// A non-empty tranPr is inlined as an unquoted literal, so it has to be numeric text. An
		// empty string skips the filter, and null throws NullPointerException on length().
		if(tranPr.length() > 0) {
			dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_pr = ").append(tranPr).append(" ");
		}

		// Without this ORDER BY, FIRST n takes rows in whatever order the engine returns them.
		if( DBROConfig.isDBOrderBy() ) {
			dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");
		}

		return dbroQuery.toString();
	}

	/**
	 * The caller binds tran_status, tran_rslt and tran_pr, in that order. Both the report and
	 * result dates are set to the server's current time.
	 */
	@Override
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("UPDATE "+ DBROConfig.getMsgData() + " ");
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = current ,tran_rsltdate = current ");
		dbroQuery.append(" WHERE tran_pr = ?");

		return dbroQuery.toString();

	}

	/**
	 * Placeholders in order are tran_status, tran_rsltdate, tran_rslt, tran_net, then the optional
	 * line-code column, then tran_pr. That gives 5 binds when no line-code column is configured
	 * and 6 when one is, so the caller's bind count must follow the same setting.
	 */
	@Override
	public String getRecvUpdateQuery(String tranStatus, String tranRsltDate,
									   String tranRslt, String tranPr ,String tranNet, String linecode) {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("UPDATE " + DBROConfig.getMsgData() + " ");
		dbroQuery.append(" SET ");
		dbroQuery.append(" tran_status = ? ");
		dbroQuery.append(" ,tran_rsltdate = ? ");
		dbroQuery.append(" ,tran_reportdate = current ");
		dbroQuery.append(" ,tran_rslt = ?");

		dbroQuery.append(" ,tran_net = ?");

		// Comparing with "" via equalsIgnoreCase is an emptiness test. The configured column name
		// is lowercased and inserted unquoted.
		if( !DBROConfig.getLineCode_Upt_Col().equalsIgnoreCase("") ){
			dbroQuery.append(" ,").append(DBROConfig.getLineCode_Upt_Col().toLowerCase()).append(" = ?");
		}

		dbroQuery.append(" WHERE tran_pr = ?");

		return dbroQuery.toString();

	}

	/**
	 * Builds an INSERT ... SELECT that copies rows of the bound tran_status from the message table
	 * into a table named getMsgLog() + "_yyyymm", with that suffix kept as literal text. Only rows
	 * dated at or after compDate, or undated, are copied. compDate must be the 14-character form
	 * informixDate accepts, and it is inlined rather than bound.
	 */
	@Override
	public String getMoveQuery(String compDate)
	{
		StringBuffer dbroQuery = new StringBuffer();
		// The same extra-column text is appended right after tran_type in both the insert and
		// select lists, which keeps the two lists aligned column for column.
		String fieldAdd = StringUtil.getTableFiledQuery();

		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		dbroQuery.append(" ("  );
		dbroQuery.append(" tran_pr, "  );
		dbroQuery.append(" tran_refkey,\t" );
		dbroQuery.append(" tran_id," );
		dbroQuery.append(" tran_phone," );
		dbroQuery.append(" tran_callback," );
		dbroQuery.append(" tran_status," );
		dbroQuery.append(" tran_date," );
		dbroQuery.append(" tran_rsltdate," );
		dbroQuery.append(" tran_reportdate, " );
		dbroQuery.append(" tran_rslt," );
		dbroQuery.append(" tran_net," );
		dbroQuery.append(" tran_msg," );
		dbroQuery.append(" tran_etc1," );
		dbroQuery.append(" tran_etc2," );
		dbroQuery.append(" tran_etc3," );
		dbroQuery.append(" tran_etc4," );
		dbroQuery.append(" tran_type "  );
		dbroQuery.append( fieldAdd );
		dbroQuery.append(" )"  );
		dbroQuery.append("SELECT "  );
		dbroQuery.append("tran_pr, "  );
		dbroQuery.append("tran_refkey,\t" );
		dbroQuery.append("tran_id," );
		dbroQuery.append("tran_phone," );
		dbroQuery.append("tran_callback," );
		dbroQuery.append("tran_status," );
		dbroQuery.append("tran_date," );
		dbroQuery.append("tran_rsltdate," );
		dbroQuery.append("tran_reportdate," );
		dbroQuery.append("tran_rslt," );
		dbroQuery.append("tran_net," );
		dbroQuery.append("tran_msg," );
		dbroQuery.append("tran_etc1," );
		dbroQuery.append("tran_etc2," );
		dbroQuery.append("tran_etc3," );
		dbroQuery.append("tran_etc4," );
		dbroQuery.append("tran_type "  );
		dbroQuery.append( fieldAdd );
		dbroQuery.append("FROM " + DBROConfig.getMsgData() + " WHERE tran_status = ? ");
		dbroQuery.append(" AND ( tran_date >= to_date('").append( informixDate(compDate) ).append("','%Y-%m-%d %T') "  );
		dbroQuery.append("OR tran_date IS NULL )"   );

		return dbroQuery.toString();

	}

	/**
	 * Returns up to getLimitFetch() (tran_pr, tran_date) pairs of the bound status, lowest tran_pr
	 * first. Each tran_pr fits the single placeholder of getMoveRealTimeQuery and
	 * getMoveRealTimeDeleteQuery.
	 */
	@Override
	public String getMoveDataQuery() {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("SELECT "  );
		dbroQuery.append(" first ").append(DBROConfig.getLimitFetch()).append(" ");
		dbroQuery.append(" tran_pr, "  );
		dbroQuery.append(" tran_date ");
		dbroQuery.append(" FROM "+ DBROConfig.getMsgData()+ " ");
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status = ? ");
		dbroQuery.append(" ORDER BY "+ DBROConfig.getMsgData() + ".tran_pr");

		return dbroQuery.toString();
	}

	/**
	 * Copies exactly one message row, selected by the bound tran_pr, into the "_yyyymm"-suffixed
	 * log table, using the same column lists as getMoveQuery.
	 */
	@Override
	public String getMoveRealTimeQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();

		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		dbroQuery.append(" ("  );
		dbroQuery.append(" tran_pr, "  );
		dbroQuery.append(" tran_refkey,\t" );
		dbroQuery.append(" tran_id," );
		dbroQuery.append(" tran_phone," );
		dbroQuery.append(" tran_callback," );
		dbroQuery.append(" tran_status," );
		dbroQuery.append(" tran_date," );
		dbroQuery.append(" tran_rsltdate," );
		dbroQuery.append(" tran_reportdate, " );
		dbroQuery.append(" tran_rslt," );
		dbroQuery.append(" tran_net," );
		dbroQuery.append(" tran_msg," );
		dbroQuery.append(" tran_etc1," );
		dbroQuery.append(" tran_etc2," );
		dbroQuery.append(" tran_etc3," );
		dbroQuery.append(" tran_etc4," );
		dbroQuery.append(" tran_type "  );
		dbroQuery.append( fieldAdd );
		dbroQuery.append(" )"  );
		dbroQuery.append(" SELECT "  );
		dbroQuery.append(" tran_pr, "  );
		dbroQuery.append(" tran_refkey,\t" );
		dbroQuery.append(" tran_id," );
		dbroQuery.append(" tran_phone," );
		dbroQuery.append(" tran_callback," );
		dbroQuery.append(" tran_status," );
		dbroQuery.append(" tran_date," );
		dbroQuery.append(" tran_rsltdate," );
		dbroQuery.append(" tran_reportdate, " );
		dbroQuery.append(" tran_rslt," );
		dbroQuery.append(" tran_net," );
		dbroQuery.append(" tran_msg," );
		dbroQuery.append(" tran_etc1," );
		dbroQuery.append(" tran_etc2," );
		dbroQuery.append(" tran_etc3," );
		dbroQuery.append(" tran_etc4," );
		dbroQuery.append(" tran_type "  );
		dbroQuery.append( fieldAdd );
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");

		return dbroQuery.toString();
	}


	/**
	 * Copies rows of the bound status dated strictly before compDate. getMoveQuery takes the same
	 * status at or after compDate plus undated rows, so for equal arguments the two copy disjoint
	 * sets that together cover every row of that status.
	 */
	@Override
	public String getPreMonthMoveQuery(String compDate)
	{
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();

		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		dbroQuery.append(" ("  );
		dbroQuery.append(" tran_pr, "  );
		dbroQuery.append(" tran_refkey,\t" );
		dbroQuery.append(" tran_id," );
		dbroQuery.append(" tran_phone," );
		dbroQuery.append(" tran_callback," );
		dbroQuery.append(" tran_status," );
		dbroQuery.append(" tran_date," );
		dbroQuery.append(" tran_rsltdate," );
		dbroQuery.append(" tran_reportdate, " );
		dbroQuery.append(" tran_rslt," );
		dbroQuery.append(" tran_net," );
		dbroQuery.append(" tran_msg," );
		dbroQuery.append(" tran_etc1," );
		dbroQuery.append(" tran_etc2," );
		dbroQuery.append(" tran_etc3," );
		dbroQuery.append(" tran_etc4," );
		dbroQuery.append(" tran_type "  );
		dbroQuery.append( fieldAdd );
		dbroQuery.append(" )"  );
		dbroQuery.append("SELECT "  );
		dbroQuery.append("tran_pr, "  );
		dbroQuery.append("tran_refkey,\t" );
		dbroQuery.append("tran_id," );
		dbroQuery.append("tran_phone," );
		dbroQuery.append("tran_callback," );
		dbroQuery.append("tran_status," );
		dbroQuery.append("tran_date," );
		dbroQuery.append("tran_rsltdate," );
		dbroQuery.append("tran_reportdate, " );
		dbroQuery.append("tran_rslt," );
		dbroQuery.append("tran_net," );
		dbroQuery.append("tran_msg," );
		dbroQuery.append("tran_etc1," );
		dbroQuery.append("tran_etc2," );
		dbroQuery.append("tran_etc3," );
		dbroQuery.append("tran_etc4," );
		dbroQuery.append("tran_type "  );
		dbroQuery.append( fieldAdd );
		dbroQuery.append("FROM " + DBROConfig.getMsgData() + "\tWHERE tran_status = ? AND ");
		dbroQuery.append("\ttran_date < to_date('").append( informixDate(compDate) ).append("','%Y-%m-%d %T')");

		return dbroQuery.toString();

	}

	/**
	 * Two placeholders: a status that tran_status must exceed, then the tran_pr of the row. The
	 * date limit cmpDate is inclusive, inlined and also admits undated rows. tran_status is
	 * char(1), so > compares characters, not numbers.
	 */
	@Override
	public String getRecordTimeOverMoveQuery(String cmpDate)
	{
		StringBuffer dbroQuery = new StringBuffer();

		String fieldAdd = StringUtil.getTableFiledQuery();

		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		dbroQuery.append(" ("  );
		dbroQuery.append(" tran_pr, "  );
		dbroQuery.append(" tran_refkey,\t" );
		dbroQuery.append(" tran_id," );
		dbroQuery.append(" tran_phone," );
		dbroQuery.append(" tran_callback," );
		dbroQuery.append(" tran_status," );
		dbroQuery.append(" tran_date," );
		dbroQuery.append(" tran_rsltdate," );
		dbroQuery.append(" tran_reportdate, " );
		dbroQuery.append(" tran_rslt," );
		dbroQuery.append(" tran_net," );
		dbroQuery.append(" tran_msg," );
		dbroQuery.append(" tran_etc1," );
		dbroQuery.append(" tran_etc2," );
		dbroQuery.append(" tran_etc3," );
		dbroQuery.append(" tran_etc4," );
		dbroQuery.append(" tran_type "  );
		dbroQuery.append( fieldAdd );
		dbroQuery.append(" )"  );
		dbroQuery.append("SELECT "  );
		dbroQuery.append("tran_pr, "  );
		dbroQuery.append("tran_refkey,\t" );
		dbroQuery.append("tran_id," );
		dbroQuery.append("tran_phone," );
		dbroQuery.append("tran_callback," );
		dbroQuery.append("tran_status, " );
		dbroQuery.append("tran_date," );
		dbroQuery.append("tran_rsltdate," );
		dbroQuery.append("tran_reportdate," );
		dbroQuery.append("tran_rslt," );
		dbroQuery.append("tran_net," );
		dbroQuery.append("tran_msg," );
		dbroQuery.append("tran_etc1," );
		dbroQuery.append("tran_etc2," );
		dbroQuery.append("tran_etc3," );
		dbroQuery.append("tran_etc4," );
		dbroQuery.append("tran_type "  );
		dbroQuery.append( fieldAdd );
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
		dbroQuery.append(" WHERE tran_status > ? ");
		dbroQuery.append(" AND tran_pr = ? ");
		dbroQuery.append(" AND ( tran_date <= to_date('").append( informixDate(cmpDate) ).append("','%Y-%m-%d %T') "  );
		dbroQuery.append("OR tran_date IS NULL )"  );

		return dbroQuery.toString();
	}


	/**
	 * Five placeholders: new tran_status, tran_rslt, tran_net, a status that current rows must be
	 * below, and a date string. The date is bound as text that to_date parses with '%Y-%m-%d %T',
	 * such as informixDate output, and undated rows also match.
	 */
	@Override
	public String getRecordTimeOverUpdateQuery()
	{
		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("UPDATE " + DBROConfig.getMsgData());
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ? ");
		dbroQuery.append(" WHERE tran_status < ? ");
		dbroQuery.append(" AND ( tran_date <= to_date(?,'%Y-%m-%d %T') OR tran_date IS NULL )");

		return dbroQuery.toString();
	}

	/**
	 * Has no date or key condition, so it removes every message row with the bound status.
	 */
	@Override
	public String getDeleteQuery() {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_status = ? ");

		return dbroQuery.toString();
	}

	/**
	 * Removes a single message row by the bound tran_pr, matching the row getMoveRealTimeQuery
	 * copies.
	 */
	@Override
	public String getMoveRealTimeDeleteQuery(){

	  	StringBuffer dbroQuery = new StringBuffer();

	  	dbroQuery.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");

	  	return dbroQuery.toString();

	}

	/**
	 * One placeholder, tran_pr; the inclusive date limit is inlined from cmpDate. There is no
	 * status condition here, and no IS NULL branch, so an undated row does not match.
	 */
	@Override
	public String getRecordTimeOverDeleteQuery(String cmpDate)
  { StringBuffer dbroQuery = new StringBuffer();

    dbroQuery.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_date <=  to_date('")
    		.append(informixDate(cmpDate))
            .append("','%Y-%m-%d %T')").append(" AND ")
            .append(DBROConfig.getMsgData()).append(".tran_pr = ? ");
    
    return dbroQuery.toString();
  }

	/**
	 * tran_pr is serial, so the database assigns the key on insert, and the primary key constraint
	 * is named pk_ plus the table name. The tabs and newlines only pad the text that is logged and
	 * executed.
	 */
	@Override
	public String getMainTableScript() { // 전송모듈 테이블

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("\tCREATE TABLE " + DBROConfig.getMsgData() + "          \t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t(                                    \t\t\t\t\t   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_pr\t\t\t\t\tserial\t\t\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_phone\t\t\tvarchar(15)\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_date\t\t\t\tdatetime year to second\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_rsltdate\t\t\tdatetime year to second,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_reportdate\t\tdatetime year to second,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_net\t\t\t\tchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc4\t\t\t\tinteger,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_type\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");

		// Extra columns from StringUtil are followed by ", " before PRIMARY KEY. When there are
		// none, the comma that ends the tran_type line leads straight into the key clause.
		if(StringUtil.getTableFiledMake("").length() > 0)
		 dbroQuery.append("\t" + StringUtil.getTableFiledMake("") + ", ");

		dbroQuery.append("\t\tPRIMARY KEY( tran_pr ) CONSTRAINT pk_" + DBROConfig.getMsgData() + "\t\t\n") ;


		// The closing semicolon is part of the statement text handed to prepareStatement.
		dbroQuery.append("\t);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n") ;

		return dbroQuery.toString();
	}

	/**
	 * Table name, index name and column list are inserted verbatim, so a column list like
	 * "tran_status, tran_date" yields a composite index.
	 */
	public String getLogTableIndexScript(String logTableName, String indexName, String indexField) {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append(" CREATE ");
		dbroQuery.append(" INDEX " + indexName + " ON ").append(logTableName).append(" ( ").append(indexField).append(" ) ");

		return dbroQuery.toString();
	}

	/**
	 * Creates a sequence named after the message table with an "_pr" suffix, starting at 1 and
	 * stepping by 1.
	 */
	@Override
	public String getSequenceScript() {
		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr INCREMENT BY 1 START WITH 1 ");

		return dbroQuery.toString();
	}

	/**
	 * Same columns as the message table, but tran_pr is a plain integer instead of serial, so
	 * copied rows keep the key they had in the message table. There is also no primary key clause.
	 */
	@Override
	public String getLogTableScript(String logTableName) {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("\tCREATE TABLE  " + logTableName + "\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_pr\t\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_phone\t\t\tvarchar(15)\t\t\t\t\t\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_date\t\t\t\tdatetime year to second\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_rsltdate\t\t\tdatetime year to second,\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_reportdate\t\tdatetime year to second,\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_net\t\t\t\tchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc4\t\t\t\tinteger,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_type\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL\t\t\n");

    // Unlike getMainTableScript, the tran_type line has no trailing comma. The extra-column text
    // is requested with "," rather than "", while the length test still uses the "" form.
    if (StringUtil.getTableFiledMake("").length() > 0)
      dbroQuery.append("\t"+StringUtil.getTableFiledMake(",")+" ");
		dbroQuery.append("\t);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n") ;

		return dbroQuery.toString();
	}

	/**
	 * mms_seq is serial, and getSendDataQuery joins it to the integer tran_etc4 of the message
	 * table. mms_body is lvarchar so it can hold up to 2000 characters.
	 */
	@Override
	public String getMMSTableScript()   {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("\tCREATE TABLE " + DBROConfig.getMmsContentsInfo() + "\t\t\t\t\t\t\t\t\t\t\n" );
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n" );
		dbroQuery.append("\t\tmms_seq             serial\t\t\tNOT NULL ,\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_cnt            integer\t\t\tNOT NULL ,\t\t\t\t\t\n");
		dbroQuery.append("\t\tbuild_yn\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tmms_body\t\t\tlvarchar(2000),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tmms_subject\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type1\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type2\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type3\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type4\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type5\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name1\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name2\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name3\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name4\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name5\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep1\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep2\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep3\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep4\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep5\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tskn_file_name\t\tvarchar(255),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tprimary key (mms_seq) constraint pk_" + DBROConfig.getMmsContentsInfo());
    dbroQuery.append(");\t\t\t\t\t\n");

    return dbroQuery.toString();
  }

	@Override
	public String getIsTable(String objName) {

		StringBuffer dbroQuery = new StringBuffer();

		// The token compareTableName is replaced rather than bound, so the table name ends up as a
		// quoted literal inside the SQL.
		dbroQuery.append("SELECT tabname FROM systables WHERE tabname ='compareTableName'");

		// Lowercased because unquoted identifiers are stored in lowercase in systables. Every
		// creation check passes its table name through here.
		return StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toLowerCase());

	}

	/**
	 * Expects at least 14 characters laid out as yyyyMMddHHmmss: characters 0-3, 4-5 and 6-7
	 * become "yyyy-MM-dd", and 8-9, 10-11 and 12-13 become "HH:mm:ss", joined by a space. Shorter
	 * input throws StringIndexOutOfBoundsException, and characters past 14 are dropped. The digits
	 * are not checked.
	 */
	public String informixDate(String informixDate) {

		StringBuffer ret = new StringBuffer();

		ret.append(informixDate.substring(0, 4)).append("-")
		.append(informixDate.substring(4, 6)).append("-")
		.append(informixDate.substring(6, 8));

		ret.append(" ").append(informixDate.substring(8, 10)).append(":")
		.append(informixDate.substring(10, 12)).append(":")
		.append(informixDate.substring(12, 14));


		return ret.toString();
	}

	/**
	 * Placeholders in order: build_yn, skn_file_name, mms_seq.
	 */
	@Override
	public String updateSKNQuery(String mmsSeq, String sknFileName) {

		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn= ?, skn_file_name = ? WHERE mms_seq = ? ");


		return dbroQuery.toString();
	}

	/**
	 * Marks a failed message in two steps: its message row gets tran_status "3" and tran_rslt "x",
	 * and its MMS contents row gets build_yn "9". Both keys are bound as strings made from the
	 * TransData numbers. If the first update throws, the second never runs.
	 */
	@Override
	public void updateErrRecord(Connection conn, TransData td) throws Exception {

		PreparedStatement pstmt = null;

		String tranStatus = "3";
		String tranRslt = "x";
		String tranPr = String.valueOf(td.getTran_pr());
		String mmsSeq = String.valueOf(td.getMms_seq());

		StringBuffer updateEmTran = new StringBuffer();
		StringBuffer updateEmTranMMS = new StringBuffer();

		updateEmTran.append("UPDATE " + DBROConfig.getMsgData() + " SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");
		updateEmTranMMS.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn = ? WHERE  mms_seq = ?");

		try {
			pstmt = conn.prepareStatement( updateEmTran.toString() );
			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + td.getTran_pr() + "], TABLE[" + updateEmTran.toString() + "]");
			pstmt.setString(1, tranStatus);
			pstmt.setString(2, tranRslt);
			pstmt.setString(3, tranPr);
			pstmt.executeUpdate();

			// The first statement is closed before pstmt is reassigned, since the finally block
			// can only close the last one.
			if( pstmt != null ) pstmt.close();

			pstmt = conn.prepareStatement( updateEmTranMMS.toString() );
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + td.getMms_seq() + "], TABLE[" + updateEmTranMMS.toString() + "]");
			pstmt.setString(1, "9");
			pstmt.setString(2, mmsSeq);
			pstmt.executeUpdate();

		} finally {
			if( pstmt != null )  pstmt.close();
		} // try end...
	}

	/**
	 * Sets tran_status to "0" on every row whose tran_pr lies in the inclusive range [numFirst,
	 * numEnd] and whose status equals status1 or status9. For example, "100" and "199" covers at
	 * most 100 keys. The bounds are bound as strings against the numeric key.
	 */
	@Override
	public void updateGetData(Connection conn, String numFirst,
			String numEnd, String status1, String status9) throws Exception {

		PreparedStatement pstmt = null;

		StringBuffer updateQuery = new StringBuffer();

		updateQuery.append("UPDATE " + DBROConfig.getMsgData());
		updateQuery.append(" SET tran_status = ? ");
		updateQuery.append(" WHERE ( tran_pr >= ? AND tran_pr <= ? ) AND ( tran_status = ? OR tran_status = ? )");


		try {

			pstmt = conn.prepareStatement( updateQuery.toString() );
			pstmt.setString(1, "0");
			pstmt.setString(2, numFirst);
			pstmt.setString(3, numEnd);
			pstmt.setString(4, status1);
			pstmt.setString(5, status9);
			pstmt.executeUpdate();

		} finally {

			if( pstmt != null ) pstmt.close();
		} // try end...
	}

	/**
	 * Moves rows with tran_status "0" dated at or before dontDateTime to "1". dontDateTime must be
	 * a 14-character yyyyMMddHHmmss string, because informixDate slices it before binding.
	 */
	@Override
	public void updateSetData(Connection conn, String dontDateTime) throws Exception {
		PreparedStatement pstmt = null;

		StringBuffer updateQuery = new StringBuffer();
		String mintDateTime = DateUtil.beforTimeDay(dontDateTime, 72L, "yyyyMMddHHmmss");

		updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_status = ? ");
		updateQuery.append(" AND tran_date <= to_date(? ,'%Y-%m-%d %T') ");

		try {

			pstmt = conn.prepareStatement( updateQuery.toString() );
			mintDateTime = informixDate(mintDateTime);
			// The converted dontDateTime is what gets bound as the third parameter and parsed by
			// to_date.
			dontDateTime = informixDate(dontDateTime);

			pstmt.setString(1, "1");
			pstmt.setString(2, "0");
			pstmt.setString(3, dontDateTime);
			pstmt.executeUpdate();

		} finally {

			if( pstmt != null ) pstmt.close();
		} // try end...

	}

	/**
	 * Sets tran_status to "2" on the single row whose tran_pr comes from the given TransData.
	 */
	@Override
	public void updateSendStatus(Connection conn, TransData td) throws Exception {

		PreparedStatement pstmt = null;

		StringBuffer updateQuery = new StringBuffer();

		String tranPr = String.valueOf(td.getTran_pr());

		updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_pr = ? ");

		try {

			pstmt = conn.prepareStatement( updateQuery.toString() );
			pstmt.setString(1, "2");
			pstmt.setString(2, tranPr);
			pstmt.executeUpdate();

		} finally {

			if( pstmt != null ) pstmt.close();
		} // try end...

	}

	/**
	 * Returns every row with tran_status "S" to "1", with no key or date condition.
	 */
	@Override
	public void updateResetSendStatus(Connection conn) throws Exception {
		PreparedStatement pstmt = null;


		StringBuffer updateQuery = new StringBuffer();

		updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_status = ? ");

		try {

			pstmt = conn.prepareStatement( updateQuery.toString() );
			pstmt.setString(1, "1");
			pstmt.setString(2, "S");
			pstmt.executeUpdate();

		} finally {

			if( pstmt != null ) pstmt.close();
		} // try end...


	}

  /**
   * Returns the tran_pr of every message row with tran_rslt '1' and tran_net 'etc'. Both values
   * are fixed literals, and the empty append adds nothing.
   */
  @Override
  public String getTranPrQuery(){
      StringBuffer dbroQuery = new StringBuffer();

      dbroQuery.append("");
      dbroQuery.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WHERE tran_rslt='1' AND tran_net='etc'");

      return dbroQuery.toString();
    }

    /**
     * One placeholder, tran_pr; returns that row's tran_date.
     */
    @Override
    public String getTimeQuery(){
      StringBuffer dbroQuery = new StringBuffer();

      dbroQuery.append("");
      dbroQuery.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WHERE tran_pr = ?");

      return dbroQuery.toString();
    }
}

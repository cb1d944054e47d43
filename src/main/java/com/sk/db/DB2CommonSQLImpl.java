/*
 * Prepares a DB2 database for a message relay and supplies the DB2 SQL it needs. It creates the
 * message table, a monthly or single log table, the MMS contents table, their indexes and two
 * sequences, checking the DB2 catalog first so existing objects are left alone. Most other methods
 * only build SQL text with ? placeholders, which the caller prepares and binds. Some of that text
 * has dates inlined after convertDB2Date reformats them. A few methods run status updates directly
 * on the caller's connection. Every table name is read from DBROConfig on each call, so the
 * configuration must be loaded before any method here is used.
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

public class DB2CommonSQLImpl implements ICommonSQL {
	
	/**
	 * Logger taken from the configured log factory when the instance is created; it records the
	 * DDL issued while creating tables and indexes and the MMS error updates.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();
	
	/**
	 * Creates any missing objects in this order: message table and its index, then a log table if
	 * the batch settings call for one, then the MMS contents table, then the message sequence and
	 * the MMS sequence. Each object is checked with a catalog query first, so calling this again
	 * only creates what is still absent. The method does nothing unless isDBCreateTable is set.
	 */
	@Override
	public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception{

		PreparedStatement pstmt = null;
		ResultSet rs            = null; 
		
		try{
			// The pattern yields exactly six characters, so the substring keeps the whole
			// year-month. In a sixth month of a year this gives "yyyy06", which makes the monthly
			// log table name msgLog + "_yyyy06".
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
			String now = dateFormat.format(new Date()).substring(0,6); 
			String[] tableName = new String[5];
			// Entries 0 to 2 hold the message table, this month's log table and the MMS contents
			// table. Those three names feed the existence checks below.
			tableName[0] = DBROConfig.getMsgData();
			tableName[1] = DBROConfig.getMsgLog() + "_" +now;
			tableName[2] = DBROConfig.getMmsContentsInfo();
			tableName[3] = DBROConfig.getMsgSpam();
			tableName[4] = "em_info";
			
			// With table creation switched off in the configuration, the method returns without
			// touching the database.
			if(DBROConfig.isDBCreateTable()){
				pstmt = conn.prepareStatement(getIsTable(tableName[0]));
				rs    = pstmt.executeQuery();
				// An empty catalog result means no table by that upper-cased name exists, so the
				// table is created.
				if(!rs.next()){
					// 테이블 생성 sql.
					String tempQuery = getMainTableScript();
					infoLogger.info("[MAKE TABLE ] "); 
					infoLogger.info("[MAKE TABLE ] "+ tableName[0] +" 테이블 생성..."); 
					infoLogger.info("[MAKE TABLE ] "+ tempQuery.trim()); 
					// The statement variable is reused for the DDL, so the catalog query statement
					// is closed first to avoid leaking it.
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
					
					// main 테이블 Index 생성
					isMakeIndexMain(conn,tableName[0]);
				}
				// Both resources are closed before the next check reassigns the same variables. A
				// later close of an already closed JDBC statement or result set has no effect.
				if(rs != null)	rs.close();
				if(pstmt != null) pstmt.close();
				
				// 테이블명이 분할이며 로그테이블 생성 설정인 경우 수행
				if((DBROConfig.isDBNomove() && DBROConfig.isDBNobatch()) && ( !DBROConfig.isLogTableUnify())){				   
					
					// Split log mode (both batch flags set and logs not unified): the log table
					// for the current month is checked and, if needed, created together with its
					// configured indexes.
					pstmt = conn.prepareStatement(getIsTable(tableName[1]));
					rs    = pstmt.executeQuery();
					// A missing log table is created only when isRecordMove is true. When the flag
					// is false, nothing is created even though the table is absent.
					if(!rs.next() && true == isRecordMove){
						// 테이블 생성 sql.
						String tempQuery = getLogTableScript(tableName[1]);
						infoLogger.info("[MAKE TABLE ] "); 
						infoLogger.info("[MAKE TABLE ] "+ tableName[1] +" 테이블 생성..."); 
						infoLogger.info("[MAKE TABLE ] "+ tempQuery.trim()); 
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
						// 로그테이블 인덱스 생성
						isMakeIndex(conn, tableName[1]);
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
					}
					if(rs != null)	rs.close();
					if(pstmt != null) pstmt.close();
				}else if((DBROConfig.isDBNomove() && DBROConfig.isDBNobatch()) && ( DBROConfig.isLogTableUnify())){ 
					
					   
					// Unified log mode: the same creation steps run, but on the plain configured
					// log table name with no month suffix.
					pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
					rs    = pstmt.executeQuery();
					if(!rs.next() && true == isRecordMove){
						// 테이블 생성 sql.
						String tempQuery = getLogTableScript(DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] "); 
						infoLogger.info("[MAKE TABLE ] "+ DBROConfig.getMsgLog() +" 테이블 생성..."); 
						infoLogger.info("[MAKE TABLE ] "+ tempQuery.trim()); 
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
						// 로그테이블 인덱스 생성
						isMakeIndex(conn, DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
					}
					if(rs != null)	rs.close();
					if(pstmt != null) pstmt.close();
					
				}
			
				// The MMS contents table is created without indexes beyond its primary key.
				pstmt = conn.prepareStatement(getIsTable(tableName[2]));
				rs    = pstmt.executeQuery();
				if(!rs.next()){
					// 테이블 생성 sql.
					String tempQuery = getMMSTableScript();
					infoLogger.info("[MAKE TABLE ] "); 
					infoLogger.info("[MAKE TABLE ] "+ tableName[2] + " 테이블 생성..."); 
					infoLogger.info("[MAKE TABLE ] "+ tempQuery.trim()); 
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
				}
				if(rs != null)	rs.close();
				if(pstmt != null) pstmt.close();
				
				// The name checked here, message table name plus "_pr", must stay identical to the
				// name that getSequenceScript creates. Otherwise the sequence would be created
				// again on every run and fail because it already exists.
				pstmt = conn.prepareStatement(getIsSequence(""+ DBROConfig.getMsgData() +"_pr"));
				rs    = pstmt.executeQuery();
				if(!rs.next()){
					// 시퀀스 생성 sql.
					String tempQuery = getSequenceScript();
					infoLogger.info("[MAKE TABLE ] "); 
					infoLogger.info("[MAKE TABLE ] "+ tableName[0] + " "+ DBROConfig.getMsgData() +"_pr 시퀀스 생성..."); 
					infoLogger.info("[MAKE TABLE ] "+ tempQuery.trim()); 
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
				}
				if(rs != null)	rs.close();
				if(pstmt != null) pstmt.close();
				
				// The MMS sequence name, MMS table name plus "_seq", must likewise match
				// getSequenceScriptMms.
				pstmt = conn.prepareStatement(getIsSequence(""+ DBROConfig.getMmsContentsInfo() +"_seq"));
				rs    = pstmt.executeQuery();
				if(!rs.next()){
					// 시퀀스 생성 sql.
					String tempQuery = getSequenceScriptMms();
					infoLogger.info("[MAKE TABLE ] "); 
					infoLogger.info("[MAKE TABLE ] "+ tableName[2] + " "+ DBROConfig.getMmsContentsInfo() +"_seq 시퀀스 생성..."); 
					infoLogger.info("[MAKE TABLE ] "+ tempQuery.trim()); 
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
				}
			}	
		}finally{
			// Releases whatever the last block left open, including the sequence DDL statement,
			// and also on an exception part-way through.
			if(rs != null)	rs.close();
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Creates a log table under the given name, and its configured indexes, when the catalog has
	 * no table of that upper-cased name. Unlike isTableAndMakeTable, this does not consult
	 * isRecordMove.
	 */
	@Override
	public void isTable(Connection conn,String tableName) throws Exception{
	
		PreparedStatement pstmt = null;
		ResultSet rs            = null; 
		boolean isTab           = false;
		try{
			if(DBROConfig.isDBCreateTable()){
				pstmt = conn.prepareStatement(getIsTable(tableName));
				rs    = pstmt.executeQuery();
				// Only the presence of a row matters; its contents are never read.
				if(rs.next()) isTab = true;
				if(pstmt != null) pstmt.close();
				// The catalog statement has already been closed above, so reassigning pstmt here
				// leaves only the DDL statement for the finally block.
				if(!isTab){
					// 테이블 생성 sql.
					String tempQuery = getLogTableScript(tableName);
					infoLogger.info("[MAKE TABLE ] "); 
					infoLogger.info("[MAKE TABLE ] "+ tableName +" 테이블 생성..."); 
					infoLogger.info("[MAKE TABLE ] "+ tempQuery.trim()); 
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
					isMakeIndex(conn, tableName);
				}
			}	
		}finally{
			if(rs != null)	rs.close();
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Creates one index per entry in the configured index list. Element 1 of each String[] entry
	 * supplies the column list.
	 */
	public void isMakeIndex(Connection conn,String tableName) throws Exception{
		
		PreparedStatement pstmt = null;
		ResultSet rs            = null; 
		String indexName        = null;
		String[] dbIndexData    = null;
		try{
			int intIndexCount = 0;
			// An empty index list creates no indexes and issues no SQL.
			for(int i=0 ; i < DBROConfig.getDBIndex().size() ; i++){
				dbIndexData = (String[])DBROConfig.getDBIndex().get(i);
				intIndexCount = i;
				String strIndexCount = null;
				// Pads the 1-based index number to two digits: entry 0 gives "01", entry 8 gives
				// "09", entry 9 gives "10". Entries beyond 99 give three digits.
				if(intIndexCount < 9) {
					strIndexCount = "0"+(++intIndexCount);
				}else {
					strIndexCount = String.valueOf(++intIndexCount);
				}
				// For table "EM_LOG_X", the first entry gives "idx_em_log_x_01". Lower-casing
				// keeps names the same whatever case the table name was configured in.
				indexName = "idx_"+tableName +"_"+ strIndexCount;
				indexName = indexName.toLowerCase();
				// 인덱스 생성 sql.
				String tempQuery = getLogTableIndexScript(tableName ,indexName ,dbIndexData[1].toString());
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] "+ tableName +"."+ indexName +" 인덱스 생성..."); 
				infoLogger.info("[MAKE INDEX ] "+ tempQuery.trim()); 
				// Each index statement is closed inside the loop before the next one is prepared;
				// a failing CREATE INDEX throws and stops the remaining indexes.
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				pstmt.close();
			}
			indexName = null;
			dbIndexData = null;
			
		}finally{
			if(rs != null)	rs.close();
			if(pstmt != null) pstmt.close();
		}
	}	
	
	/**
	 * Creates the single index of the message table, on tran_status and tran_date. These are the
	 * columns that getSendDataQuery and updateSetData filter on.
	 */
	public void isMakeIndexMain(Connection conn,String tableName) throws Exception{
		
		PreparedStatement pstmt = null;
		try{
			// The result is "idx_" followed by the lower-cased table name and "_01". Running this
			// when that index already exists makes DB2 reject the statement.
			String indexName = "IDX_"+tableName +"_01";
			indexName = indexName.toLowerCase();
			// 인덱스 생성 sql.
			String tempQuery = getLogTableIndexScript(tableName ,indexName ,"tran_status, tran_date");
			infoLogger.info("[MAKE INDEX ] "); 
			infoLogger.info("[MAKE INDEX ] "+ tableName +"."+ indexName +" 인덱스 생성..."); 
			infoLogger.info("[MAKE INDEX ] "+ tempQuery.trim()); 
			pstmt = conn.prepareStatement(tempQuery);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Builds the select for pending messages, with one placeholder for the wanted tran_status.
	 * Rows come back in the column order listed here, and FETCH FIRST caps the count at
	 * getLimitFetch rows.
	 */
	@Override
	public String getSendDataQuery(String limitTranDate, int myNumber, String tranPr)
	{
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("SELECT ");
		dbroQuery.append(" tran_pr,");
		dbroQuery.append(" tran_refkey,");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate,");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type,");
		dbroQuery.append(" mms_seq,");
		dbroQuery.append(" file_cnt,");
		dbroQuery.append(" build_yn,");
		dbroQuery.append(" mms_body,");
		dbroQuery.append(" mms_subject,");
		dbroQuery.append(" file_type1,");
		dbroQuery.append(" file_type2,");
		dbroQuery.append(" file_type3,");
		dbroQuery.append(" file_type4,");
		dbroQuery.append(" file_type5,");
		dbroQuery.append(" file_name1,");
		dbroQuery.append(" file_name2,");
		dbroQuery.append(" file_name3,");
		dbroQuery.append(" file_name4,");
		dbroQuery.append(" file_name5,");
		dbroQuery.append(" service_dep1,");
		dbroQuery.append(" service_dep2,");
		dbroQuery.append(" service_dep3,");
		dbroQuery.append(" service_dep4,");
		dbroQuery.append(" service_dep5,");
		dbroQuery.append(" skn_file_name");
		// The outer join keeps rows whose tran_etc4 matches no MMS row; for those rows the MMS
		// columns come back as NULL.
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " LEFT OUTER JOIN "+ DBROConfig.getMmsContentsInfo() +" ON "+DBROConfig.getMsgData()+".tran_etc4 = " +DBROConfig.getMmsContentsInfo()+".mms_seq");

		// Placeholder 1 is the tran_status to select.
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status= ? " );
	    dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= current timestamp ");  
	    // Only rows dated between now and a configured number of hours back are picked up. With a
	    // limit of 24, a row dated 25 hours ago is skipped.
	    dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= current timestamp - ").append(DBROConfig.getLimitTranDate()).append(" HOURS ");
		
		// 파라미터로 받은 tran_pr 값이 있으면 해당 레코드로 한정
		if(tranPr.length() > 0){
			// A non-empty tranPr is written into the text as is, narrowing the result to that one
			// row. The value must be numeric text. A null tranPr throws on length().
			dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_pr = ").append(tranPr).append(" ");
		}
		
		// 설정에 따라서 tran_pr 순서로 정렬한다.
		if(DBROConfig.isDBOrderBy()){
			dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");
		}
		// 조회 건수 제한
		dbroQuery.append(" FETCH FIRST ").append(DBROConfig.getLimitFetch()).append(" ROWS ONLY");	
		
		return dbroQuery.toString();
	}

	/**
	 * Three placeholders, bound in order: tran_status, tran_rslt, tran_pr. Both date columns are
	 * set to the database's current timestamp.
	 */
	@Override
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr)
	{
	   	StringBuffer dbroQuery = new StringBuffer();
	   	dbroQuery.append("UPDATE " + DBROConfig.getMsgData() + " ");
	   	dbroQuery.append(" SET tran_status = ? ");
	   	dbroQuery.append(" ,tran_rslt = ? ");
	   	dbroQuery.append(" ,tran_reportdate = current timestamp ");
	   	dbroQuery.append(" ,tran_rsltdate = current timestamp ");
	   	dbroQuery.append(" WHERE tran_pr = ?");
	   	
	   	return dbroQuery.toString();
	}

	/**
	 * Placeholders in order are status, result date, result, net, then the configured line-code
	 * value if one is set, and finally tran_pr. tran_pr is therefore bound at position 5, or at
	 * position 6 when a line-code column is configured.
	 */
	@Override
	public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt,String tranPr, String tranNet, String linecode)
	{
	   	StringBuffer dbroQuery = new StringBuffer();
	   	dbroQuery.append("UPDATE " + DBROConfig.getMsgData() + " ");
	   	dbroQuery.append(" SET ");
	   	dbroQuery.append(" tran_status = ? ");
	   	// The result date is bound as text in the form 'YYYY-MM-DD HH24:MI:SS', such as the output
	   	// of convertDB2Date.
	   	dbroQuery.append(" ,tran_rsltdate = TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') ");
	   	dbroQuery.append(" ,tran_reportdate = current timestamp ");
	   	dbroQuery.append(" ,tran_rslt = ?");
	   	dbroQuery.append(" ,tran_net = ?");
	   	// An empty configured column name leaves the line-code assignment out entirely.
	   	if(!DBROConfig.getLineCode_Upt_Col().equalsIgnoreCase("")) {
	   		dbroQuery.append(" ,").append(DBROConfig.getLineCode_Upt_Col().toLowerCase()).append(" = ?");	
		}
		dbroQuery.append(" WHERE tran_pr = ?");
		
	   	return dbroQuery.toString();
	}

	/**
	 * Copies rows with the bound status into the log table when their tran_date is at or after
	 * compDate, or is NULL. compDate is a 14-digit yyyyMMddHHmmss string and is inlined after
	 * conversion.
	 */
	@Override
	public String getMoveQuery(String compDate)
	{
		
		StringBuffer dbroQuery = new StringBuffer();
		// The extra-field text is appended to both the insert list and the select list, so the two
		// column counts stay equal.
		String fieldAdd = StringUtil.getTableFiledQuery(); 
		
		// The table name is the configured log name followed by the literal text "_yyyymm".
		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd); // 추가필드 쿼리.
		dbroQuery.append(" )");
		dbroQuery.append("	SELECT ");
		dbroQuery.append("		tran_pr, ");
		dbroQuery.append("		tran_refkey, ");
		dbroQuery.append("		tran_id, ");
		dbroQuery.append("		tran_phone, ");
		dbroQuery.append("		tran_callback, ");
		dbroQuery.append("		tran_status, ");
		dbroQuery.append("		tran_date, ");
		dbroQuery.append("		tran_rsltdate, ");
		dbroQuery.append("		tran_reportdate, ");
		dbroQuery.append("		tran_rslt, ");
		dbroQuery.append("		tran_net, ");
		dbroQuery.append("		tran_msg, ");
		dbroQuery.append("		tran_etc1, ");
		dbroQuery.append("		tran_etc2, ");
		dbroQuery.append("		tran_etc3, ");
		dbroQuery.append("		tran_etc4, ");
		dbroQuery.append("		tran_type ");
		dbroQuery.append(fieldAdd); // 추가필드 쿼리.
		dbroQuery.append("	FROM " + DBROConfig.getMsgData() + " ");
		dbroQuery.append("	WHERE tran_status = ? ");
		// For compDate "12345678901234", the text reads TIMESTAMP_FORMAT('1234-56-78 90:12:34',
		// ...).
		dbroQuery.append(" AND ( tran_date >= TIMESTAMP_FORMAT('").append(convertDB2Date(compDate)).append("' ,'YYYY-MM-DD HH24:MI:SS')");
		dbroQuery.append(" OR tran_date IS NULL )");
		
		return dbroQuery.toString();
	}

	/**
	 * Lists the tran_pr and tran_date of rows with the bound status, in ascending tran_pr order,
	 * limited to getLimitFetch rows.
	 */
	@Override
	public String getMoveDataQuery()
	{
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append("SELECT ");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_date ");
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status = ? ");
		dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");
		
		// 조회 건수 제한
		dbroQuery.append(" FETCH FIRST ").append(DBROConfig.getLimitFetch()).append(" ROWS ONLY");		
    
       return dbroQuery.toString();
	}

	/**
	 * Copies the single row with the bound tran_pr into the log table. getMoveRealTimeDeleteQuery
	 * removes the same row by the same key.
	 */
	@Override
	public String getMoveRealTimeQuery()
	{
		// 실시간 백업용.
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery(); 
		
		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd); // 추가필드 쿼리.
		dbroQuery.append(" )");
		dbroQuery.append(" SELECT ");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd); // 추가필드 쿼리.
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
		// The only placeholder is the tran_pr of the row to copy.
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");
   
       return dbroQuery.toString();
	}
	
	/**
	 * Copies rows with the bound status dated strictly before compDate. It is the counterpart of
	 * getMoveQuery's "at or after" test. Rows with a NULL tran_date are not included here.
	 */
	@Override
	public String getPreMonthMoveQuery(String compDate)
	{
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery(); 
		
		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd); // 추가필드 쿼리.
		dbroQuery.append(" )");
		dbroQuery.append("	SELECT ");
		dbroQuery.append("		tran_pr, ");
		dbroQuery.append("		tran_refkey, ");
		dbroQuery.append("		tran_id, ");
		dbroQuery.append("		tran_phone, ");
		dbroQuery.append("		tran_callback, ");
		dbroQuery.append("		tran_status, ");
		dbroQuery.append("		tran_date, ");
		dbroQuery.append("		tran_rsltdate, ");
		dbroQuery.append("		tran_reportdate, ");
		dbroQuery.append("		tran_rslt, ");
		dbroQuery.append("		tran_net, ");
		dbroQuery.append("		tran_msg, ");
		dbroQuery.append("		tran_etc1, ");
		dbroQuery.append("		tran_etc2, ");
		dbroQuery.append("		tran_etc3, ");
		dbroQuery.append("		tran_etc4, ");
		dbroQuery.append("		tran_type ");
		dbroQuery.append(fieldAdd); // 추가필드 쿼리.
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
		dbroQuery.append(" WHERE tran_status = ? ");
		// compDate must have at least 14 characters, or convertDB2Date throws while the text is
		// being built.
		dbroQuery.append(" AND tran_date < TIMESTAMP_FORMAT('").append(convertDB2Date(compDate)).append("' ,'YYYY-MM-DD HH24:MI:SS') ");		
       return dbroQuery.toString();
    }

	/**
	 * Copies one row, bound by tran_pr, when its status is above the bound value and its tran_date
	 * is at or before cmpDate or is NULL.
	 */
	@Override
	public String getRecordTimeOverMoveQuery(String cmpDate)
	{
		// 저장시간 초과 레코드 이동 쿼리
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery(); 
		
		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd); // 추가필드 쿼리.
		dbroQuery.append(" )");
		dbroQuery.append("	SELECT ");
		dbroQuery.append("		tran_pr, ");
		dbroQuery.append("		tran_refkey, ");
		dbroQuery.append("		tran_id, ");
		dbroQuery.append("		tran_phone, ");
		dbroQuery.append("		tran_callback, ");
		dbroQuery.append("		tran_status, ");
		dbroQuery.append("		tran_date, ");
		dbroQuery.append("		tran_rsltdate, ");
		dbroQuery.append("		tran_reportdate, ");
		dbroQuery.append("		tran_rslt, ");
		dbroQuery.append("		tran_net, ");
		dbroQuery.append("		tran_msg, ");
		dbroQuery.append("		tran_etc1, ");
		dbroQuery.append("		tran_etc2, ");
		dbroQuery.append("		tran_etc3, ");
		dbroQuery.append("		tran_etc4, ");
		dbroQuery.append("		tran_type ");
		dbroQuery.append(fieldAdd); // 추가필드 쿼리.
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
		// Placeholder 1 is the status threshold and placeholder 2 the tran_pr.
		dbroQuery.append(" WHERE tran_status > ? ");
		dbroQuery.append(" AND tran_pr = ? ");
		dbroQuery.append(" AND ( tran_date <= TIMESTAMP_FORMAT('").append(convertDB2Date(cmpDate)).append("' ,'YYYY-MM-DD HH24:MI:SS')");
		dbroQuery.append(" OR tran_date IS NULL )");
		
		return dbroQuery.toString();
	}
	/**
	 * Marks rows whose status is below a threshold and whose date is at or before a cutoff, or
	 * NULL. Four placeholders in order: new status, result, net, status threshold, then the cutoff
	 * text.
	 */
	@Override
	public String getRecordTimeOverUpdateQuery()
	{	
		//저장시간 오바쿼리(실제처리 되지 않는 것들은 상태업데이트)
	   	StringBuffer dbroQuery = new StringBuffer();
	   	dbroQuery.append("UPDATE " + DBROConfig.getMsgData());
	   	dbroQuery.append(" SET tran_status = ? ");
	   	dbroQuery.append(" ,tran_rslt = ? ");
	   	dbroQuery.append(" ,tran_net=? ");
	   	dbroQuery.append(" WHERE tran_status < ? ");
	   	// The cutoff is bound as 'YYYY-MM-DD HH24:MI:SS' text, not inlined, unlike the move
	   	// queries.
	   	dbroQuery.append(" AND ( tran_date <= TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') OR tran_date IS NULL )");
	   	
	   	return dbroQuery.toString();
	}

	/**
	 * Deletes every row with the bound status, with no date or key limit.
	 */
	@Override
	public String getDeleteQuery()
	{
		// 실제 data 삭제용 쿼리 
	   	StringBuffer dbroQuery = new StringBuffer();
	   	
		dbroQuery.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_status = ? ");
		
       return dbroQuery.toString();
	}

	/**
	 * Deletes the one row with the bound tran_pr, after getMoveRealTimeQuery has copied it.
	 */
	@Override
	public String getMoveRealTimeDeleteQuery()
	{
		// realtime move 시 data 삭제용 쿼리 
		StringBuffer dbroQuery = new StringBuffer();	   	
	   	dbroQuery.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE "+ DBROConfig.getMsgData() + ".tran_pr = ? ");
		
       	return dbroQuery.toString();
	}

	/**
	 * Deletes the bound tran_pr only if its tran_date is at or before cmpDate. A row with a NULL
	 * date is not matched by this text.
	 */
	@Override
	public String getRecordTimeOverDeleteQuery(String cmpDate)
	{
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_date <= TIMESTAMP_FORMAT ('").append(convertDB2Date(cmpDate)).append("' ,'YYYY-MM-DD HH24:MI:SS') AND "+ DBROConfig.getMsgData() + ".tran_pr = ? ");
		
		return dbroQuery.toString();
	}
    
  /**
   * DDL for the message table. The fixed columns mirror the log table, plus a primary key on
   * tran_pr.
   */
  @Override
  public String getMainTableScript(){
      
      StringBuffer dbroQuery = new StringBuffer();
      
      dbroQuery.append("	CREATE TABLE " + DBROConfig.getMsgData() +"									\n");
      dbroQuery.append("	(								\n");
      dbroQuery.append("		tran_pr					BIGINT					NOT NULL,							\n");
      dbroQuery.append("		tran_refkey			VARCHAR(40),													\n");
      dbroQuery.append("		tran_id					VARCHAR(20),													\n");
      dbroQuery.append("		tran_phone			VARCHAR(15)		NOT NULL,									\n");
      dbroQuery.append("		tran_callback		VARCHAR(15),													\n");
      dbroQuery.append("		tran_status			CHAR(1),														\n");
      dbroQuery.append("		tran_date				TIMESTAMP			NOT NULL,									\n");
      dbroQuery.append("		tran_rsltdate			TIMESTAMP,													\n");
      dbroQuery.append("		tran_reportdate		TIMESTAMP,													\n");
      dbroQuery.append("		tran_rslt				CHAR(1),														\n");
      dbroQuery.append("		tran_net				VARCHAR(3),														\n");      	
      dbroQuery.append("		tran_msg				VARCHAR(255),													\n");
      dbroQuery.append("		tran_etc1				VARCHAR(64),													\n");
      dbroQuery.append("		tran_etc2				VARCHAR(16),											   	\n");
      dbroQuery.append("		tran_etc3				VARCHAR(16),													\n");
      dbroQuery.append("		tran_etc4				BIGINT,																		\n");
      dbroQuery.append("		tran_type				INTEGER				NOT NULL,									\n");
      // The extra-field text is followed by ", " because the primary key clause comes after it.
      // With no extra fields, the last fixed column's own comma serves instead.
      if(StringUtil.getTableFiledMake("").length() > 0 ){
          dbroQuery.append("	" + StringUtil.getTableFiledMake("") + ", ");
      }
      // The constraint name "pk_" + table name ties the key to the configured name; DB2 rejects a
      // name already in use.
      dbroQuery.append("		CONSTRAINT pk_"+ DBROConfig.getMsgData() +" PRIMARY KEY( tran_pr )				\n");
      dbroQuery.append("	)																							\n");
      
      return dbroQuery.toString();
  }
  
    /**
     * Builds a plain CREATE INDEX on the given table and column list. The column list is inserted
     * verbatim, so it may hold several comma-separated columns.
     */
    public String getLogTableIndexScript(String logTableName, String indexName, String indexField){

		StringBuffer dbroQuery = new StringBuffer();
           
        dbroQuery.append(" CREATE ");
        dbroQuery.append(" INDEX "+ indexName +" ON "+ logTableName +" ( "+ indexField + " ) ");
           
       return dbroQuery.toString();
	}
    
    /**
     * Sequence for new message keys. It starts at 1, rises by 1 and has no upper limit. ORDER
     * makes DB2 hand out values in request order.
     */
    @Override
    public String getSequenceScript(){    	
    	StringBuffer dbroQuery = new StringBuffer();
    	dbroQuery.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr AS DECIMAL(27,0) ");
    	dbroQuery.append(" INCREMENT BY 1 ");
    	dbroQuery.append(" START WITH 1 ");
    	dbroQuery.append(" NO MAXVALUE ");
    	// CACHE 20 lets DB2 preallocate 20 values at a time; values still cached when the database
    	// stops are skipped, leaving gaps.
    	dbroQuery.append(" CACHE 20 " );
    	dbroQuery.append(" ORDER ");   	
    	return dbroQuery.toString();
    }
    
    /**
     * Same definition as getSequenceScript, but named after the MMS contents table with the "_seq"
     * suffix.
     */
    public String getSequenceScriptMms(){    	
    	StringBuffer dbroQuery = new StringBuffer();
    	dbroQuery.append(" CREATE SEQUENCE " + DBROConfig.getMmsContentsInfo() + "_seq AS DECIMAL(27,0) ");
    	dbroQuery.append(" INCREMENT BY 1 ");
    	dbroQuery.append(" START WITH 1 ");
    	dbroQuery.append(" NO MAXVALUE ");
    	dbroQuery.append(" CACHE 20 " );
    	dbroQuery.append(" ORDER ");    	
    	return dbroQuery.toString();
    }
    
	/**
	 * DDL for a log table under the given name. It has the same columns as the message table but
	 * no primary key.
	 */
	@Override
	public String getLogTableScript(String logTableName){
		
	      StringBuffer dbroQuery = new StringBuffer();
	      
	      dbroQuery.append("	CREATE TABLE " + logTableName +" 				\n");
	      dbroQuery.append("	(								\n");
	      dbroQuery.append("		tran_pr					BIGINT					NOT NULL,							\n");
	      dbroQuery.append("		tran_refkey			VARCHAR(40),													\n");
	      dbroQuery.append("		tran_id					VARCHAR(20),													\n");
	      dbroQuery.append("		tran_phone			VARCHAR(15)		NOT NULL,									\n");
	      dbroQuery.append("		tran_callback		VARCHAR(15),													\n");
	      dbroQuery.append("		tran_status			CHAR(1),														\n");
	      dbroQuery.append("		tran_date				TIMESTAMP			NOT NULL,									\n");
	      dbroQuery.append("		tran_rsltdate			TIMESTAMP,													\n");
	      dbroQuery.append("		tran_reportdate		TIMESTAMP,													\n");
	      dbroQuery.append("		tran_rslt				CHAR(1),														\n");
	      dbroQuery.append("		tran_net				VARCHAR(3),														\n");      	
	      dbroQuery.append("		tran_msg				VARCHAR(255),													\n");
	      dbroQuery.append("		tran_etc1				VARCHAR(64),													\n");
	      dbroQuery.append("		tran_etc2				VARCHAR(16),											   	\n");
	      dbroQuery.append("		tran_etc3				VARCHAR(16),													\n");
	      dbroQuery.append("		tran_etc4				BIGINT,																		\n");
	      dbroQuery.append("		tran_type				INTEGER				NOT NULL			\n");
	      // The last fixed column has no trailing comma here, so the extra-field text is requested
	      // with a "," argument instead of the main script's "" argument.
	      if(StringUtil.getTableFiledMake("").length() > 0 ){
	          dbroQuery.append("	" + StringUtil.getTableFiledMake(",") + " ");
	      }	    
	      dbroQuery.append("	)																							\n");
	      
	      return dbroQuery.toString();
	}
	
    /**
     * DDL for the MMS contents table, keyed by mms_seq.
     */
    @Override
    public String getMMSTableScript(){
        
        StringBuffer dbroQuery = new StringBuffer();
        
        dbroQuery.append("	CREATE TABLE " + DBROConfig.getMmsContentsInfo() +"									\n");
        dbroQuery.append("	(                       									\n");
        // mms_seq is BIGINT like the message table's tran_etc4, which getSendDataQuery joins on.
        dbroQuery.append("		mms_seq				BIGINT			NOT NULL,							\n");
        dbroQuery.append("		file_cnt			INTEGER			NOT NULL,							\n");
        dbroQuery.append("		build_yn			CHAR(1),											\n");
        dbroQuery.append("		mms_body			VARCHAR(2000),										\n");
        dbroQuery.append("		mms_subject			VARCHAR(40),										\n");
        dbroQuery.append("		file_type1			VARCHAR(3),											\n");
        dbroQuery.append("		file_type2			VARCHAR(3),											\n");
        dbroQuery.append("		file_type3			VARCHAR(3),											\n");
        dbroQuery.append("		file_type4			VARCHAR(3),											\n");
        dbroQuery.append("		file_type5			VARCHAR(3),											\n");
        dbroQuery.append("		file_name1			VARCHAR(100),										\n");
        dbroQuery.append("		file_name2			VARCHAR(100),										\n");
        dbroQuery.append("		file_name3			VARCHAR(100),										\n");
        dbroQuery.append("		file_name4			VARCHAR(100),										\n");
        dbroQuery.append("		file_name5			VARCHAR(100),										\n");
        dbroQuery.append("		service_dep1		VARCHAR(3),											\n");
        dbroQuery.append("		service_dep2		VARCHAR(3),											\n");
        dbroQuery.append("		service_dep3		VARCHAR(3),											\n");
        dbroQuery.append("		service_dep4		VARCHAR(3),											\n");
        dbroQuery.append("		service_dep5		VARCHAR(3),											\n");
        dbroQuery.append("		skn_file_name		VARCHAR(255),										\n");
        dbroQuery.append("		CONSTRAINT pk_"+ DBROConfig.getMmsContentsInfo() +" PRIMARY KEY (mms_seq)	\n");
        dbroQuery.append("	)																				\n");
        
        return dbroQuery.toString();
    }
	
	/**
	 * Builds a catalog lookup for a table name. The name is inserted by text replacement, not
	 * bound, so the returned statement needs no parameters.
	 */
	@Override
	public String getIsTable(String objName) 
	{
		StringBuffer dbroQuery = new StringBuffer();
		
		// Only the catalog table of exactly the upper-cased name counts as existing.
		dbroQuery.append(" SELECT * FROM SYSCAT.TABLES WHERE TABNAME = 'compareTableName' ");
		
		return StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toUpperCase());
	}
	
	/**
	 * Same approach as getIsTable, but against the sequence catalog; it returns a row only when a
	 * sequence of the upper-cased name exists.
	 */
	public String getIsSequence(String objName) 
	{
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(" SELECT SEQNAME FROM SYSCAT.SEQUENCES WHERE SEQNAME = 'compareSequenceName' ");
		
		return StringUtil.replace(dbroQuery.toString(), "compareSequenceName", objName.toUpperCase());
	}
	
	/**
	 * Reformats a yyyyMMddHHmmss string for TIMESTAMP_FORMAT: "12345678901234" becomes "1234-56-78
	 * 90:12:34". Characters after the fourteenth are ignored. Fewer than 14 characters throws
	 * StringIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	public  String convertDB2Date(String db2Date){
		StringBuffer ret = new StringBuffer();
		
		ret.append(db2Date.substring(0,4));
        ret.append("-").append(db2Date.substring(4,6));
        ret.append("-").append(db2Date.substring(6,8));
        ret.append(" ").append(db2Date.substring(8,10));
        ret.append(":").append(db2Date.substring(10,12));
        ret.append(":").append(db2Date.substring(12,14));
                                  
        return ret.toString();
	}
	
	/**
	 * Three placeholders, bound in order: build_yn, skn_file_name, mms_seq.
	 */
	@Override
	public String updateSKNQuery(String mmsSeq, String sknFileName){
		StringBuffer dbroQuery = new StringBuffer();		
		dbroQuery.append("UPDATE " +DBROConfig.getMmsContentsInfo() +" SET build_yn= ?, skn_file_name = ? WHERE mms_seq = ? ");
		return dbroQuery.toString();
	}
	
	/**
	 * Flags a message whose MMS files failed. It first sets the message row to status "3" and
	 * result "x", then sets the MMS row's build_yn to "9". If the first update throws, the second
	 * does not run. Committing is left to the connection's mode.
	 */
	@Override
	public void updateErrRecord(Connection conn, TransData td) throws Exception{
		
		PreparedStatement pstmt = null;		
		
		// Fixed values written to the message row by the first update.
		String tranStatus = "3";
		String tranRslt   = "x";
		
		StringBuffer updateEmTran    = new StringBuffer();
		StringBuffer updateEmTranMMS = new StringBuffer();
		
		updateEmTran.append("UPDATE " + DBROConfig.getMsgData() + " ");
		updateEmTran.append(" SET  tran_status = ? ");
		updateEmTran.append(" ,tran_rslt = ? ");
		updateEmTran.append(" WHERE tran_pr = ?");
		
		updateEmTranMMS.append("UPDATE " + DBROConfig.getMmsContentsInfo() +" SET build_yn = ? WHERE  mms_seq = ?");
		try{
			// The message row is found by td's tran_pr; the statement is closed before the MMS
			// update reuses the variable.
			pstmt = conn.prepareStatement(updateEmTran.toString());
	    	infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + td.getTran_pr() + "], TABLE[" +updateEmTran.toString() +"]");
	    	pstmt.setString(1,tranStatus);
			pstmt.setString(2,tranRslt);
			pstmt.setLong(3, td.getTran_pr());
			pstmt.executeUpdate();
			if(pstmt != null) pstmt.close();
			
			// The MMS row is found by td's mms_seq. It is updated even when no message row
			// matched.
			pstmt = conn.prepareStatement(updateEmTranMMS.toString());
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + td.getMms_seq() + "], TABLE[" +updateEmTranMMS.toString() +"]");
			pstmt.setString(1,"9");
			pstmt.setLong(2, td.getMms_seq());
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null) pstmt.close();
		}		
	}
	
	/**
	 * Sets tran_status back to "0" for rows whose tran_pr lies in the inclusive range numFirst to
	 * numEnd and whose status equals status1 or status9.
	 */
	@Override
	public void updateGetData(Connection conn,String numFirst,String numEnd,String status1, String status9) throws Exception{
		
		PreparedStatement pstmt = null;		
		
		StringBuffer updateQuery = new StringBuffer();
		updateQuery.append("UPDATE " + DBROConfig.getMsgData() );
		updateQuery.append(" SET tran_status = ? ");
		// Both range ends are inclusive: a range from 10 to 12 covers keys 10, 11 and 12.
		updateQuery.append(" WHERE ( tran_pr >= ? AND tran_pr <= ? ) AND ( tran_status = ? OR tran_status = ? )");
		
		try{
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, "0");
			pstmt.setString(2, numFirst);
			pstmt.setString(3, numEnd);
			pstmt.setString(4, status1);
			pstmt.setString(5, status9);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Moves rows at status "0" whose tran_date is at or before dontDateTime to status "1".
	 * dontDateTime is a 14-digit yyyyMMddHHmmss string.
	 */
	@Override
	public void updateSetData(Connection conn, String dontDateTime) throws Exception{
		
		PreparedStatement pstmt = null;		
		
		StringBuffer updateQuery = new StringBuffer();
		String mintDateTime = DateUtil.beforTimeDay(dontDateTime, 72L, "yyyyMMddHHmmss");
		
		updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? ");
		updateQuery.append(" WHERE tran_status = ? ");
		// The cutoff is bound as text after convertDB2Date, so both sides compare as DB2
		// timestamps.
		updateQuery.append(" AND tran_date <= TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') ");
		
		try{
			pstmt       = conn.prepareStatement(updateQuery.toString());
			mintDateTime = convertDB2Date(mintDateTime);
			dontDateTime = convertDB2Date(dontDateTime);			
			// Bind order: new status "1", current status "0", then the converted dontDateTime.
			pstmt.setString(1, "1");
			pstmt.setString(2, "0");
			pstmt.setString(3, dontDateTime);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Sets the row with td's tran_pr to status "2".
	 */
	@Override
	public void updateSendStatus(Connection conn,TransData td) throws Exception{
		
		PreparedStatement pstmt = null;
		
		StringBuffer updateQuery = new StringBuffer();
		updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? ");
		updateQuery.append("WHERE tran_pr = ? ");
		
		try{
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, "2");
			pstmt.setLong(2,td.getTran_pr());
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Returns every row at status "S" to status "1", whatever its date or key.
	 */
	@Override
	public void updateResetSendStatus(Connection conn) throws Exception{
		
		PreparedStatement pstmt=null; 
			
		StringBuffer updateQuery = new StringBuffer();
		updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? ");
		updateQuery.append("WHERE tran_status = ? ");
		
		try{						
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, "1");
			pstmt.setString(2, "S");
			pstmt.executeUpdate();	
		}finally{			
			if(pstmt != null) pstmt.close(); 
		}	
	}

  /**
   * Selects the tran_pr of every row whose result is '1' and whose net is 'etc'; the statement
   * takes no parameters.
   */
  @Override
  public String getTranPrQuery() {
    StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("");
        dbroQuery.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WHERE tran_rslt='1' AND tran_net='etc'");
    return dbroQuery.toString();
  }

  /**
   * One placeholder: the tran_pr whose tran_date is wanted.
   */
  @Override
  public String getTimeQuery() {
    StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("");
        dbroQuery.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WHERE tran_pr = ?");
    return dbroQuery.toString();
  }
}

/*
 * Builds Sybase Transact-SQL for three tables: a main message table, a log table, and an MMS
 * contents table that joins to messages through tran_etc4 and mms_seq. The log table is either one
 * per month or a single table. Table names, fetch limits, hour windows and index lists come from
 * static DBROConfig getters, so the class keeps no state besides its logger. isTableAndMakeTable
 * and isTable run on the caller's connection: they probe sysobjects through getIsTable, then run
 * the CREATE scripts and the index builders. Most other methods only return SQL text with ?
 * placeholders, which callers bind in order; the update methods that take a Connection execute and
 * close their own statements.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * @Class Name : SybaseCommonSQLImpl.java
 * @Desription	: 데이터베이스 쿼리 생성 인터페이스
 */
public class SybaseCommonSQLImpl implements ICommonSQL 
{
	//log
	Logger   infoLogger = DBROConfig.getLogFactory().getBioLogger();
		
	/**
	 * 테이블 체크 및 생성 위한 메소드
	 * @param connection conn
	 * @param boolean  isRecordMove 
	 * @return  void, execption
	 */
	@Override
	public void isTableAndMakeTable(Connection conn,boolean isRecordMove)throws Exception
	{
		// Declared outside the try so the finally block can close whichever statement and result
		// set are still open when a probe or DDL step throws.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
        try 
        {
	        String tempQuery   = null;
			//테이블 이름 생성
	    	SimpleDateFormat dateFormat_ = new SimpleDateFormat ("yyyyMM");
	    	// Formats the current month as six digits "yyyyMM", and the substring keeps all six.
	    	// The monthly log name is therefore getMsgLog() + "_" + those digits, so each new
	    	// month gives a new name to probe.
	    	String now = dateFormat_.format(new Date()).substring(0,6);
	
	     	// Only slots 0, 1 and 2 are read by the checks below, and slot 1 only in the
	     	// monthly-log branch.
	     	String[] tableName = new String[5];
	     	tableName[0] = DBROConfig.getMsgData();
			tableName[1] = DBROConfig.getMsgLog() + "_" + now;
			tableName[2] = DBROConfig.getMmsContentsInfo();
			tableName[3] = DBROConfig.getMsgSpam();
			tableName[4] = "em_info";
          
	        //테이블 이름 체크 한후 없다면 생성
	        if(DBROConfig.isDBCreateTable()) 
	        {
			    //SMS MASTER TABLE
	        	pstmt = conn.prepareStatement(getIsTable(tableName[0]));
	        	// sysobjects returns one row for an existing table and none otherwise, so an empty
	        	// result is what triggers creation.
	        	rs = pstmt.executeQuery();
				if(!rs.next()) 
				{
					tempQuery = getMainTableScript();
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] "+tableName[0]+" 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
					// Closing the probe statement also closes its result set under JDBC, so the
					// rs.close() further down acts on a closed set, which JDBC treats as a no-op.
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
					// The main table gets one fixed index on tran_status, tran_date, the columns
					// getSendDataQuery filters on.
					isMakeIndexMain(conn,tableName[0]);
	   			}
 
				// Releases the main-table objects before the variables are reused. Otherwise only
				// the last pair assigned would be closed, by the finally block.
				if( rs != null )  rs.close();
				if( pstmt != null ) pstmt.close();

				//로그테이블 :: 월별, 일괄처리 모드, 단일유로그 테이블 사용 - 아닐경우
				if(DBROConfig.isDBNomove()&&DBROConfig.isDBNobatch()&&!DBROConfig.isLogTableUnify())
			    {
			    	//LOG TABLE 생성 하기 ----------------
					pstmt = conn.prepareStatement(getIsTable(tableName[1]));
		        	rs = pstmt.executeQuery();
	
		        	// A log table is created only when the caller passes isRecordMove as true.
		        	// With false, an absent table stays absent and nothing is logged.
		        	if(!rs.next() && true ==isRecordMove) 
		        	{
		        		tempQuery = getLogTableScript(tableName[1]);
			      		infoLogger.info("[MAKE TABLE ] ");
			       		infoLogger.info("[MAKE TABLE ] "+tableName[1]+" 테이블 생성...");			
			      		infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
	
						//테이블 인덱스 생성 ------------ 
						isMakeIndex(conn, tableName[1]);
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
		        	}
	
					if(rs != null) rs.close();
					if(pstmt != null) pstmt.close();
			    }
				else if(DBROConfig.isDBNomove()&&DBROConfig.isDBNobatch()&&DBROConfig.isLogTableUnify())
				{
			    	//LOG TABLE 생성 하기 ----------------
					pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
		        	rs = pstmt.executeQuery();
	
		        	if(!rs.next() && true ==isRecordMove) 
		        	{
		        		tempQuery = getLogTableScript(DBROConfig.getMsgLog());
			      		infoLogger.info("[MAKE TABLE ] ");
			       		infoLogger.info("[MAKE TABLE ] "+DBROConfig.getMsgLog()+" 테이블 생성...");			
			      		infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
	
						//테이블 인덱스 생성 ------------ 
						isMakeIndex(conn, DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
		        	}
	
					if(rs != null) rs.close();
					if(pstmt != null) pstmt.close();    		
		    	}
	
			    //mms Contents TABLE
		    	pstmt = conn.prepareStatement(getIsTable(tableName[2]));
		    	rs = pstmt.executeQuery();
	      		if(!rs.next()) 
	      		{
	      			tempQuery = getMMSTableScript();
	      			infoLogger.info("[MAKE TABLE ] ");
	      			infoLogger.info("[MAKE TABLE ] "+tableName[2]+" 테이블 생성...");
	      			infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
	      			pstmt.close();
	      			pstmt = conn.prepareStatement(tempQuery);
	      			pstmt.executeUpdate(); 
	      		}
			}
		}finally {
			// Closes what the last step left open, also when any earlier step threw.
			if( rs != null )  rs.close();
			if( pstmt != null ) pstmt.close();
		}
	}

	/**
	 * 테이블 생성하기 위한 메소드
	 * @param connection conn,String tableName
	 * @return  void, execption
	 */
	@Override
    public void isTable(Connection conn, String tableName)throws Exception 
    {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Becomes true when sysobjects already lists the table.
		boolean isTab = false;
        try {
	        String tempQuery   = null;

	        // With table creation disabled in the config, the method does nothing at all.
	        if(DBROConfig.isDBCreateTable()) {
				pstmt = conn.prepareStatement(getIsTable(tableName));
	        	rs = pstmt.executeQuery();
	
				if(rs.next()) 
	      			isTab = true;	
			

	        	// Only the statement is closed here, since the variable is reused for the CREATE.
	        	// The result set is left for the finally block.
	        	if(pstmt != null) pstmt.close();

				//테이블 생성하기
				if(!isTab) {
					// Any table created through this method gets the log-table layout and the
					// configured indexes, whatever name is passed.
					tempQuery = getLogTableScript(tableName);
					infoLogger.info("[MAKE TABLE ] ");
	        		infoLogger.info("[MAKE TABLE ] "+tableName+" 테이블 생성...");			
	        		infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
	        		pstmt = conn.prepareStatement(tempQuery);
	        		pstmt.executeUpdate(); 
					
	        		//테이블 인덱스 생성 ------------ 
	               	isMakeIndex(conn, tableName);
				}
			}
		} finally {
			if( rs != null )  rs.close();
			if( pstmt != null ) pstmt.close();
		}
    }

	/**
	 * 인덱스 생성하기 위한 메소드
	 * @param connection conn,String tableName
	 * @return  void, execption
	 */
    public void isMakeIndex(Connection conn,String tableName) throws Exception 
    {
    	PreparedStatement pstmt = null;
        ResultSet rs = null;
		try {
		    String indexName = null;
		    String strIndexCount = null;
		
			String[] dbIndexData = null;
			int intIndexCount = 0;
			//테이블 인덱스 생성 ------------
			for(int i=0;i<DBROConfig.getDBIndex().size();i++) {
			    dbIndexData = (String[])DBROConfig.getDBIndex().get(i);
			
				// Turns the 0-based position into a 1-based, at least two-digit suffix: i=0 gives
				// "01", i=8 gives "09", i=9 gives "10" and i=99 gives "100".
				intIndexCount = i;
				if(intIndexCount<9) {
				    intIndexCount++;
				    strIndexCount = "0"+intIndexCount;
				} else {
				    intIndexCount++;
				    strIndexCount = String.valueOf(intIndexCount);
				}
	
				indexName = "idx_"+tableName+"_"+strIndexCount;
				// Lowercased, so for table "MSG" and i=0 the name is "idx_msg_01". Each table
				// therefore gets its own index names.
				indexName = indexName.toLowerCase();
			   	// Element 1 is pasted into the script verbatim as the indexed column list.
			   	String tempQuery = getLogTableIndexScript(tableName,indexName,dbIndexData[1].toString());
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] "+tableName+"."+indexName+" 인덱스 생성...");
				infoLogger.info("[MAKE INDEX ] "+tempQuery.trim());
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				// Each CREATE INDEX statement is closed before the next is prepared. The finally
				// block covers a failure mid-loop, and calling close again on an already closed
				// statement is a no-op in JDBC.
				pstmt.close();
			}
		}finally {
			if( rs != null )  rs.close();
			if( pstmt != null ) pstmt.close();
		}
    }
    
	/**
	 * 메인인덱스 생성하기 위한 메소드
	 * @param Connection conn, String tableNames
	 * @param void, Execption
	 */
    public void isMakeIndexMain(Connection conn,String tableName) throws Exception {
    	PreparedStatement pstmt = null;
		String indexName = null;
		try {
			// For table "MSG" this gives "idx_msg_01", the same name isMakeIndex gives its first
			// configured index. The two builders share one naming scheme and are each applied to
			// different tables in isTableAndMakeTable.
			indexName = "IDX_"+tableName+"_01";
			indexName = indexName.toLowerCase();
			String tempQuery = getLogTableIndexScript(tableName, indexName,"tran_status, tran_date");
			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info("[MAKE INDEX ] "+tableName+"."+indexName+" 인덱스 생성...");
			infoLogger.info("[MAKE INDEX ] "+tempQuery.trim());
			pstmt = conn.prepareStatement(tempQuery);
			pstmt.executeUpdate();
		}finally {
			if( pstmt != null ) pstmt.close();
		}
    }

    /**
	 * 테이블 내용 가져오기 위한 메소드 
	 * @param String  limitTranDate, String tranPr, int myNumber
	 * @param String   rtnQuery
	 */
	@Override
    public String getSendDataQuery(String limitTranDate, int myNumber, String tranPr) 
	{
		StringBuffer dbroQuery = new StringBuffer() ;
		// SET ROWCOUNT limits the SELECT that follows in the same batch to getLimitFetch() rows.
		// In Sybase the setting stays in effect for the session until it is reset.
		dbroQuery.append(" SET ROWCOUNT ").append(DBROConfig.getLimitFetch()).append("");
		dbroQuery.append(" SELECT ");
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

		// The columns from here on belong to the MMS contents table. For a message with no
		// matching MMS row, the outer join returns them as NULL.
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
  
		// Old comma join; the join condition comes from the *= predicate added below.
		dbroQuery.append(" FROM "+ DBROConfig.getMsgData() +", "+DBROConfig.getMmsContentsInfo()+"");
        // The first placeholder: the caller binds the tran_status value to fetch.
        dbroQuery.append(" WHERE "+ DBROConfig.getMsgData() +".tran_status= ? ");
		dbroQuery.append(" AND "+ DBROConfig.getMsgData()+".tran_date <= getdate() ");
		// Keeps rows dated from getLimitTranDate() hours ago up to now. With a value of 24, only
		// rows of the last 24 hours are fetched, and future-dated rows wait for a later call.
		dbroQuery.append(" AND "+ DBROConfig.getMsgData()+".tran_date >= DATEADD(hh, - ").append(DBROConfig.getLimitTranDate()).append(", getdate()) ");
		// *= is the Transact-SQL left outer join operator, so every message row is kept even when
		// its tran_etc4 matches no mms_seq.
		dbroQuery.append(" AND "+DBROConfig.getMsgData() + ".tran_etc4 *= " + DBROConfig.getMmsContentsInfo() +".mms_seq");
		// 특정 tran_pr 만 조회
        if(tranPr.length() > 0)
        	dbroQuery.append(" AND "+ DBROConfig.getMsgData() +".tran_pr = ").append(tranPr).append(" ");

		// The tranPr filter above is added only for a non-empty string, and it is pasted as text,
		// not as a placeholder. A null tranPr throws NullPointerException at the length check. The
		// optional ordering returns rows by ascending tran_pr.
		if(DBROConfig.isDBOrderBy()) 
			dbroQuery.append(" ORDER BY "+DBROConfig.getMsgData()+".tran_pr");

		return dbroQuery.toString() ;
    }

	/**
	 * 송신후 로컬 테이블 업데이트 테이블 
	 * @param String tranStatus, String tranRslt, String tranPr
	 * @param String getSendUdtQuery
	 */
	@Override
    public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) 
	{
		StringBuffer dbroQuery = new StringBuffer() ;
		dbroQuery.append("UPDATE "+  DBROConfig.getMsgData() +" "); 
		// Placeholders bind status, result and tran_pr in that order. Both date columns take the
		// server clock at the moment of the update.
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = getdate() ,tran_rsltdate = getdate() ");
		dbroQuery.append(" WHERE tran_pr = ?");
		
		return dbroQuery.toString() ;
    }

	/**
	 * 수신후 로컬 테이블 업데이트 테이블 
	 * @param String tranStatus, String tranRslt, String tranPr
	 * @param String getRecvUdtQuery
	 */
	@Override
    public String getRecvUpdateQuery(String tranStatus, String tranRsltDate,
			String tranRslt, String tranPr, String tranNet, String linecode) {
		
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append("UPDATE "+  DBROConfig.getMsgData() +" "); 
		dbroQuery.append(" SET ");
		dbroQuery.append(" tran_status = ? ");
		// The result date is bound as a string and converted by the server, so it must be text
		// CONVERT(datetime) accepts, such as what sybaseDateTimeFormat produces.
		dbroQuery.append(" ,tran_rsltdate = CONVERT( datetime, ? ) ");
		dbroQuery.append(" ,tran_reportdate = getdate() ");
		dbroQuery.append(" ,tran_rslt = ?");
		dbroQuery.append(" ,tran_net = ?");
		// A configured line-code column adds one more ? before WHERE, so tran_pr moves from the
		// fifth to the sixth placeholder. Callers must bind to match.
		if(!DBROConfig.getLineCode_Upt_Col().equalsIgnoreCase(""))
			dbroQuery.append(" ,").append(DBROConfig.getLineCode_Upt_Col().toLowerCase()).append(" = ?");
		dbroQuery.append(" WHERE tran_pr = ?");
		
		return dbroQuery.toString() ;
    }


	/**
	 * 월별 테이블로 ..데이터 이동 메소드
	 * @param compDate
	 * @return dbroQuery.toString();
	 */
	@Override
    public String getMoveQuery(String compDate) 
	{
		StringBuffer dbroQuery = new StringBuffer() ;
		// fieldAdd follows tran_type in both the column list and the SELECT list, so extra columns
		// line up by position. An edit to one list must be mirrored in the other.
		String fieldAdd = StringUtil.getTableFiledQuery();
		// The target name ends with the literal text "_yyyymm"; this method substitutes no month
		// into it.
		dbroQuery.append(" INSERT INTO "+  DBROConfig.getMsgLog() +"_yyyymm ");
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,\t");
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
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" )");
		dbroQuery.append("SELECT ");	
		dbroQuery.append("tran_pr, ");	 
		dbroQuery.append("tran_refkey,\t");	 
		dbroQuery.append("tran_id,");	 
		dbroQuery.append("tran_phone,");	 
		dbroQuery.append("tran_callback,");	 
		dbroQuery.append("tran_status, "); 
		dbroQuery.append("tran_date,   "); 
		dbroQuery.append("tran_rsltdate,   "); 
		dbroQuery.append("tran_reportdate, "); 
		dbroQuery.append("tran_rslt,");	 
		dbroQuery.append("tran_net,");	 
		dbroQuery.append("tran_msg,");	 
		dbroQuery.append("tran_etc1,");	 
		dbroQuery.append("tran_etc2,");	 
		dbroQuery.append("tran_etc3,");	 
		dbroQuery.append("tran_etc4,");	 
		dbroQuery.append("tran_type ");
		dbroQuery.append(fieldAdd);

		dbroQuery.append(" FROM "+  DBROConfig.getMsgData() +" WHERE tran_status = ? ");
		// Copies rows of the bound status dated on or after compDate, plus undated ones.
		// getPreMonthMoveQuery takes the strictly earlier rows, so together the two cover every
		// row of that status. compDate is inlined through sybaseDatetime, not bound.
		dbroQuery.append(" AND ( tran_date >= ").append(sybaseDatetime(compDate)).append(" OR tran_date IS NULL )");

		return dbroQuery.toString() ;
    }


	/**
	 * 이동할 데이터 SELECT 메소드
	 * @param null
	 * @return dbroQuery.toString();
	 */
	@Override
    public String getMoveDataQuery() {
		StringBuffer dbroQuery = new StringBuffer() ;
		// Returns at most getLimitFetch() pairs of tran_pr and tran_date for the bound status, in
		// ascending tran_pr order.
		dbroQuery.append(" SET ROWCOUNT ").append(DBROConfig.getLimitFetch()).append(" ");
		dbroQuery.append("SELECT ");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_date ");
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() +" ");
		dbroQuery.append(" WHERE "+ DBROConfig.getMsgData() +".tran_status = ? ");
		dbroQuery.append(" ORDER BY "+ DBROConfig.getMsgData() +".tran_pr");

		return dbroQuery.toString() ;
    }
    
	/**
	 * tran_pr 기준으로 메시지를 로그 테이블로 복사하는 쿼리
	 * @param null
	 * @return dbroQuery.toString();
	 */
	@Override
    public String getMoveRealTimeQuery() 
	{
		StringBuffer dbroQuery = new StringBuffer() ;
		String fieldAdd = StringUtil.getTableFiledQuery();

		dbroQuery.append(" INSERT INTO "+  DBROConfig.getMsgLog() +"_yyyymm ");
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,\t");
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
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" )");
		dbroQuery.append(" SELECT ");	
		dbroQuery.append(" tran_pr, ");	 
		dbroQuery.append(" tran_refkey,\t");	 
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
		dbroQuery.append(fieldAdd);

		dbroQuery.append(" FROM "+  DBROConfig.getMsgData() +" ");
		// Copies one message by id. getMoveRealTimeDeleteQuery removes the same tran_pr from the
		// main table, so the delete must run only after this insert has succeeded, or the row is
		// gone from both tables.
		dbroQuery.append(" WHERE "+ DBROConfig.getMsgData() +".tran_pr = ? ");

		return dbroQuery.toString() ;
    }

	/**
	 * 한달전 데이터 이동 SELECT하기 위한 메소드
	 * @param String compDate
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getPreMonthMoveQuery(String compDate) 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		String fieldAdd = StringUtil.getTableFiledQuery();
		dbroQuery.append(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ");
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,\t");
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
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" )");
		dbroQuery.append("SELECT ");
		dbroQuery.append("tran_pr,");
		dbroQuery.append("tran_refkey,");
		dbroQuery.append("tran_id,");
		dbroQuery.append("tran_phone,");
		dbroQuery.append("tran_callback,");
		dbroQuery.append("tran_status,");
		dbroQuery.append("tran_date,");
		dbroQuery.append("tran_rsltdate,");
		dbroQuery.append("tran_reportdate,");
		dbroQuery.append("tran_rslt,");
		dbroQuery.append("tran_net,");
		dbroQuery.append("tran_msg,");
		dbroQuery.append("tran_etc1,");
		dbroQuery.append("tran_etc2,");
		dbroQuery.append("tran_etc3,");
		dbroQuery.append("tran_etc4,");
		dbroQuery.append("tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_status = ? ");
		// Strict less-than with no IS NULL clause, so undated rows never match here.
		dbroQuery.append(" AND tran_date < ").append(sybaseDatetime(compDate));
		
		return dbroQuery.toString() ;
    }
     

	/**
	 * 실시간 무제한 재시도 인경우에 메시지 복사를 위한 스트링 쿼리 리턴 
	 * @param String cmpData
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getRecordTimeOverMoveQuery(String cmpDate) 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		String fieldAdd = StringUtil.getTableFiledQuery();
		dbroQuery.append(" INSERT INTO "+ DBROConfig.getMsgLog() +"_yyyymm ");
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,\t");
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
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" )");
		dbroQuery.append("SELECT ");
		dbroQuery.append("tran_pr, ");
		dbroQuery.append("tran_refkey, ");
		dbroQuery.append("tran_id,");
		dbroQuery.append("tran_phone,");
		dbroQuery.append("tran_callback,");
		dbroQuery.append("tran_status, ");
		dbroQuery.append("tran_date,");
		dbroQuery.append("tran_rsltdate,");
		dbroQuery.append("tran_reportdate,");
		dbroQuery.append("tran_rslt,");
		dbroQuery.append("tran_net,");
		dbroQuery.append("tran_msg,");
		dbroQuery.append("tran_etc1,");
		dbroQuery.append("tran_etc2,");
		dbroQuery.append("tran_etc3,");
		dbroQuery.append("tran_etc4,");
		dbroQuery.append("tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" ");
		// Placeholders are the status lower bound (strictly greater), then tran_pr. The cut-off
		// date is inlined; rows dated no later than it, or undated, qualify.
		dbroQuery.append(" WHERE tran_status > ? ");
		dbroQuery.append(" AND tran_pr = ? ");
		dbroQuery.append(" AND ( tran_date <= ").append(sybaseDatetime(cmpDate)).append(" OR tran_date IS NULL )");
		
		return dbroQuery.toString() ;
    }
    
	/**
	 * 재시큰데이트 완려된 메시지들 로컬 테이블에 업데이트하기위한 메소드
	 * @param String
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getRecordTimeOverUpdateQuery() 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		dbroQuery.append("UPDATE "+  DBROConfig.getMsgData());
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ?  ");
		// Five placeholders: new status, result, net, then a status upper bound (strictly less)
		// and a tran_date bound as a value. The move queries instead inline their date through
		// sybaseDatetime.
		dbroQuery.append(" WHERE tran_status < ? ");
		dbroQuery.append(" AND ( tran_date <= ? OR tran_date IS NULL )");
		
		return dbroQuery.toString() ;
    }

	/**
	 * 로컬 테이블 데이터 삭제 메소드
	 * @param null
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getDeleteQuery() 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		// Removes every row of the bound status with no date limit.
		dbroQuery.append(" DELETE FROM "+  DBROConfig.getMsgData()+" WHERE tran_status = ? ");
		
		return dbroQuery.toString() ;
    }

	/**
	 * 실시간.. 전송이 완료된 메시지의 경우 삭제
	 * @param null
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getMoveRealTimeDeleteQuery() 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		// Removes exactly the row whose tran_pr is bound.
		dbroQuery.append("DELETE FROM "+  DBROConfig.getMsgData() +" WHERE "+ DBROConfig.getMsgData() +".tran_pr = ? ");
		
		return dbroQuery.toString() ;
    }

	/**
	 * 재시큰데이트 완려된 메시지들 로컬 테이블에  삭제하기위한 메소드
	 * @param String
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getRecordTimeOverDeleteQuery(String cmpDate) 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		// Rows must be dated no later than cmpDate and match the bound tran_pr. An undated row
		// fails the comparison and is not deleted.
		dbroQuery.append(" DELETE FROM "+  DBROConfig.getMsgData() +" WHERE tran_date <= ").append(sybaseDatetime(cmpDate));
		dbroQuery.append("AND "+ DBROConfig.getMsgData() +".tran_pr = ? ");
		
		return dbroQuery.toString() ;
    }

	/**
	 * MAIN Table 생성 쿼리 
	 * @param  null
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getMainTableScript() 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		dbroQuery.append(" CREATE TABLE "+  DBROConfig.getMsgData() +"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		// IDENTITY makes the server assign tran_pr, so inserts leave it out. The same column is
		// the primary key, named "pk_" plus the table name.
		dbroQuery.append("\t\t\ttran_pr\t\t\t\t\tNUMERIC(10)\t\t\t\tIDENTITY,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_refkey\t\t\tVARCHAR(40)\t\tNULL,     \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_id\t\t\t\t\tVARCHAR(20)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,  \t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t    tran_callback\t\tVARCHAR(15)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_status\t\t\tCHAR(1)\t\t\t\tNULL,\t   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_date\t\t\t\tDATETIME\t\t\t\tNOT NULL,  \t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_rsltdate\t\t\tDATETIME\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_reportdate\t\tDATETIME\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_rslt\t\t\t\tCHAR(1)\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_net\t\t\t\tVARCHAR(3)\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_msg\t\t\t\tVARCHAR(255)\t\tNULL,     \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_etc1\t\t\t\tVARCHAR(64)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_etc2\t\t\t\tVARCHAR(16)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_etc3\t\t\t\tVARCHAR(16)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_etc4\t\t\t\tNUMERIC(10)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_type\t\t\t\tNUMERIC(5)\t\t\tNOT NULL, \t\t\t\t\t\t\t\t\t\t\t\t\t\n");

		// 필드 추가 부분 
		if(StringUtil.getTableFiledMake("").length() > 0)
			dbroQuery.append("\t"+StringUtil.getTableFiledMake("")+", ");
		
		// Extra columns from getTableFiledMake("") are placed before this line, followed by ", ",
		// so the constraint stays the last element of the list.
		dbroQuery.append("\t\tCONSTRAINT pk_"+DBROConfig.getMsgData()+" PRIMARY KEY( tran_pr )\t\t\t\t\n");
		dbroQuery.append(" )                         \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return dbroQuery.toString() ;
    }

	/**
	 * LOG TABLE 인덱스 정보 
	 * @param String logTableName,String indexName,String indexField
	 * @return String dbroQuery.toString();
	 */
    public String getLogTableIndexScript(String logTableName,String indexName,String indexField) 
    {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(" CREATE ");
		// indexField is pasted as is, so it may list several columns, such as "tran_status,
		// tran_date".
		dbroQuery.append(" INDEX "+indexName+" ON "+logTableName+" ( "+indexField+" ) ");
		
		return dbroQuery.toString();
    }

	/**
	 * SEQUENCE 생성 쿼리 
	 * @param null
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getSequenceScript() 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		// The sequence is named after the main table plus "_pr", starts at 1 and steps by 1.
		dbroQuery.append(" CREATE SEQUENCE "+ DBROConfig.getMsgData() +"_pr INCREMENT BY 1 START WITH 1 ");
		
		return dbroQuery.toString() ;
    }

	/**
	 * MONTH TABLE 생성 쿼리 
	 * @param String logTableName
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getLogTableScript(String logTableName) 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		dbroQuery.append(" CREATE TABLE "+logTableName+"\t\t\t\t\t\t\n");
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		// Here tran_pr is a plain NOT NULL NUMERIC, with no IDENTITY and no key, so rows copied
		// from the main table keep their original ids.
		dbroQuery.append("\t\ttran_pr\t\t\t\t\tNUMERIC(10)\t\t\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_refkey\t\t\tVARCHAR(40)\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_id\t\t\t\t\tVARCHAR(20)\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_callback\t\tVARCHAR(15)\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_status\t\t\tCHAR(1)\t\t\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_date\t\t\t\tDATETIME\t\t\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_rsltdate\t\t\tDATETIME\t\t\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_reportdate\t\tDATETIME\t\t\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_rslt\t\t\t\tCHAR(1)\t\t\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_net\t\t\t\tVARCHAR(3)\t\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_msg\t\t\t\tVARCHAR(255)\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_etc1\t\t\t\tVARCHAR(64)\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_etc2\t\t\t\tVARCHAR(16)\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_etc3\t\t\t\tVARCHAR(16)\t\tNULL,\t\t\t\n");
		dbroQuery.append("\t\ttran_etc4\t\t\t\tNUMERIC(10)\t\tNULL,\t\t\t\n");
		// tran_type carries no trailing comma. Extra columns come from getTableFiledMake(","),
		// while the presence test calls it with "".
		dbroQuery.append("\t\ttran_type\t\t\t\tNUMERIC(5)\t\t\tNOT NULL\t\t\n");

		// 필드 추가 부분 
		if(StringUtil.getTableFiledMake("").length() > 0)
			dbroQuery.append("\t"+StringUtil.getTableFiledMake(",")+" ");
		
		dbroQuery.append("  )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return dbroQuery.toString() ;
    }

	/**
	 * mms TABLE 생성 쿼리 
	 * @param null
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String getMMSTableScript() 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		dbroQuery.append(	"\tCREATE TABLE "+DBROConfig.getMmsContentsInfo()+"\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append(	"\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		// The server assigns mms_seq through IDENTITY; the main table's tran_etc4 joins on it in
		// getSendDataQuery.
		dbroQuery.append(	"\t\tmms_seq\t\t\t\tNUMERIC(10)\t\tIDENTITY\tNOT NULL,\t\t\t\n");
		dbroQuery.append(	"\t\tfile_cnt\t\t\tINTEGER \t\t\t\tNOT NULL,\t\t\t\n");
		dbroQuery.append(	"\t\tbuild_yn\t\t\tCHAR(1)\t\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tmms_body\t\t\tVARCHAR(2000)\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tmms_subject\t\t\tVARCHAR(40)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_type1\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_type2\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_type3\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_type4\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_type5\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_name1\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_name2\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_name3\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_name4\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tfile_name5\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tservice_dep1\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tservice_dep2\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tservice_dep3\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tservice_dep4\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tservice_dep5\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tskn_file_name\t\tVARCHAR(255)\t\t\tNULL,\t\t\t\t\n");
		dbroQuery.append(	"\t\tCONSTRAINT pk_"+DBROConfig.getMmsContentsInfo()+" PRIMARY KEY (mms_seq)\t\t\t\t\t\n");
		dbroQuery.append(	"\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");

		return dbroQuery.toString() ;
    }

	/**
	 * 테이블 확인 쿼리 
	 * @param String objName
	 * @return StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toLowerCase());
	 */
	@Override
    public String getIsTable(String objName) 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		dbroQuery.append(" SELECT name FROM sysobjects WHERE type = 'U' and name='compareTableName' ");
		// Lowercases the argument before substituting it into the name literal, and matches only
		// user tables (type 'U'). Callers treat any returned row as "exists".
		return StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toLowerCase()) ;
    }
    

    
	/**
	 * SYBASE DATETIME에 맞게 날짜 포멧
	 * @param String sybaseDatetime()
	 * @return String sybaseDatetime
	 */
    public String sybaseDatetime(String sybaseDatetime)
    {
    	StringBuffer tempDate = new StringBuffer();
    	// Builds a server-side expression from a 14-character "yyyyMMddHHmmss" string. Characters
    	// 1–8 form the date, and 9–10, 11–12 and 13–14 become hours, minutes and seconds joined
    	// with ' ' and ':' before CONVERT.
    	tempDate.append("CONVERT(datetime, substring('"+ sybaseDatetime + "',1,8)");
    	tempDate.append(" + ' '+ substring('"+ sybaseDatetime + "',9,2)");
    	tempDate.append(" + ':'+ substring('"+ sybaseDatetime + "',11,2)");
    	tempDate.append(" + ':'+ substring('"+ sybaseDatetime + "',13,2))");
    	return tempDate.toString();   		
    }

	/**
	 * SYBASE DATETIME에 맞게 날짜 포멧
	 * @param String sybaseDatetime()
	 * @return String sybaseDatetime
	 */
    public String sybaseDateTimeFormat(String sybaseDatetime)
    {
    	StringBuffer tempDate = new StringBuffer();
    	// Does the same split in Java, turning "yyyyMMddHHmmss" into "yyyyMMdd HH:mm:ss". Input
    	// shorter than 14 characters throws StringIndexOutOfBoundsException, and extra characters
    	// are dropped.
    	tempDate.append(sybaseDatetime.substring(0,8));
    	tempDate.append(" "+sybaseDatetime.substring(8,10));
    	tempDate.append(":"+sybaseDatetime.substring(10,12));
    	tempDate.append(":"+sybaseDatetime.substring(12,14));   
    	return tempDate.toString();   		
    }
    
    /**
	 * SKN파일 이름 업데이트
	 * @param String mmsSeq, String sknFileName
	 * @return String dbroQuery.toString();
	 */
	@Override
    public String updateSKNQuery(String mmsSeq, String sknFileName)
    {
    	StringBuffer dbroQuery = new StringBuffer();
    	
    	dbroQuery.append("UPDATE "+DBROConfig.getMmsContentsInfo());
    	// Binding order is build_yn, skn_file_name, then mms_seq.
    	dbroQuery.append(" SET build_yn= ?"); // for SKN
    	dbroQuery.append(", skn_file_name = ?");
    	dbroQuery.append(" WHERE mms_seq = ? ");
    	
    	return dbroQuery.toString();  
    }

	/**
	 * MMS파일 생성시 오류 발생했을 경우에 doSendThread()에서 호출되며 	
	 * 해당Record를 다시 조회하지 않기 위한 UPDATE문
	 * @param java.sql.Connection conn, com.sk.db.TransData td
	 * @return  void, execption
	 */
	@Override
	public void updateErrRecord(Connection conn,TransData td)throws Exception
	{
		PreparedStatement pstmt = null;
		// Fixed values written to the failed message row: status "3" and result "x".
		String tranStatus = "3";
		String tranRslt   = "x";
		long tranPr = td.getTran_pr();
		long mmsSeq = td.getMms_seq();
	    
		StringBuffer updateEmTran 	 = new StringBuffer();
		StringBuffer updateEmTranMMS = new StringBuffer();

		updateEmTran.append("UPDATE "+DBROConfig.getMsgData());
		updateEmTran.append(" SET  tran_status = ? ,tran_rslt = ?");
		updateEmTran.append(" WHERE tran_pr = ?");
 
		updateEmTranMMS.append("UPDATE "+DBROConfig.getMmsContentsInfo());
		updateEmTranMMS.append(" SET build_yn = ? WHERE  mms_seq = ?");
		try {
			// Updates the message row first, then its MMS row, as two separate statements. No
			// transaction is handled here, so whether both commit together depends on the
			// connection's auto-commit setting.
			pstmt = conn.prepareStatement(updateEmTran.toString());
			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr["+td.getTran_pr()+"], TABLE["+updateEmTran.toString()+"]");
			pstmt.setString(1,tranStatus);
			pstmt.setString(2,tranRslt);
			pstmt.setLong(3,tranPr);
			pstmt.executeUpdate();
			
			if( pstmt != null ) pstmt.close();
	  
			pstmt = conn.prepareStatement(updateEmTranMMS.toString());
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr["+td.getMms_seq()+"], TABLE["+updateEmTranMMS.toString()+"]");
			// Sets build_yn to "9" on the MMS row whose id is taken from td.
			pstmt.setString(1,"9");
			pstmt.setLong(2,mmsSeq);
			pstmt.executeUpdate();
		}finally {
			if( pstmt != null ) pstmt.close();
		}
	}
	/**
	 * 데이터 가져오기위해 지정 범위의 데이터 status 0으로 Update
	 * @param java.sql.Connection conn, String numFirst, String numEnd, String status1, String status9
	 * @return  void, execption
	 */
	@Override
	public void updateGetData(Connection conn,String numFirst,String numEnd,String status1,String status9)throws Exception
	{
		PreparedStatement pstmt = null;
		
		StringBuffer updateQuery = new StringBuffer();
		updateQuery.append("UPDATE "+ DBROConfig.getMsgData());
		updateQuery.append(" SET tran_status = ? ");
		// Sets status "0" on rows whose tran_pr lies in the inclusive range numFirst..numEnd and
		// whose status equals either given value, within the same hour window as getSendDataQuery.
		// Non-numeric bounds throw NumberFormatException while binding, before the update runs.
		updateQuery.append(" WHERE ( tran_pr >= ? AND tran_pr <= ? ) AND ( tran_status = ? OR tran_status = ? )");
		updateQuery.append(" AND "+ DBROConfig.getMsgData()+".tran_date <= getdate() ");
		updateQuery.append(" AND "+ DBROConfig.getMsgData()+".tran_date >= DATEADD(hh, - ").append(DBROConfig.getLimitTranDate()).append(", getdate()) ");
		try {
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1,"0");
			pstmt.setLong(2,Long.parseLong(numFirst));
			pstmt.setLong(3,Long.parseLong(numEnd));
			pstmt.setString(4,status1);
			pstmt.setString(5,status9);
			pstmt.executeUpdate();
		}finally {
			if( pstmt != null ) pstmt.close();
		}

	}
	/**
	 * 데이터 가져오고 발송 상태로 Update
	 * @param java.sql.Connection conn
	 * @return  void, execption
	 */
	@Override
	public void updateSetData(Connection conn,String dontDateTime)throws Exception
	{
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();

		updateQuery.append("UPDATE "+ DBROConfig.getMsgData());
		updateQuery.append(" SET tran_status = ? WHERE tran_status = ? ");
		// Moves every "0" row dated no later than the given time to "1". The 14-character time is
		// reformatted by sybaseDateTimeFormat before binding.
		updateQuery.append(" AND tran_date <= CONVERT( datetime, ? ) ");

		try {
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1,"1");
			pstmt.setString(2,"0");
			pstmt.setString(3,sybaseDateTimeFormat(dontDateTime));
			pstmt.executeUpdate();
		}finally {
			if( pstmt != null ) pstmt.close();
		}
	}

	/**
	 * MMS 매핑 정보 및 SKN 매핑 데이터 전송 성공인경우
	 * @param java.sql.Connection conn
	 * @return  void, execption
	 */
	@Override
	public void updateSendStatus(Connection conn, TransData td)throws Exception
	{
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		
		long tranPr = td.getTran_pr();
		
		updateQuery.append("UPDATE "+ DBROConfig.getMsgData());
		// Sets status "2" on the one message identified by tran_pr.
		updateQuery.append(" SET tran_status = ? WHERE tran_pr = ? ");
		try {
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1,"2");
			pstmt.setLong(2,tranPr);
			pstmt.executeUpdate();
		}finally {
			if( pstmt != null ) pstmt.close();
		}
	}
	
	/**
	 * MMS 매핑 정보 및 SKN 매핑 데이터 문제시, 다른개체가 전송해야 하는 경우
	 * @param java.sql.Connection conn
	 * @return  void, execption
	 */
	@Override
	public void updateResetSendStatus(Connection conn)throws Exception
	{
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		
		updateQuery.append("UPDATE "+ DBROConfig.getMsgData());
		// Returns every row in status "S" to "1", across the whole table.
		updateQuery.append(" SET tran_status = ? WHERE tran_status = ? ");

		try {
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1,"1");
			pstmt.setString(2,"S");
			pstmt.executeUpdate();
		}finally {
			if( pstmt != null ) pstmt.close();
		}
	}

	/**
	 * EM TRAN PR을 가져오기 위한 쿼리
	 * @param null
	 * @return dbroQuery.toString();
	 */
	@Override
    public String getTranPrQuery() 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		dbroQuery.append("");
		// Uses fixed literals, result '1' and net 'etc', with no placeholders.
		dbroQuery.append("SELECT tran_pr FROM "+DBROConfig.getMsgData()+" WHERE tran_rslt='1' AND tran_net='etc'");
		
		return dbroQuery.toString() ;
    }
    
	/**
	 * tran_pr 로 TRAN DATE를 가져오기 위한 쿼리
	 * @param null
	 * @return dbroQuery.toString();
	 */
	@Override
    public String getTimeQuery() 
    {
		StringBuffer dbroQuery = new StringBuffer() ;
		dbroQuery.append("");
		// The single placeholder is the tran_pr whose tran_date is read.
		dbroQuery.append("SELECT tran_date FROM "+DBROConfig.getMsgData()+" WHERE tran_pr = ?");
		
		return dbroQuery.toString() ;
    }

}

/*
 * Builds the Oracle SQL text for a send table, its log tables and an MMS content table, and runs
 * table, index, sequence and status-update statements on a Connection the caller passes in. Every
 * table name comes from DBROConfig, so each statement reads that shared configuration when it is
 * built. At startup isTableAndMakeTable probes the catalog with getIsTable and getIsSequence and
 * runs a CREATE script, plus indexes, only for objects that are missing; isTable does the same for
 * one named log table. The get...Query methods only return SQL strings whose ? placeholders the
 * caller binds in the order noted on each method, while the update... methods bind and execute
 * their own statements. None of the methods commits or closes the Connection; that stays with the
 * caller.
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
 * Oracle implementation of ICommonSQL. Apart from the logger field it keeps no state between
 * calls, so each method depends only on its arguments, the connection and DBROConfig.
 */
public class OracleCommonSQLImpl implements ICommonSQL {
	/**
	 * Logger taken from DBROConfig's log factory. Every CREATE statement is logged with its full
	 * SQL text before it runs, and so are the two updates in updateErrRecord.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger(); 

	/**
	 * 테이블 생성 함수.
	 * 전송 테이블, 로그 테이블, MMS 파일 정보 테이블과 시퀀스가 없으면 생성한다.
	 * @param conn Connection
	 * @throws Exception
	 */
	public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception {
		// pstmt and rs are reused for each probe-then-create step. Each step closes them before
		// the next assignment, and the finally block closes whatever the last step left open,
		// including when a statement throws partway through.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try
		{
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMM");
			// The yyyyMM pattern already gives six characters, so substring(0, 6) leaves it
			// unchanged. The result becomes the monthly log table suffix: a log name L becomes L_
			// followed by the current year and month digits.
			String now = dateFormat.format(new Date()).substring(0, 6);
			
			// Index 1 is used only in the monthly-log branch. The single-log branch reads
			// DBROConfig.getMsgLog() directly.
			String[] tableName = new String[5];
			tableName[0] = DBROConfig.getMsgData();		// 전송 테이블명. 
			tableName[1] = DBROConfig.getMsgLog()+"_"+now;		// 로그 테이블명.
			tableName[2] = DBROConfig.getMmsContentsInfo();			//MMS 파일 정보 테이블.
			tableName[3] = DBROConfig.getMsgSpam();			//스팸 테이블.
			tableName[4] = "em_info";
			
			// When table creation is off in the configuration, this whole block is skipped and the
			// method returns without touching the database.
			if (DBROConfig.isDBCreateTable())		// 테이블 생성
			{
				// getIsTable returns a catalog query that yields a row only when the object
				// exists, so a false rs.next() means the send table is missing.
				pstmt = conn.prepareStatement(this.getIsTable(tableName[0]));
				rs = pstmt.executeQuery();
				
				if (!rs.next()) {
					String tempQuery = this.getMainTableScript();
					
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] "+tableName[0]+" 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
					// The probe statement is closed before pstmt is pointed at the CREATE
					// statement, so it is not left open once the variable is reused.
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
					
					// The fixed send-table index is created only together with a new send table.
					// An existing table is never checked for it.
					this.isMakeIndexMain(conn,  tableName[0]);
				}
				
				if ( rs != null )
					rs.close();
				if ( pstmt != null )
					pstmt.close();

			    //월별로 로그테이블이면서 isRecordMove이 true 인 경우에만 테이블을 생성한다. 
				if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()){
					// Monthly mode applies when both config flags are set and log tables are not
					// unified: the log table for the current month is probed.
					pstmt = conn.prepareStatement(this.getIsTable(tableName[1]));
					rs = pstmt.executeQuery();
					
					// Creation also needs isRecordMove, so when isRecordMove is false a missing
					// log table is left missing and no error is raised.
					if (!rs.next() && true == isRecordMove) { 
						String tempQuery = this.getLogTableScript(tableName[1]);
						infoLogger.info("[MAKE TABLE ] ");
						infoLogger.info("[MAKE TABLE ] "+tableName[1]+" 테이블 생성...");
						infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
						// Log-table indexes come from the configured index list, unlike the single
						// fixed index on the send table.
						this.isMakeIndex(conn, tableName[1]);
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
					} 
					
					if ( rs != null )
						rs.close();
					if ( pstmt != null )
						pstmt.close();
				}
				else if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify() ) { 
					// Unified mode uses the plain configured log name with no month suffix. If
					// neither mode's flags match, no log table is probed or created.
					pstmt = conn.prepareStatement(this.getIsTable(DBROConfig.getMsgLog()));
					rs = pstmt.executeQuery();
					
					if (!rs.next() && true == isRecordMove) { 
						String tempQuery = this.getLogTableScript(DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] ");
						infoLogger.info("[MAKE TABLE ] "+DBROConfig.getMsgLog()+" 테이블 생성...");
						infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
						this.isMakeIndex(conn, DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
					} 
					
					if ( rs != null )
						rs.close();
					if ( pstmt != null )
						pstmt.close();
				}

				// Apart from its primary key on mms_seq, the MMS content table gets no index.
				pstmt = conn.prepareStatement(this.getIsTable(tableName[2]));
				rs = pstmt.executeQuery();
				
				if (!rs.next()) { 
					String tempQuery = this.getMMSTableScript();
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] "+tableName[2]+" 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
				} 
					
				if ( rs != null )
					rs.close();
				if ( pstmt != null )
					pstmt.close();

				// The name probed here must stay identical to the one in getSequenceScript, and
				// the _seq probe below must match getSequenceScriptMms. Otherwise the probe finds
				// nothing, and a CREATE for an existing sequence is attempted on every start.
				pstmt = conn.prepareStatement(this.getIsSequence(DBROConfig.getMsgData()+"_pr"));
				rs = pstmt.executeQuery();
				if (!rs.next()) { 
					String tempQuery = this.getSequenceScript();
					
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] "+tableName[0]+" "+DBROConfig.getMsgData()+"_pr 시퀀스 생성...");
					infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
				} 

				if ( rs != null )
					rs.close();
				if ( pstmt != null )
					pstmt.close();

				// Unlike the earlier steps, this last statement and its result set are not closed
				// inside the try; the finally block closes them.
				pstmt = conn.prepareStatement(this.getIsSequence(DBROConfig.getMmsContentsInfo()+"_seq"));
				rs = pstmt.executeQuery();
				if (!rs.next()) { 
					String tempQuery = this.getSequenceScriptMms();
					
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] "+tableName[2]+" "+DBROConfig.getMmsContentsInfo()+"_seq 시퀀스 생성...");
					infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
				} 
			}
		}
		finally
		{
			// The finally block also runs when a CREATE throws, and the exception still reaches
			// the caller. Oracle DDL commits implicitly, so any object created before the failure
			// remains.
			if ( rs != null ) rs.close();
			if ( pstmt != null ) pstmt.close();
		}
	}

	/**
	 * 테이블이 없으면 테이블과 인덱스 생성.
	 * @param conn Connection
	 * */
	public void isTable(Connection conn, String tableName) throws Exception {
		// Probes one named table. If it is missing and table creation is enabled, the method
		// creates it with the log-table layout and the configured indexes.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		boolean isTab = false;
		try {
			// With table creation disabled, the method returns without running any query.
			if (DBROConfig.isDBCreateTable()) {
				pstmt = conn.prepareStatement(this.getIsTable(tableName));
				rs = pstmt.executeQuery();
				if (rs.next()) 
					isTab = true;
				
				// The probe statement is closed here so that pstmt can hold the CREATE statement.
				// rs is left for the finally block.
				if ( pstmt != null )
					pstmt.close();
				
				if (!isTab) { 
					String tempQuery = this.getLogTableScript(tableName);
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] "+tableName+" 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();

					// Indexes are built only right after the table is created, so calling this for
					// an existing table never adds or re-creates them.
					this.isMakeIndex(conn, tableName);
				}
			}
		}
		finally
		{
			if ( rs != null )
				rs.close();
			if ( pstmt != null )
				pstmt.close();
		}
	}

	/**
	 * Creates one index per entry of DBROConfig.getDBIndex(); element 1 of each String array is
	 * copied in as the column list, so every entry needs at least two elements. Entry i, counted
	 * from 0, gets the suffix i+1 padded to two digits: i = 0 gives 01, i = 8 gives 09, i = 9
	 * gives 10. For table T the first index is idx_t_01. An empty list creates nothing, and a
	 * failing CREATE stops the loop while earlier indexes stay in place.
	 */
	public void isMakeIndex(Connection conn, String tableName) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
    	String indexName = null;
    	String strIndexCount = null;
    	String[] dbIndexData = null;
    	int intIndexCount = 0;
    	
		try {
	    	for (int i = 0; i < DBROConfig.getDBIndex().size(); i++)
	    	{
	    		dbIndexData = (String[]) DBROConfig.getDBIndex().get(i);
	    		intIndexCount = i;
	    		
	    		// Only the counts 1 to 9 get a leading zero. 10 and above are used as they are, so
	    		// a hundredth entry would get a three-digit suffix.
	    		if (intIndexCount < 9)
	    		{
	    			intIndexCount++;
	    			strIndexCount = "0" + intIndexCount;
	    		}
	    		else
	    		{
	    			intIndexCount++;
	    			strIndexCount = String.valueOf(intIndexCount);
	    		}
	    		
	    		indexName = "idx_" + tableName + "_" + strIndexCount;
	    		// Lowercasing covers the table name part as well, so the index name never depends
	    		// on how the table name was cased.
	    		indexName = indexName.toLowerCase();
	    		
	    		String tempQuery = this.getLogTableIndexScript(tableName, indexName, dbIndexData[1].toString());
	    		
	    		infoLogger.info("[MAKE INDEX ] ");
	    		infoLogger.info("[MAKE INDEX ] "+tableName+"."+indexName+" 인덱스 생성...");
	    		infoLogger.info("[MAKE INDEX ] "+tempQuery.trim());
	    		pstmt = conn.prepareStatement(tempQuery);
	    		pstmt.executeUpdate();
	    		// Each statement is closed inside the loop, so at most one index statement is open
	    		// at a time.
	    		pstmt.close();
	    	}

	    	indexName = null;
	    	dbIndexData = null;
		}
		finally
		{
			if ( rs != null )
				rs.close();
			if ( pstmt != null )
				pstmt.close();
		}
	}

	/**
	 * Creates the one fixed index idx_<table>_01 on (tran_status, tran_date), the two columns that
	 * getSendDataQuery and updateGetData filter on. The upper-case IDX_ prefix is lowercased along
	 * with the rest of the name.
	 */
	public void isMakeIndexMain(Connection conn, String tableName) throws Exception {
		PreparedStatement pstmt = null;
		
    	String indexName = null;
    	
		try {
    		indexName = "IDX_" + tableName + "_01";
    		indexName = indexName.toLowerCase();
    		
    		String tempQuery = this.getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");
    		
    		infoLogger.info("[MAKE INDEX ] ");
    		infoLogger.info("[MAKE INDEX ] "+tableName+"."+indexName+" 인덱스 생성...");
    		infoLogger.info("[MAKE INDEX ] "+tempQuery.trim());
    		pstmt = conn.prepareStatement(tempQuery);
    		pstmt.executeUpdate();
		}
		finally
		{
			if ( pstmt != null )
				pstmt.close();
		}
	}	
	
	/**
	 * Returns the SELECT that picks due send rows together with their MMS content. The only
	 * placeholder is tran_status. A row qualifies when its tran_date lies between now and
	 * getLimitTranDate() hours ago; with a limit of 24, sysdate - 24 / 24 is exactly one day back.
	 */
	public String getSendDataQuery(String limitTranDate, int myNumber, String tranPr) {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("SELECT ");
		// An Oracle optimizer hint naming the send table and the configured index is added only
		// when a hint is configured. Oracle ignores a hint it cannot apply rather than raising an
		// error.
		if (DBROConfig.getDBIndexHint().length() > 0) 
			dbroQuery.append("  /*+ INDEX ( " +  DBROConfig.getMsgData() + " ").append(DBROConfig.getDBIndexHint()).append(" ) */");
		
		
		dbroQuery.append(" tran_pr,");
		dbroQuery.append(" tran_refkey,");		
		dbroQuery.append(" tran_id,");
		
		if (DBROConfig.isCuboneEncryption())	// 쿠본 암호 발송
		{
			// Both phone columns are passed through the database function xx1.dec_varchar2_sel and
			// aliased back to their plain names, so callers find the same column names in every
			// branch.
			dbroQuery.append(" xx1.dec_varchar2_sel(tran_phone,10,'TEL') tran_phone, ");
			dbroQuery.append(" xx1.dec_varchar2_sel(tran_callback,10,'TEL') tran_callback,");
			
		}
		else if (DBROConfig.isCuboneUse())	//  일반발송, 인코딩여부 적용.
		{	
			// In this branch each column is wrapped separately, and only when its own configured
			// value is non-empty. That value becomes the third argument of the function call.
			if (DBROConfig.getCubonePhone().length() > 0)
				dbroQuery.append(" xx1.dec_varchar2_sel(tran_phone,10,'").append(DBROConfig.getCubonePhone()).append("') tran_phone, ");
			else
				dbroQuery.append(" tran_phone,");
			if (DBROConfig.getCuboneCallback().length() > 0)
				dbroQuery.append(" xx1.dec_varchar2_sel(tran_callback,10,'").append(DBROConfig.getCuboneCallback()).append("') tran_callback, ");
			else
				dbroQuery.append(" tran_callback,");
		}
		else
		{
			dbroQuery.append(" tran_phone,");
			dbroQuery.append(" tran_callback,");
		}
		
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
		// The (+) on the MMS side makes this an Oracle outer join. A send row whose tran_etc4
		// matches no mms_seq is still returned, with its MMS columns null.
		dbroQuery.append(" FROM " +  DBROConfig.getMsgData() + ", " +  DBROConfig.getMmsContentsInfo());
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status= ? ");
		dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= sysdate ");
		dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= ( sysdate - " ).append(DBROConfig.getLimitTranDate()).append(" / 24 ) ");
		dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_etc4 = " + DBROConfig.getMmsContentsInfo() + ".mms_seq (+)");
		// Oracle applies rownum before ORDER BY, so the limit takes the first matching rows it
		// finds, and the optional sort orders only those rows.
		dbroQuery.append(" AND rownum <= ").append(DBROConfig.getLimitFetch()).append(" ");
		
		// tranPr is written into the SQL text directly and must be non-null. An empty string adds
		// no tran_pr filter.
		if(tranPr.length()>0) 
			dbroQuery.append(" AND " +  DBROConfig.getMsgData() + ".tran_pr = ").append(tranPr).append(" ");
		if (DBROConfig.isDBOrderBy()) 
			dbroQuery.append(" ORDER BY " +  DBROConfig.getMsgData() + ".tran_pr");
		
		return dbroQuery.toString();
	}	

	/**
	 * Returns an UPDATE with three placeholders, bound in order: tran_status, tran_rslt and
	 * tran_pr. Both the result date and the report date are set to the database clock.
	 */
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("UPDATE " +  DBROConfig.getMsgData() + " ");
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = sysdate ,tran_rsltdate = sysdate ");
		dbroQuery.append(" WHERE tran_pr = ?");
		
		return dbroQuery.toString();
	}	
	
	/**
	 * Returns an UPDATE whose placeholders are, in order: tran_status, tran_rsltdate as a
	 * 14-character yyyyMMddHHmmss string, tran_rslt, tran_net, the configured line-code column
	 * when there is one, and tran_pr last. The caller therefore binds five values, or six with a
	 * line-code column, and tran_pr moves from index 5 to 6.
	 */
	public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet, String linecode) {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("UPDATE " +  DBROConfig.getMsgData() + " ");
		dbroQuery.append(" SET ");
		dbroQuery.append(" tran_status = ? ");		
		dbroQuery.append(" ,tran_rsltdate = TO_DATE(? ,'YYYYMMDDHH24MISS') ");
		dbroQuery.append(" ,tran_reportdate = sysdate ");
		dbroQuery.append(" ,tran_rslt = ?");
		dbroQuery.append(" ,tran_net = ?");
		// The configured column name is lowercased and written into the SQL. An empty name leaves
		// the clause out, which is what moves the tran_pr placeholder back to index 5.
		if(!DBROConfig.getLineCode_Upt_Col().equalsIgnoreCase("")) {
			dbroQuery.append(" ,").append(DBROConfig.getLineCode_Upt_Col().toLowerCase()).append(" = ?");
		}
		
		dbroQuery.append(" WHERE tran_pr = ?");

		return dbroQuery.toString();
	}	
	
	/**
	 * Returns an INSERT ... SELECT that copies into the log table every send row with the bound
	 * tran_status whose tran_date is at or after compDate, or is null. The target name ends with
	 * the literal text _yyyymm, which this method does not replace. compDate is written in
	 * unquoted, so it must be 14 digits that TO_DATE can read with the given format.
	 */
	public String getMoveQuery(String compDate) {
		
		//전화번호 마스킹 설정 시 앞 3자리와 뒤 4자리만 보이도록 한다.
		String phoneA = DBROConfig.getIsPhoneA();
		String callbackA = DBROConfig.getIsCallbackA();
		
		// Masking is off when the configured value is empty or is the text null; any other value
		// turns it on, and a null value throws. For example, 12345678901 gives 123, then ****,
		// then the 4 characters from position 8: 123****8901.
		if(phoneA.equals("") || phoneA.equals("null")){
			phoneA = " tran_phone,";
		}else{
			phoneA = " substr(tran_phone,1,3 )||'****'||substr(tran_phone,length(tran_phone)-3,4 ) as tran_phone,";
		}
		
		if(callbackA.equals("") || callbackA.equals("null")){
			callbackA = " tran_callback,";
		}else{
			callbackA = " substr(tran_callback,1,3 )||'****'||substr(tran_callback,length(tran_callback)-3,4 ) as tran_callback,";
		}
		
		StringBuffer dbroQuery = new StringBuffer();
		
		// The extra field list is appended to both the column list and the SELECT list, so the two
		// keep the same length and order. The masked columns keep their positions through their
		// aliases.
		String fieldAdd = StringUtil.getTableFiledQuery();
		
		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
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
		
		dbroQuery.append("SELECT       ");
		dbroQuery.append("tran_pr, ");
		dbroQuery.append("tran_refkey,\t");
		dbroQuery.append("tran_id,");
		dbroQuery.append(phoneA);
		dbroQuery.append(callbackA);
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
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + "\t");
		dbroQuery.append("WHERE tran_status = ? ");
		dbroQuery.append(" AND ( tran_date >= TO_DATE(").append(compDate).append(" ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");

		return dbroQuery.toString();
	}
	
	/**
	 * Returns a SELECT of tran_pr and tran_date for rows with the bound tran_status, at most
	 * getLimitFetch() rows and sorted by tran_pr. Each tran_pr fits the single placeholder of
	 * getMoveRealTimeQuery and getMoveRealTimeDeleteQuery.
	 */
	public String getMoveDataQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("SELECT ");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_date ");
		dbroQuery.append(" FROM " +  DBROConfig.getMsgData() + " ");
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status = ? ");
		dbroQuery.append("  AND ROWNUM <= ").append(DBROConfig.getLimitFetch()).append("");
		dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");

		return dbroQuery.toString();
	}
	
	/**
	 * Copies columns and masks phone numbers the same way as getMoveQuery, but for exactly one row
	 * chosen by the bound tran_pr, with no status or date filter.
	 */
	public String getMoveRealTimeQuery() {
		
		String phoneA = DBROConfig.getIsPhoneA();
		String callbackA = DBROConfig.getIsCallbackA();
		
		
		//전화번호 마스킹 설정 시 앞 3자리와 뒤 4자리만 보이도록 한다.
		if(phoneA.equals("") || phoneA.equals("null")){
			phoneA = " tran_phone,";
		}else{
			phoneA = " substr(tran_phone,1,3 )||'****'||substr(tran_phone,length(tran_phone)-3,4 ) as tran_phone,";
		}
		
		if(callbackA.equals("") || callbackA.equals("null")){
			callbackA = " tran_callback,";
		}else{
			callbackA = " substr(tran_callback,1,3 )||'****'||substr(tran_callback,length(tran_callback)-3,4 ) as tran_callback,";
		}

		StringBuffer dbroQuery = new StringBuffer();
		
		String fieldAdd = StringUtil.getTableFiledQuery();
		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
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
		dbroQuery.append(phoneA);
		dbroQuery.append(callbackA);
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
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
		dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");
		
		return dbroQuery.toString();
	}	
	
	/**
	 * Copies rows with the bound tran_status whose tran_date is strictly before compDate; unlike
	 * getMoveQuery, rows with a null tran_date are left out. If compDate is the first second of a
	 * month, this picks every row dated in earlier months.
	 */
	public String getPreMonthMoveQuery(String compDate) {
		
		String phoneA = DBROConfig.getIsPhoneA();
		String callbackA = DBROConfig.getIsCallbackA();
		
		
		//전화번호 마스킹 설정 시 앞 3자리와 뒤 4자리만 보이도록 한다.
		if(phoneA.equals("") || phoneA.equals("null")){
			phoneA = " tran_phone,";
		}else{
			phoneA = " substr(tran_phone,1,3 )||'****'||substr(tran_phone,length(tran_phone)-3,4 ) as tran_phone,";
		}
		
		if(callbackA.equals("") || callbackA.equals("null")){
			callbackA = " tran_callback,";
		}else{
			callbackA = " substr(tran_callback,1,3 )||'****'||substr(tran_callback,length(tran_callback)-3,4 ) as tran_callback,";
		}
		
		StringBuffer dbroQuery = new StringBuffer();
		
		String fieldAdd = StringUtil.getTableFiledQuery();
		
		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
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
		dbroQuery.append(phoneA);
		dbroQuery.append(callbackA);
		dbroQuery.append("tran_status,    ");
		dbroQuery.append("tran_date,");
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
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + "\t WHERE tran_status = ? ");
		dbroQuery.append(" AND tran_date < TO_DATE(").append(compDate).append(" ,'YYYYMMDDHH24MISS')  ");

		return dbroQuery.toString();
	}	
	
	/**
	 * Copies the one row with the bound tran_pr, provided its tran_status is above the first bound
	 * value and its tran_date is at or before cmpDate, or null. tran_status is CHAR(1), so >
	 * compares characters: with 2 bound, 3 and S qualify and 1 does not.
	 */
	public String getRecordTimeOverMoveQuery(String cmpDate) {
		
		String phoneA = DBROConfig.getIsPhoneA();
		String callbackA = DBROConfig.getIsCallbackA();
		
		
		//전화번호 마스킹 설정 시 앞 3자리와 뒤 4자리만 보이도록 한다.
		if(phoneA.equals("") || phoneA.equals("null")){
			phoneA = " tran_phone,";
		}else{
			phoneA = " substr(tran_phone,1,3 )||'****'||substr(tran_phone,length(tran_phone)-3,4 ) as tran_phone,";
		}
		
		if(callbackA.equals("") || callbackA.equals("null")){
			callbackA = " tran_callback,";
		}else{
			callbackA = " substr(tran_callback,1,3 )||'****'||substr(tran_callback,length(tran_callback)-3,4 ) as tran_callback,";
		}
		
		
		StringBuffer dbroQuery = new StringBuffer();		
		String fieldAdd = StringUtil.getTableFiledQuery();
		
		dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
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
		
		dbroQuery.append("SELECT       ");
		dbroQuery.append("tran_pr, ");
		dbroQuery.append("tran_refkey,\t");
		dbroQuery.append("tran_id,");
		dbroQuery.append(phoneA);
		dbroQuery.append(callbackA);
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
		dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
		dbroQuery.append(" WHERE tran_status > ? ");
		dbroQuery.append(" AND tran_pr = ? ");
		dbroQuery.append(" AND ( tran_date <= TO_DATE(").append(cmpDate).append(" ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");
		
		

		return dbroQuery.toString();
	}	
	
	/**
	 * Five placeholders, in order: the new tran_status, tran_rslt, tran_net, a status that rows
	 * must be below, and a cutoff in yyyyMMddHHmmss form. Every old enough row changes at once,
	 * whatever its tran_pr.
	 */
	public String getRecordTimeOverUpdateQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("UPDATE " + DBROConfig.getMsgData());
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? , tran_net = ? ");
		dbroQuery.append(" WHERE tran_status < ? ");
		dbroQuery.append(" AND ( tran_date <= TO_DATE(? ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");

		return dbroQuery.toString();
	}	
	
	
	/**
	 * Removes every send row with the bound tran_status, with no date or row-count limit.
	 */
	public String getDeleteQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_status = ? ");

		return dbroQuery.toString();
	}	
	
	/**
	 * Deletes the single send row with the bound tran_pr, the counterpart of the one-row copy in
	 * getMoveRealTimeQuery.
	 */
	public String getMoveRealTimeDeleteQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");

		return dbroQuery.toString();
	}	
	
	/**
	 * Deletes the row with the bound tran_pr only if its tran_date is at or before cmpDate.
	 * cmpDate is written in unquoted, in yyyyMMddHHmmss form.
	 */
	public String getRecordTimeOverDeleteQuery(String cmpDate) {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_date <=TO_DATE(").append(cmpDate).append(" ,'YYYYMMDDHH24MISS') AND " + DBROConfig.getMsgData() + ".tran_pr = ? ");

		return dbroQuery.toString();
	}	
	
	/**
	 * Builds the CREATE TABLE for the send table, with tran_pr as the primary key. The tabs and
	 * newlines only lay the text out for the log and do not change the SQL. Because tran_type
	 * already ends with a comma, the optional extra columns are inserted with a trailing comma
	 * just before the constraint line.
	 */
	public String getMainTableScript() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(" CREATE TABLE " +  DBROConfig.getMsgData() + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_pr\t\t\t\t\tNUMBER(11)\t \t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_refkey\t\t\tVARCHAR2(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_id\t\t\t\t\tVARCHAR2(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_phone\t\t\tVARCHAR2(15)\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t    tran_callback\t\tVARCHAR2(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_date\t\t\t\tDATE\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_rsltdate\t\t\tDATE,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_reportdate\t\tDATE,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_net\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_msg\t\t\t\tVARCHAR2(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_etc1\t\t\t\tVARCHAR2(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_etc2\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_etc3\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_etc4\t\t\t\tNUMBER(10),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		dbroQuery.append("\t\t\ttran_type\t\t\t\tNUMBER(5)\t\t\tNOT NULL,\t     \t\t\t\t\t\t\t\t\t\t\t\t" + "\n");
		
		// getTableFiledMake is called twice: once to test whether it is empty and once to append
		// its text. When it is empty, the constraint follows tran_type directly.
		if (StringUtil.getTableFiledMake("").length() > 0) 
			dbroQuery.append("\t" + StringUtil.getTableFiledMake("") + ", ");		
		
		dbroQuery.append("\t\tCONSTRAINT pk_" + DBROConfig.getMsgData() + " PRIMARY KEY( tran_pr )\t\t\t\t\t" + "\n");
		dbroQuery.append(" )                        \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n");

		return dbroQuery.toString();
	}

	/**
	 * Builds a plain, non-unique CREATE INDEX. indexField is a comma-separated column list copied
	 * as it is into the parentheses.
	 */
	public String getLogTableIndexScript(String logTableName, String indexName, String indexField) {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(" CREATE ");			
		dbroQuery.append(" INDEX " + indexName + " ON " + logTableName + " ( "+indexField+" ) ");	

		return dbroQuery.toString();
	}

	/**
	 * The _pr sequence starts at 1 and counts up by 1. Its name is the one probed by
	 * isTableAndMakeTable.
	 */
	public String getSequenceScript() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(" CREATE SEQUENCE " +  DBROConfig.getMsgData() + "_pr INCREMENT BY 1 START WITH 1 ");

		return dbroQuery.toString();
	}

	/**
	 * Same form as the _pr sequence, named after the MMS content table with a _seq suffix.
	 */
	public String getSequenceScriptMms() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(" CREATE SEQUENCE " +  DBROConfig.getMmsContentsInfo() + "_seq INCREMENT BY 1 START WITH 1 ");

		return dbroQuery.toString();
	}

	/**
	 * Builds a log table with the same columns as the send table but no primary key constraint, so
	 * the same tran_pr can be inserted more than once.
	 */
	public String getLogTableScript(String logTableName) {
		StringBuffer dbroQuery = new StringBuffer();
		
				
		dbroQuery.append("CREATE TABLE " + logTableName + "\t\t\t\t\t\t"+"\n");
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");		
		dbroQuery.append("tran_pr\t\t\t\tNUMBER(11)\t \t\tNOT NULL,   "+"\n");
		dbroQuery.append("tran_refkey\t\t\tVARCHAR2(40),\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_id\t\t\t\t\tVARCHAR2(20),\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_phone\t\t\tVARCHAR2(15)\t\tNOT NULL,\t"+"\n");
		dbroQuery.append("tran_callback\t\tVARCHAR2(15),\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_date\t\t\t\tDATE\t\t\t\t\tNOT NULL,\t"+"\n");
		dbroQuery.append("tran_rsltdate\t\tDATE,\t\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_reportdate\tDATE,\t\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_net\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_msg\t\t\t\tVARCHAR2(255),\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_etc1\t\t\t\tVARCHAR2(64),\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_etc2\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_etc3\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_etc4\t\t\t\tNUMBER(10),\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("tran_type\t\t\t\tNUMBER(5)\t\t\tNOT NULL\t\t"+"\n");
		
		// Here tran_type ends without a comma, so the extra columns are requested with the ","
		// argument. The emptiness test still uses the "" form, as in the send-table script.
		if (StringUtil.getTableFiledMake("").length() > 0) 
			dbroQuery.append("\t" + StringUtil.getTableFiledMake(",") + " ");
		
		dbroQuery.append("  )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");
		
		return dbroQuery.toString();
	}

	/**
	 * The MMS content table is keyed by mms_seq. tran_etc4 in the send table is NUMBER(10) like
	 * mms_seq, so the join in getSendDataQuery compares numbers.
	 */
	public String getMMSTableScript() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("\tCREATE TABLE " +  DBROConfig.getMmsContentsInfo() + "\t\t\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tmms_seq\t\t\t\tNUMBER(10)\t\t\t\tNOT NULL,\t\t"+"\n");
		dbroQuery.append("\t\tfile_cnt\t\t\t\t\tNUMBER\t\t\t\t\tNOT NULL,\t\t"+"\n");
		dbroQuery.append("\t\tbuild_yn\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tmms_body\t\t\tVARCHAR2(2000),\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tmms_subject\t\tVARCHAR2(40),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_type1\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_type2\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_type3\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_type4\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_type5\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_name1\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_name2\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_name3\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_name4\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tfile_name5\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tservice_dep1\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tservice_dep2\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tservice_dep3\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tservice_dep4\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tservice_dep5\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\t\tskn_file_name\t\tVARCHAR2(255),\t\t\t\t\t\t\t\t"+"\n");
		dbroQuery.append("\tCONSTRAINT pk_" + DBROConfig.getMmsContentsInfo() + " PRIMARY KEY( mms_seq )\t"+"\n");
		dbroQuery.append("\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");
		return dbroQuery.toString();
	}	
	

	/**
	 * Queries Oracle's CAT view, which lists the current user's tables, views, synonyms and
	 * sequences, so a match on any of these counts as existing. By default the name is
	 * upper-cased, because Oracle stores unquoted identifiers in upper case.
	 */
	public String getIsTable(String objName) {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("SELECT * FROM cat WHERE table_name='compareTableName' ");

		String returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toUpperCase());
		
		if(DBROConfig.isDBcase()) {
			// The second replace starts again from the untouched template, so it fully overrides
			// the upper-cased result and uses the name exactly as given.
			returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName);
		}
		
		return returnval;
	}	
	
	/**
	 * Looks the name up in ALL_SEQUENCES, which covers every sequence the user can access, not
	 * only the user's own. Here the name is always upper-cased, with no case option.
	 */
	public String getIsSequence(String objName) {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("SELECT sequence_name FROM All_sequences WHERE sequence_name = 'compareSequenceName' ");

		String returnval = StringUtil.replace(dbroQuery.toString(), "compareSequenceName", objName.toUpperCase());
		
		return returnval;
	}	
	
	
	/**
	 * Placeholders, in order: build_yn, skn_file_name and mms_seq.
	 */
	public String updateSKNQuery(String mmsSeq, String sknFileName) {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn= ?, skn_file_name = ? WHERE mms_seq = ? ");
		return dbroQuery.toString();
	}
	
	// MMS 파일 에러일 경우 전송 테이블과 MMS 정보 테이블 상태 업데이트
	public void updateErrRecord(Connection conn, TransData td) throws Exception
	{
		// Marks a message whose MMS file failed: the send row gets tran_status 3 and tran_rslt x,
		// then the MMS row gets build_yn 9. Both keys are bound as strings made from the numeric
		// getters. No commit is issued here, so whether the two updates commit together depends on
		// the caller's connection settings.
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
			pstmt = conn.prepareStatement(updateEmTran.toString());
			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr["+td.getTran_pr()+"], TABLE["+updateEmTran.toString()+"]");						
			pstmt.setString(1, tranStatus);
			pstmt.setString(2, tranRslt);
			pstmt.setString(3, tranPr);
			pstmt.executeUpdate();				
			
			// The first statement is closed before pstmt is reused. If the first update throws,
			// finally closes it and the MMS row is not touched.
			if (pstmt != null)
				pstmt.close();
			
			pstmt = conn.prepareStatement(updateEmTranMMS.toString());												
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr["+td.getMms_seq()+"], TABLE["+updateEmTranMMS.toString()+"]");						
			pstmt.setString(1, "9");
			pstmt.setString(2, mmsSeq);
			pstmt.executeUpdate();
		}
		finally
		{											
			if (pstmt != null)
				pstmt.close();
		}
	}
	
	/**
	 * Sets tran_status to 0 on rows whose tran_pr lies in the inclusive range numFirst to numEnd,
	 * whose status equals status1 or status9, and whose tran_date falls in the same window as
	 * getSendDataQuery. For example, 100 to 199 covers at most 100 rows. The bounds are bound as
	 * strings and compared with the numeric tran_pr column.
	 */
	public void updateGetData(Connection conn, String numFirst, String numEnd, String status1, String status9) throws Exception 
	{
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
				
		updateQuery.append("UPDATE " + DBROConfig.getMsgData() );
		updateQuery.append(" SET tran_status = ? ");	
		updateQuery.append(" WHERE ( tran_pr >= ? AND tran_pr <= ? ) AND ( tran_status = ? OR tran_status = ? )");	
		updateQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= sysdate ");
		updateQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= ( sysdate - ").append(DBROConfig.getLimitTranDate()).append(" / 24 ) ");
		
		try{			
			pstmt = conn.prepareStatement(updateQuery.toString());		
			pstmt.setString(1, "0");
			pstmt.setString(2, numFirst);
			pstmt.setString(3, numEnd);
			pstmt.setString(4, status1);
			pstmt.setString(5, status9);
			pstmt.executeUpdate();
		}
		finally
		{			
			if ( pstmt != null )
				pstmt.close();
		}
	}
	
	/**
	 * Changes tran_status from 0 to 1 on every row whose tran_date is at or before dontDateTime, a
	 * yyyyMMddHHmmss string. Rows in any other state are left alone.
	 */
	public void updateSetData(Connection conn, String dontDateTime) throws Exception 
	{
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
				
		updateQuery.append("UPDATE " + DBROConfig.getMsgData()  + " SET tran_status = ? ");					
		updateQuery.append("WHERE tran_status = ? ");
		updateQuery.append(" AND tran_date <= TO_DATE(? ,'YYYYMMDDHH24MISS') ");
	
		try{
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, "1");
			pstmt.setString(2, "0");
			pstmt.setString(3, dontDateTime);
			pstmt.executeUpdate();
		}
		finally
		{
			if ( pstmt != null )
				pstmt.close();
		}
	}

	/**
	 * Sets tran_status to 2 on the row with td's tran_pr. A tran_pr that matches no row updates
	 * nothing and raises no error.
	 */
	public void updateSendStatus(Connection conn, TransData td) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		final String tranPr = String.valueOf(td.getTran_pr());
				
		updateQuery.append("UPDATE " + DBROConfig.getMsgData()  + " SET tran_status = ? ");					
		updateQuery.append("WHERE tran_pr = ? ");
	
		try{
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, "2");
			pstmt.setString(2, tranPr);
			pstmt.executeUpdate();
		}
		finally
		{
			if ( pstmt != null )
				pstmt.close();
		}
	}	
	
	
	
	//tran_status 가 S 인 데이터를 1로 초기화.
	public void updateResetSendStatus(Connection conn) throws Exception 
	{
		// No date or key filter applies, so every row in state S changes at once.
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
				
		updateQuery.append("UPDATE " + DBROConfig.getMsgData() );
		updateQuery.append(" SET tran_status = ? ");
		updateQuery.append("WHERE tran_status = ? ");
			
		try{
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, "1");
			pstmt.setString(2, "S");
			pstmt.executeUpdate();
		}
		finally
		{
			if ( pstmt != null )
				pstmt.close();
		}
	}	
	  
	/**
	 * Needs no placeholders. It lists the tran_pr of rows whose tran_rslt is 1 and whose tran_net
	 * is the text etc; the empty append before it adds nothing.
	 */
	public String getTranPrQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("");
		dbroQuery.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WHERE tran_rslt='1' AND tran_net='etc'");  
		return dbroQuery.toString();
	}
	
	/**
	 * One placeholder, tran_pr. The query returns that row's tran_date, or no row when the key
	 * does not exist.
	 */
	public String getTimeQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("");
		dbroQuery.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WHERE tran_pr = ?");  
		return dbroQuery.toString();
	}		
	
	
}

/*
 * Builds and runs MySQL statements for a message table, its MMS contents table, log tables and a
 * fixed-name info table. Every table name and most switches are read from static DBROConfig
 * getters. Builder methods return SQL text with ? placeholders, and executing methods prepare that
 * text on a caller-supplied Connection, bind values, run it and close their statements in finally
 * blocks. Table setup reads the server version first so CREATE TABLE scripts can be adjusted for a
 * 5.x server, then adds indexes right after each new table. No method here closes the connection;
 * the caller owns it.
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
 * Holds no state of its own beyond the logger below. Each method reads table names and switches
 * through DBROConfig at the moment it runs.
 */
public class MySQLCommonSQLImpl implements ICommonSQL{
	/**
	 * Logger taken once per instance from the configured log factory. Table and index creation
	 * steps log their SQL through it at info level, while the detected version is logged at debug.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();	
	
	/**
	 * select version...
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public String selectVersion(Connection conn) throws Exception {
	    
	    // Starts empty so that a query returning no rows, or only a null version, yields "" rather
	    // than null. Callers compare the result with "5", which "" never equals, so in that case
	    // they use the unmodified scripts.
	    String version = "";	    
	    String Query = "select Version()";	    
	    PreparedStatement pstmt = null;
	    ResultSet rs = null; 

	    try {
	        pstmt = conn.prepareStatement(Query);
	        rs = pstmt.executeQuery();
	        
	        String tv = "";

	        while (rs.next()) {	            
	            tv = rs.getString(1);	            
	            if (tv != null) {
	                // Keeps only the first character, the major version, so a value such as
	                // "5.x.y" gives "5". If several rows came back, the last non-null one wins.
	                version = tv.substring(0, 1);
	            } else {
	                infoLogger.info("MYSQL Version Unkown");
	            }
	        } // end while	    
	        // Logs the raw value from the last row, which is "" when no row came back.
	        infoLogger.debug("MYSQL version is " + tv + "... Create DDL");
	    } catch (Exception e) {
	        // Rethrows unchanged; the catch only lets the finally block below release the result
	        // set and statement before the exception leaves.
	        throw e;
	    } finally {	        	    	
	        // The result set is closed before its statement; the connection stays open for the
	        // caller.
	        if (rs != null){
	            rs.close();
	        }
	        if (pstmt != null) {
	            pstmt.close();
	        }	        
	    }
	    return version;
	}
		
	/**
	 * Runs only when table creation is enabled, and creates each missing table in turn. The order
	 * is the message table with its tran_status/tran_date index, then a log table chosen by the
	 * no-move, no-batch and unify flags, then the MMS contents table, then em_info in duplex mode.
	 * Existing tables are left as they are; nothing is altered or dropped. Log tables are created
	 * only when isRecordMove is true. One statement variable and one result-set variable are
	 * reused throughout, so each is closed before the next prepare, and the finally block closes
	 * whatever is left.
	 */
	@Override
	public void isTableAndMakeTable(Connection conn , boolean isRecordMove ) throws Exception {
		PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    
	    try {
	        SimpleDateFormat    dateFormat = new SimpleDateFormat("yyyyMM");
	        // The pattern already yields six characters, year then month, so the substring keeps
	        // the whole value. It becomes the suffix of the monthly log table name, after an
	        // underscore.
	        String now = dateFormat.format(new Date()).substring(0,6);

	        // Slot 0 is the message table, 1 the current month's log table, 2 the MMS contents
	        // table and 4 the fixed-name info table; slot 3 holds the spam table name.
	        String tableName[] = new String[5];
	        tableName[0] = DBROConfig.getMsgData();
	        tableName[1] = DBROConfig.getMsgLog()+"_"+now;
	        tableName[2] = DBROConfig.getMmsContentsInfo();
	        tableName[3] = DBROConfig.getMsgSpam();
	        tableName[4] = "em_info";

	        if(DBROConfig.isDBCreateTable()){
	            // getIsTable issues SHOW TABLES LIKE, which returns a row when the table exists
	            // and none otherwise. rs.next() being false therefore means the table must be
	            // created.
	            pstmt = conn.prepareStatement(getIsTable(tableName[0]));
	            rs = pstmt.executeQuery();
	            if(!rs.next()) {
	                infoLogger.info("[MAKE TABLE ] ");

	                // The server version is read only after a table is found missing, so a
	                // database whose tables all exist never issues the version query.
	                String version = selectVersion(conn);
	                String tempQuery = null;
	                
	                // A major version of "5" has the script passed through StringUtil.replace with
	                // TYPE and ENGINE. Any other value, including "" from selectVersion, uses the
	                // script as built.
	                if (version != null && version.equals("5")){
	                	infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
	                	tempQuery = StringUtil.replace(getMainTableScript(),"TYPE","ENGINE");
	                } else {
	                	tempQuery = getMainTableScript();
	                }
	                
	                infoLogger.info("[MAKE TABLE ] "+tableName[0]+" 테이블 생성...");
	                infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());

	                // The existence-check statement is closed before the variable is reassigned;
	                // otherwise the only reference to it would be lost while it was still open.
	                pstmt.close();
	                pstmt = conn.prepareStatement(tempQuery);
	                pstmt.executeUpdate();
	                
	                // The message table gets a single fixed index on tran_status and tran_date.
	                // Log tables instead get indexes from the configured list.
	                isMakeIndexMain(conn,  tableName[0]);	                
	            }

	            if(rs != null)
	                rs.close();
	            if(pstmt != null)
	                pstmt.close();
	            // A log table is prepared here only when both no-move and no-batch are set. With
	            // unify false there is one table per month, named with the yyyyMM suffix. With
	            // unify true (the next branch) there is a single table named exactly getMsgLog().
	            if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()){
	                pstmt = conn.prepareStatement(getIsTable(tableName[1]));
	                rs = pstmt.executeQuery();
	                // A missing log table is created only when the caller passes isRecordMove as
	                // true; otherwise the check runs but nothing is built.
	                if(!rs.next() && (true == isRecordMove)) {
	                    infoLogger.info("[MAKE TABLE ] ");

	                    String version = selectVersion(conn);
	                    String tempQuery = null;
	                
	                    if (version != null && version.equals("5")){
	                    	infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
	                    	tempQuery = StringUtil.replace(getLogTableScript(tableName[1]),"TYPE","ENGINE");
	                    } else {
	                    	tempQuery = getLogTableScript(tableName[1]);
	                    }
	                    
	                    infoLogger.info("[MAKE TABLE ] "+tableName[1]+" 테이블 생성...");
	                    infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());

	                    pstmt.close();
	                    pstmt = conn.prepareStatement(tempQuery);
	                    pstmt.executeUpdate();

	                    infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");

	                    // Indexes come from DBROConfig.getDBIndex(), are numbered idx_<table>_01
	                    // onward, and are added after the CREATE so they apply to the new, empty
	                    // table.
	                    isMakeIndex(conn, tableName[1]);
	                    
	                    infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
	                }

	                if(rs != null)
	                    rs.close();
	                if(pstmt != null)
	                    pstmt.close();

	            } else if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()){

	                // Unified mode checks the bare log table name with no month suffix, so the
	                // same table serves every month.
	                pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
	                rs = pstmt.executeQuery();
	                if(!rs.next() && (true == isRecordMove)) {
	                    infoLogger.info("[MAKE TABLE ] ");
	                    
	                    String version = selectVersion(conn);
	                    String tempQuery = null;
	                
	                    if (version != null && version.equals("5")){
	                    	infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
	                    	tempQuery = StringUtil.replace(getLogTableScript(DBROConfig.getMsgLog()),"TYPE","ENGINE");
	                    } else {
	                    	tempQuery = getLogTableScript(DBROConfig.getMsgLog());
	                    }

	                    infoLogger.info("[MAKE TABLE ] "+DBROConfig.getMsgLog() +" 테이블 생성...");
	                    infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());

	                    pstmt.close();
	                    pstmt = conn.prepareStatement(tempQuery);
	                    pstmt.executeUpdate();

	                    infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
	                    isMakeIndex(conn, DBROConfig.getMsgLog());
	                    infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
	                }

	                if(rs != null)
	                    rs.close();
	                if(pstmt != null)
	                    pstmt.close();
	            }

	            // The MMS contents table is checked whatever the log-table flags are. Its
	            // statement and result set stay open into the duplex block or the finally block,
	            // and whichever runs closes them.
	            pstmt = conn.prepareStatement(getIsTable(tableName[2]));
	            rs = pstmt.executeQuery();
	            if(!rs.next()) {
	                infoLogger.info("[MAKE TABLE ] ");
	                
	                String version = selectVersion(conn);
	                String tempQuery = null;
	                
	                if (version != null && version.equals("5")){
	                	infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
	                	tempQuery = StringUtil.replace(getMMSTableScript(),"TYPE","ENGINE");	                	
	                } else {
	                	tempQuery = getMMSTableScript();	                	
	                }
	               	                
	                infoLogger.info("[MAKE TABLE ] "+tableName[2]+" 테이블 생성...");
	                infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
	                pstmt.close();
	                pstmt = conn.prepareStatement(tempQuery);
	                pstmt.executeUpdate();
	            }

	            // em_info table is only needed in duplex mode
	            if(DBROConfig.isOnDuplex()) {		                	
	                // These are closed here because this block reassigns both variables; outside
	                // duplex mode the finally block closes them instead.
	                if(rs != null) {
	                    rs.close();
	                }
	                if(pstmt != null) {
	                    pstmt.close();
	                }

	                // em_info is a fixed name, not taken from configuration. getIsTable still
	                // lowercases it unless case-sensitive matching is configured.
	                pstmt = conn.prepareStatement(getIsTable(tableName[4]));
	                rs = pstmt.executeQuery();

	                // em_info is created without any index.
	                if(!rs.next()) {
	                    infoLogger.info("[MAKE TABLE ] ");
	                    
	                    String version = selectVersion(conn);
	                    String tempQuery = null;
	                
	                    if (version != null && version.equals("5")){
	                    	infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
	                    	tempQuery = StringUtil.replace(getInfoTableScript(),"TYPE","ENGINE");
	                    } else {
	                    	tempQuery = getInfoTableScript();
	                    }
	                    infoLogger.info("[MAKE TABLE ] "+tableName[4]+" 테이블 생성...");
	                    infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
	                    pstmt.close();
	                    pstmt = conn.prepareStatement(tempQuery);
	                    pstmt.executeUpdate();
	                }
	            }
	            String tempQuery = null;
	        }
	    } finally {
	        // Closing again after an earlier explicit close does nothing, since JDBC defines close
	        // on an already closed result set or statement as having no effect.
	        if(rs != null) {
	            rs.close();
	        }
	        if(pstmt != null) {
	            pstmt.close();
	        }
	    }
	}

	
	/**
	 * Creates one log table under the given name when table creation is enabled and the name is
	 * not found, then adds the configured indexes. Unlike isTableAndMakeTable it does not look at
	 * the move, batch or unify flags.
	 */
	@Override
	public void isTable(Connection conn, String tableName) throws Exception {
		PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    // Existence is kept in a flag so that the check statement can be closed before the
	    // decision to create.
	    boolean isTab = false;
    
	    try {
	        if(DBROConfig.isDBCreateTable()){
	            pstmt = conn.prepareStatement(getIsTable(tableName));
	            rs = pstmt.executeQuery();
	            if(rs.next()) {
	                isTab = true;
	            }
	            // Only the statement is closed here. The result set from the check is still
	            // referenced by rs and is closed in the finally block.
	            if(pstmt != null) {
	                pstmt.close();
	            }

	            if(!isTab) {
	                infoLogger.info("[MAKE TABLE ] ");
		            String version = selectVersion(conn);
		            String tempQuery = null ;
		                
		            if (version != null && version.equals("5")){
		            	infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
		            	tempQuery = StringUtil.replace(getLogTableScript(tableName),"TYPE","ENGINE");
		            } else {	                
		            	tempQuery = getLogTableScript(tableName);
		            }
	                
	                infoLogger.info("[MAKE TABLE ] "+tableName+" 테이블 생성...");
	                infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
	                // The new statement replaces the closed check statement, so the finally block
	                // closes this one.
	                pstmt = conn.prepareStatement(tempQuery);
	                pstmt.executeUpdate();
	                isMakeIndex(conn, tableName);
	            }
	        }
	    } finally{
	        if (rs != null) {
	            rs.close();
	        }
	        if (pstmt != null) {
	            pstmt.close();
	        }
	    }
	}
	
	
	/**
	 * Adds one index per entry of DBROConfig.getDBIndex(), running one ALTER TABLE per entry in
	 * list order. Each entry is a String array whose element 1 is the column list. An empty list
	 * adds nothing. If one ALTER fails, the exception leaves the loop, so indexes already added
	 * stay and later ones are not tried.
	 */
	public void isMakeIndex(Connection conn, String tableName) throws Exception {
		PreparedStatement pstmt = null;
	    ResultSet rs = null;

	    try {
	        String indexName = null;

	        String strIndexCount = null;
	        String dbIndexData[] = null;
	        int intIndexCount = 0;
	        for(int i=0; i < DBROConfig.getDBIndex().size(); i++) {
	            dbIndexData = (String[]) DBROConfig.getDBIndex().get(i);

	            // The index number is the list position plus one, padded to two digits below ten.
	            // Position 0 gives "01", position 8 gives "09", position 9 gives "10" and position
	            // 99 gives "100".
	            intIndexCount = i;
	            if(intIndexCount < 9) {
	                intIndexCount++;
	                strIndexCount = "0"+intIndexCount;
	            } else {
	                intIndexCount++;
	                strIndexCount = String.valueOf(intIndexCount);
	            }

	            indexName = "idx_"+tableName+"_"+strIndexCount;
	            // Lowercased so the name does not depend on the case of the table name; table
	            // EM_LOG_X at position 0 gives idx_em_log_x_01.
	            indexName = indexName.toLowerCase();
	            
	            // Element 1 of the entry goes between the parentheses exactly as given, so it must
	            // be a comma-separated column list valid for this table.
	            String tempQuery = getLogTableIndexScript(tableName, indexName, dbIndexData[1].toString());	         

	            infoLogger.info("[MAKE INDEX ] ");
	            infoLogger.info("[MAKE INDEX ] "+tableName+"."+indexName+" 인덱스 생성...");
	            infoLogger.info("[MAKE INDEX ] " + tempQuery.trim());

	            pstmt = conn.prepareStatement(tempQuery);
	            pstmt.executeUpdate();
	            // Closed inside the loop because the next iteration reassigns pstmt. The finally
	            // block only covers the last statement or one that failed.
	            pstmt.close();
	        }
	        indexName = null;
	        strIndexCount = null;
	        dbIndexData = null;
	        intIndexCount = 0;
	    } finally {
	        if(rs != null) {
	            rs.close();
	        }
	        if(pstmt != null) {
	            pstmt.close();
	        }
	    }

	}
	
	
	/**
	 * Adds one index named idx_<table>_01, in lowercase, on tran_status then tran_date, in that
	 * column order. If the table already has an index of that name, MySQL rejects the ALTER and
	 * the exception reaches the caller.
	 */
	public void isMakeIndexMain(Connection conn, String tableName) throws Exception {
		PreparedStatement pstmt = null;
		
	    try {
	        String indexName = null;
	        indexName = "idx_"+tableName+"_01";
	        indexName = indexName.toLowerCase();	 
	        
	        String tempQuery = getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");
	        
	        infoLogger.info("[MAKE INDEX ] ");
	        infoLogger.info("[MAKE INDEX ] "+tableName+"."+indexName+" 인덱스 생성...");
	        infoLogger.info("[MAKE INDEX ] " + tempQuery.trim());

	        pstmt = conn.prepareStatement(tempQuery);
	        pstmt.executeUpdate();

	    } finally {
	        if(pstmt != null) {
	            pstmt.close();
	        }
	    }

	}
	
	/**
	 * Builds CREATE TABLE for the message table. tran_pr is an AUTO_INCREMENT int primary key, and
	 * tran_phone, tran_date and tran_type are NOT NULL.
	 */
	@Override
	public String getMainTableScript() {
	    StringBuffer dbroQuery = new StringBuffer();
	    dbroQuery.append(" CREATE TABLE " + DBROConfig.getMsgData() + " \n");
	    dbroQuery.append(" ( \n");
	    dbroQuery.append(" tran_pr\tint\tNOT NULL\tAUTO_INCREMENT,\t\n");
	    dbroQuery.append(" tran_refkey\tvarchar(40), \n");
	    dbroQuery.append(" tran_id\tvarchar(20), \n");
	    dbroQuery.append(" tran_phone\tvarchar(15)\tNOT NULL, \n");
	    dbroQuery.append(" tran_callback\tvarchar(15), \n");
	    dbroQuery.append(" tran_status\tchar(1), \n");
	    dbroQuery.append(" tran_date\tdatetime\tNOT NULL, \n");
	    dbroQuery.append(" tran_rsltdate\tdatetime, \n");
	    dbroQuery.append(" tran_reportdate\tdatetime, \n");
	    dbroQuery.append(" tran_rslt\tchar(1), \n");
	    dbroQuery.append(" tran_net\tvarchar(3), \n");
	    dbroQuery.append(" tran_msg\tvarchar(255), \n");
	    dbroQuery.append(" tran_etc1\tvarchar(64), \n");
	    dbroQuery.append(" tran_etc2\tvarchar(16), \n");
	    dbroQuery.append(" tran_etc3\tvarchar(16), \n");
	    dbroQuery.append(" tran_etc4\tint, \n");
	    dbroQuery.append(" tran_type\tint\tNOT NULL, \n");
	    // Extra configured columns come from StringUtil.getTableFiledMake(""). They are inserted
	    // only when that text is non-empty, and are followed by ", " because the PRIMARY KEY
	    // clause comes next.
	    if (StringUtil.getTableFiledMake("").length() > 0) {
	        dbroQuery.append(" "+StringUtil.getTableFiledMake("") + ", ");
	    }
	    dbroQuery.append(" PRIMARY KEY( tran_pr ) \n");
	    dbroQuery.append(" )\t\t\t\t\t\t\t\t\t\t\n");
	    return dbroQuery.toString();
	    }
	    
	/**
	 * Returns ALTER TABLE t ADD INDEX name ( fields ). For example, table t, name idx_t_01 and
	 * fields "tran_status, tran_date" give " ALTER TABLE t ADD INDEX idx_t_01 ( tran_status,
	 * tran_date ) ". All three parts are concatenated as given.
	 */
	public String getLogTableIndexScript(String logTableName, String indexName, String indexField ) {
	    StringBuffer dbroQuery = new StringBuffer();

	    dbroQuery.append(" ALTER TABLE " + logTableName);
	    dbroQuery.append(" ADD INDEX " + indexName + " ( " + indexField + " ) ");

	    return dbroQuery.toString();
	}
	
	    /**
	     * Returns a CREATE SEQUENCE statement named after the message table plus "_pr", starting
	     * at 1 and stepping by 1.
	     */
	    @Override
	    public String getSequenceScript() {
	        StringBuffer dbroQuery = new StringBuffer();
	        dbroQuery.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr INCREMENT BY 1 START WITH 1 ");
	        return dbroQuery.toString();
	    }
	    
	    /**
	     * Has the same columns in the same order as the message table script. tran_pr has no
	     * AUTO_INCREMENT and there is no primary key, so copied rows keep their numbers and the
	     * same tran_pr can appear more than once.
	     */
	    @Override
	    public String getLogTableScript(String logTableName) {
	        StringBuffer dbroQuery = new StringBuffer();
	        
	        dbroQuery.append(" CREATE TABLE  " + logTableName + " \n");
	        dbroQuery.append(" ( \n");
	        dbroQuery.append(" tran_pr\tint\tNOT NULL,\t\n");
	        dbroQuery.append(" tran_refkey\tvarchar(40), \n");
	        dbroQuery.append(" tran_id\tvarchar(20), \n");
	        dbroQuery.append(" tran_phone\tvarchar(15)\tNOT NULL, \n");
	        dbroQuery.append(" tran_callback\tvarchar(15), \n");
	        dbroQuery.append(" tran_status\tchar(1), \n");
	        dbroQuery.append(" tran_date\tdatetime\tNOT NULL, \n");
	        dbroQuery.append(" tran_rsltdate\tdatetime, \n");
	        dbroQuery.append(" tran_reportdate\tdatetime, \n");
	        dbroQuery.append(" tran_rslt\tchar(1), \n");
	        dbroQuery.append(" tran_net\tvarchar(3), \n");
	        dbroQuery.append(" tran_msg\tvarchar(255),\t \n");
	        dbroQuery.append(" tran_etc1\tvarchar(64), \n");
	        dbroQuery.append(" tran_etc2\tvarchar(16), \n");
	        dbroQuery.append(" tran_etc3\tvarchar(16), \n");
	        dbroQuery.append(" tran_etc4\tint, \n");
	        dbroQuery.append(" tran_type\tint\tNOT NULL \n");
	        // The presence test uses the "" form, while the appended text uses the "," form. Here
	        // the last fixed column, tran_type, ends without a comma, whereas in the main script
	        // the PRIMARY KEY clause follows.
	        if (StringUtil.getTableFiledMake("").length() > 0){
	            dbroQuery.append(" "+ StringUtil.getTableFiledMake(",") + " ");
	            }
	        dbroQuery.append(" )\t\t\t\t\t\t\t\t\t\t\n");	        	        
	        return dbroQuery.toString();
	    }
	    
	    /**
	     * mms_seq is the AUTO_INCREMENT primary key that message rows point at through tran_etc4,
	     * as joined in getSendDataQuery. There are five numbered slots each for file type, file
	     * name and service dep. build_yn and skn_file_name are also set by the updateSKNQuery
	     * statement.
	     */
	    @Override
	    public String getMMSTableScript() {
	        StringBuffer dbroQuery = new StringBuffer();
	        dbroQuery.append(" CREATE TABLE " + DBROConfig.getMmsContentsInfo() + " \n");
	        dbroQuery.append(" ( \n");
	        dbroQuery.append(" mms_seq\tint\tNOT NULL\tAUTO_INCREMENT,\t \n");
	        dbroQuery.append(" file_cnt\tint\tNOT NULL, \n");
	        dbroQuery.append(" build_yn\tchar(1), \n");
	        dbroQuery.append(" mms_body\ttext, \n");
	        dbroQuery.append(" mms_subject\tvarchar(40), \n");
	        dbroQuery.append(" file_type1\tvarchar(3), \n");
	        dbroQuery.append(" file_type2\tvarchar(3), \n");
	        dbroQuery.append(" file_type3\tvarchar(3), \n");
	        dbroQuery.append(" file_type4\tvarchar(3), \n");
	        dbroQuery.append(" file_type5\tvarchar(3), \n");
	        dbroQuery.append(" file_name1\tvarchar(100), \n");
	        dbroQuery.append(" file_name2\tvarchar(100), \n");
	        dbroQuery.append(" file_name3\tvarchar(100), \n");
	        dbroQuery.append(" file_name4\tvarchar(100), \n");
	        dbroQuery.append(" file_name5\tvarchar(100), \n");
	        dbroQuery.append(" service_dep1\tvarchar(3), \n");
	        dbroQuery.append(" service_dep2\tvarchar(3), \n");
	        dbroQuery.append(" service_dep3\tvarchar(3), \n");
	        dbroQuery.append(" service_dep4\tvarchar(3), \n");
	        dbroQuery.append(" service_dep5\tvarchar(3), \n");
	        dbroQuery.append(" skn_file_name\tvarchar(255), \n");
	        dbroQuery.append(" PRIMARY KEY (mms_seq) \n");
	        dbroQuery.append(" )\t\t\t\t\t\t\t\t\t\t\t\n");
	        return dbroQuery.toString();
	    }
	    
	    /**
	     * The fixed name em_info matches tableName[4] in isTableAndMakeTable. The table has no
	     * primary key, and every column except info_diedate is NOT NULL.
	     */
	    public  String getInfoTableScript(){
	    	StringBuffer dbroQuery = new StringBuffer();
	    	dbroQuery.append(" CREATE TABLE em_info\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
	    	dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
	    	dbroQuery.append("\t\tinfo_id\t\t\t\t\tchar(20)\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
	    	dbroQuery.append("\t\tinfo_address\t\tvarchar(50)\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
	    	dbroQuery.append("\t\tinfo_name\t\t\tvarchar(50)\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
	    	dbroQuery.append("\t\tinfo_alive\t\t\t\tchar(1)\t\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
	    	dbroQuery.append("\t\tinfo_alivedate\t\tdatetime\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
	    	dbroQuery.append("\t\tinfo_diedate\t\t\tdatetime\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
	    	dbroQuery.append(" )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");	    	
	    	return dbroQuery.toString();
	    }
	    	 	    
	    /*
	     * 테이블 유무 체크 쿼리
	     */
	    @Override
	    public String getIsTable(String objName) {
	                
	        // Builds SHOW TABLES LIKE 'name' by replacing a placeholder word. By default the name
	        // is lowercased, so EM_TRAN becomes 'em_tran'; when DBROConfig.isDBcase() is true the
	        // name is passed in its own case.
	        StringBuffer dbroQuery = new StringBuffer();
	        dbroQuery.append("SHOW TABLES LIKE 'compareTableName'");                      
	        
	        String returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toLowerCase());
	        
	        if(DBROConfig.isDBcase()){
	            // Recomputed from the untouched template, so in case-sensitive mode the lowercased
	            // result above is replaced.
	            returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName);
	        }
	        
	        return returnval;
	    }
	    
	    /**
	     *  mms 테이블 skn파일명을 update
	     * @param mmsSeq tran_etc4, mms_seq
	     * @param sknFileName skt mms rename name
	     * @return
	     */
	    @Override
	    public String updateSKNQuery(String mmsSeq, String sknFileName){
	        // Only the table name comes from configuration. The caller binds build_yn,
	        // skn_file_name and mms_seq, in that order, to the three placeholders.
	        StringBuffer dbroQuery = new StringBuffer();
	        dbroQuery.append("UPDATE "+ DBROConfig.getMmsContentsInfo() + " SET build_yn= ?, skn_file_name = ? WHERE mms_seq = ? ");
	        return dbroQuery.toString();
	    }

		/**
		 * Marks one message and its MMS contents row as failed. The message row gets tran_status
		 * "3" and tran_rslt "x", and the MMS row gets build_yn "9". The two updates run as
		 * separate statements on the caller's connection, so whether they commit together depends
		 * on its auto-commit and transaction settings. Both ids are bound as strings produced by
		 * String.valueOf.
		 */
		@Override
		public void updateErrRecord(Connection conn, TransData td) throws Exception {		
			PreparedStatement pstmt = null;
			
			String tranStatus = "3";
			String tranRslt = "x";		
			String tranPr = String.valueOf(td.getTran_pr());
			String mmsSeq= String.valueOf(td.getMms_seq());
			StringBuffer updateEmTran = new StringBuffer();
			StringBuffer updateEmTranMMS = new StringBuffer();		
			// Image File 이 깨진 경우 Update em_tran table
			updateEmTran.append("UPDATE "+ DBROConfig.getMsgData() + " SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");
			// Image File 이 깨진 경우 Update em_tran_mms table	
			updateEmTranMMS.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn = ? WHERE  mms_seq = ?");
			
			try {												 	
				//EM_TRAN UPDATE						
				pstmt = conn.prepareStatement(updateEmTran.toString());	
				infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + td.getTran_pr() +"], TABLE[" + updateEmTran.toString() + "]");
				
				pstmt.setString(1, tranStatus);
				pstmt.setString(2, tranRslt);
				pstmt.setString(3, tranPr);
				
				pstmt.executeUpdate();								
				
				// Closed before the variable is reused; the finally block then only has the second
				// statement to close.
				if(pstmt != null)
					pstmt.close();
									
				//EM_TRAN_MMS UPDATE
				pstmt = conn.prepareStatement(updateEmTranMMS.toString());	
				infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + td.getMms_seq() +"], TABLE[" + updateEmTranMMS.toString() + "]");
				
				pstmt.setString(1, "9");
				pstmt.setString(2, mmsSeq);
			
				pstmt.executeUpdate();							
				
				
			} finally {			    	    
			    if (pstmt != null) {
			        pstmt.close();
			    }		    
			}	
		
		}	    
	
		/**
		 * Sets tran_status "0" on rows in the inclusive tran_pr range from numFirst to numEnd
		 * whose status is status1 or status9. It is limited to rows dated no later than now and no
		 * earlier than now minus the configured window. For example, "100" and "120" with statuses
		 * "1" and "9" reset rows 100 through 120 in either status. The bounds are bound as strings
		 * and MySQL converts them for comparison with the int column.
		 */
		@Override
		public void updateGetData(Connection conn, String numFirst, String numEnd, String status1, String status9) throws Exception {		
			PreparedStatement pstmt = null;
			StringBuffer updateQuery = new StringBuffer();
            updateQuery.append("UPDATE "+ DBROConfig.getMsgData() + " SET tran_status = ? ");
            updateQuery.append(" WHERE ( tran_pr >= ? AND tran_pr <= ? ) AND ( tran_status = ? OR tran_status = ? )");
            updateQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= now() ");
            // getLimitTranDate() is quoted inside INTERVAL '...' DAY_HOUR, so MySQL reads it as
            // days and hours: '1 12' means 36 hours before now. It is concatenated into the text,
            // not bound.
            updateQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= DATE_SUB( now(), INTERVAL '").append(DBROConfig.getLimitTranDate()).append("' DAY_HOUR ) ");
			
			try {
				pstmt = conn.prepareStatement(updateQuery.toString());					
				
				pstmt.setString(1, "0");
				pstmt.setString(2, numFirst);
				pstmt.setString(3, numEnd);
				pstmt.setString(4, status1);
				pstmt.setString(5, status9);
				
				pstmt.executeUpdate();										
				
			} finally {			    	    
			    if (pstmt != null) {
			        pstmt.close();
			    }		    
			}	
		
		}
		/*
		 * tran_status = '0'(발송대기) 중 time이 지난 값들을 tran_status = '1'(발송예정)로 변경한다.
		 */
		@Override
		public void updateSetData(Connection conn, String dontDateTime) throws Exception {		
			// The cut-off is bound as a string and compared with the datetime column, so it must
			// be in a form MySQL accepts as a datetime, such as 'YYYY-MM-DD HH:MM:SS'. Rows dated
			// exactly at the cut-off are included.
			PreparedStatement pstmt = null;
			StringBuffer updateQuery = new StringBuffer();
			updateQuery.append("UPDATE "+ DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_status = ? ");
			updateQuery.append(" AND tran_date <= ? ");
			
			try {
				pstmt = conn.prepareStatement(updateQuery.toString());					
				
				pstmt.setString(1, "1");
				pstmt.setString(2, "0");
				pstmt.setString(3, dontDateTime);
				
				pstmt.executeUpdate();										
				
			} finally {			    	    
			    if (pstmt != null) {
			        pstmt.close();
			    }		    
			}	
		
		}		
		
		/**
		 * status 변경로직 I/O 위치로 부터 데이터 조회 완료시  발송완료로 적용한다.
		 * @param conn
		 * @param td
		 * @throws Exception
		 */
		@Override
		public void updateSendStatus(Connection conn, TransData td) throws Exception {		
			// Changes only the row whose tran_pr matches td, setting status "2" whatever its
			// current status is.
			PreparedStatement pstmt = null;
			StringBuffer updateQuery = new StringBuffer();
			String tranPr = String.valueOf(td.getTran_pr());
			updateQuery.append("UPDATE "+ DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_pr = ? ");						
			
			try {
				pstmt = conn.prepareStatement(updateQuery.toString());					
				
				pstmt.setString(1, "2");
				pstmt.setString(2, tranPr);
							
				pstmt.executeUpdate();										
				
			} finally {			    	    
			    if (pstmt != null) {
			        pstmt.close();
			    }		    
			}	
		}
		
		/**
		 * status 변경로직 tran_status = 'S' 인 비정상 상태를 tran_status = '1' 인 상태로 변경한다.
		 * @param conn
		 * @throws Exception
		 */
		@Override
		public void updateResetSendStatus(Connection conn) throws Exception {		
			// Touches every row in status "S", with no date or tran_pr limit.
			PreparedStatement pstmt = null;
			StringBuffer updateQuery = new StringBuffer();
			updateQuery.append("UPDATE "+ DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_status = ? ");						
			
			try {
				pstmt = conn.prepareStatement(updateQuery.toString());									
				
				pstmt.setString(1, "1");
				pstmt.setString(2, "S");
							
				pstmt.executeUpdate();										
				
			} finally {
			    if (pstmt != null) {
			        pstmt.close();
			    }	    
			}					
		}
		
		/**
		 * tran_pr 값 조회를 위한 쿼리 
		 * @return String 쿼리
		 */
		@Override
		public String getTranPrQuery() {
			// Selects tran_pr of rows with tran_rslt 1 and tran_net 'etc'. There is no placeholder
			// and no LIMIT, so every matching row is returned.
			StringBuffer dbroQuery = new StringBuffer();
			dbroQuery.append("");
			dbroQuery.append("SELECT tran_pr FROM "+ DBROConfig.getMsgData() + " WHERE tran_rslt=1 AND tran_net='etc'");
			return dbroQuery.toString();
		}
		
		/**
		 * tran_date 값 조회를 위한 쿼리. 
		 * @return String 쿼리(tran_pr조건절)
		 */
		@Override
		public String getTimeQuery() {
			// Takes one placeholder, the tran_pr whose tran_date is wanted. tran_pr is the primary
			// key in the message table script, so such a table returns at most one row.
			StringBuffer dbroQuery = new StringBuffer();
			dbroQuery.append("");
			dbroQuery.append("SELECT tran_date FROM "+ DBROConfig.getMsgData() + " WHERE tran_pr = ?");
			return dbroQuery.toString();
		}
		
		/*
		 * 리스트용 데이터 쿼리
		 */
		@Override
		public String getSendDataQuery(String limitTranDate, int myNumber, String tranPr) {
			// Fetches a batch of due messages together with their MMS contents. The LEFT OUTER
			// JOIN matches tran_etc4 to mms_seq, so rows without MMS contents still come back,
			// with null MMS columns. The single placeholder is the wanted tran_status. The date
			// window is the same as in updateGetData: from now minus the configured DAY_HOUR
			// interval up to now.
			StringBuffer dbroQuery = new StringBuffer();
			dbroQuery.append("SELECT ");
			dbroQuery.append(" tran_pr,");
			dbroQuery.append(" tran_refkey,");
			dbroQuery.append(" tran_id,");
			dbroQuery.append(" tran_phone," );
			dbroQuery.append(" tran_callback,");
			dbroQuery.append(" tran_status,");
			dbroQuery.append(" tran_date," );
			dbroQuery.append(" tran_rsltdate,");
			dbroQuery.append(" tran_reportdate,");
			dbroQuery.append(" tran_rslt," );
			dbroQuery.append(" tran_net,");
			dbroQuery.append(" tran_msg,");
			dbroQuery.append(" tran_etc1," );
			dbroQuery.append(" tran_etc2,");
			dbroQuery.append(" tran_etc3,");
			dbroQuery.append(" tran_etc4," );
			dbroQuery.append(" tran_type,");
			dbroQuery.append(" mms_seq,");
			dbroQuery.append(" file_cnt," );
			dbroQuery.append(" build_yn,");
			dbroQuery.append(" mms_body,");
			dbroQuery.append(" mms_subject," );
			dbroQuery.append(" file_type1,");
			dbroQuery.append(" file_type2,");
			dbroQuery.append(" file_type3," );
			dbroQuery.append(" file_type4,");
			dbroQuery.append(" file_type5,");
			dbroQuery.append(" file_name1," );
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
			dbroQuery.append(" FROM " + DBROConfig.getMsgData() + "" );
			dbroQuery.append(" LEFT OUTER JOIN " + DBROConfig.getMmsContentsInfo() + " ON " + DBROConfig.getMsgData() + ".tran_etc4 = " + DBROConfig.getMmsContentsInfo() + ".mms_seq");
			dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status = ? ");
			dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= now() ");
			dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= DATE_SUB( now(), INTERVAL '").append(DBROConfig.getLimitTranDate()).append("' DAY_HOUR ) ");
		    // tranPr must be non-null. An empty string adds no filter, while a non-empty value is
		    // written into the SQL as it stands, so "57" adds tran_pr = 57.
		    if (tranPr.length() > 0) {
			    dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_pr = ").append(tranPr).append(" ");
			}
			// Without ORDER BY, the server decides which rows fill the LIMIT batch and in what
			// order.
			if (DBROConfig.isDBOrderBy()) {
				dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr ");
			}
			// LIMIT 0, n returns at most the first n rows, where n is getLimitFetch().
			dbroQuery.append(" LIMIT 0, ").append(DBROConfig.getLimitFetch()).append(" ");
			return dbroQuery.toString();
		}
		
		/**
		 * The placeholders, in order, are tran_status, tran_rslt and tran_pr. Both the report date
		 * and the result date are set to the server's now().
		 */
		@Override
		public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
			StringBuffer dbroQuery = new StringBuffer();
			dbroQuery.append("UPDATE " + DBROConfig.getMsgData() + " ");
			dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = now() ,tran_rsltdate = now() ");
			dbroQuery.append(" WHERE tran_pr = ?");
			return dbroQuery.toString();
		}
		
		/**
		 * The placeholders, in order, are tran_status, tran_rsltdate, tran_rslt, tran_net, the
		 * optional line-code column, then tran_pr, so the caller binds five or six values.
		 * tran_reportdate takes the server time.
		 */
		@Override
		public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet, String linecode) {
			StringBuffer dbroQuery = new StringBuffer();
			dbroQuery.append("UPDATE " + DBROConfig.getMsgData() + " ");
			dbroQuery.append(" SET ");
			dbroQuery.append(" tran_status = ? ");
			dbroQuery.append(" ,tran_rsltdate = ? ");
			dbroQuery.append(" ,tran_reportdate = now() ");
			dbroQuery.append(" ,tran_rslt = ?");
			dbroQuery.append(" ,tran_net = ?");
            // An empty column name adds nothing. Any other name is lowercased and set through an
            // extra placeholder, so "TRAN_ETC2" adds ",tran_etc2 = ?" and moves tran_pr to
            // position 6.
            if (!DBROConfig.getLineCode_Upt_Col().equalsIgnoreCase("")) {
                dbroQuery.append(" ," + DBROConfig.getLineCode_Upt_Col().toLowerCase() + " = ?");
            } 
			dbroQuery.append(" WHERE tran_pr = ?");
			return dbroQuery.toString();
		}
		/**
		 * Schedule Job 시에 사용 되는 이동 쿼리 
		 * tran_date 기준에 컬럼 백업 로직 적용
		 * @param compDate 비교 날짜 
		 * @return String
		 */
		@Override
		public String getMoveQuery(String compDate) {
			
		     // Builds an INSERT ... SELECT that copies rows of one status from the message table
		     // into the log table. The target name ends in the literal text _yyyymm, which this
		     // method leaves as is. The single placeholder is tran_status, and compDate is written
		     // into the text as a quoted literal.
		     String phoneA = DBROConfig.getIsPhoneA();	        
		     String callbackA = DBROConfig.getIsCallbackA();	
		     
		     // Any masking value other than "" and the text "null" turns masking on. tran_phone
		     // then keeps its first three and last four characters around ****, so "ABCDEFGHIJK"
		     // becomes "ABC****HIJK". The alias keeps the selected column named tran_phone.
		     if( !phoneA.equals("") && !phoneA.equals("null") ){
		         phoneA = " concat(substring(tran_phone,1,3 ),'****',substring(tran_phone,length(tran_phone)-3,4 )) as tran_phone,";	         
		     }else{
		         phoneA = " tran_phone,";
		     }
		     // Callback numbers are masked the same way under their own switch, independently of
		     // phone masking.
		     if( !callbackA.equals("") && !callbackA.equals("null") ){
		         callbackA = " concat(substring(tran_callback,1,3 ),'****',substring(tran_callback,length(tran_callback)-3,4 )) as tran_callback,";
		     }else{
		         callbackA = " tran_callback,";
		     }	     	   
		     
			StringBuffer dbroQuery = new StringBuffer();			
		
			// The same extra-column text is appended to both the INSERT column list and the SELECT
			// list, so the two stay aligned column for column.
			String fieldAdd = StringUtil.getTableFiledQuery();	
			
			dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");		
		
			dbroQuery.append(" (");
			dbroQuery.append(" tran_pr, "  );
			dbroQuery.append(" tran_refkey,\t");
			dbroQuery.append(" tran_id,");
			dbroQuery.append(" tran_phone,");
			dbroQuery.append(" tran_callback,");
			dbroQuery.append(" tran_status,");
			dbroQuery.append(" tran_date,");
			dbroQuery.append(" tran_rsltdate,");
			dbroQuery.append(" tran_reportdate, " );
			dbroQuery.append(" tran_rslt,");
			dbroQuery.append(" tran_net,");
			dbroQuery.append(" tran_msg,");
			dbroQuery.append(" tran_etc1," );
			dbroQuery.append(" tran_etc2,");
			dbroQuery.append(" tran_etc3," );
			dbroQuery.append(" tran_etc4,");
			dbroQuery.append(" tran_type ");
			dbroQuery.append(fieldAdd);
			dbroQuery.append(" )");
		
			// The masked or plain phone and callback expressions sit in the same positions as
			// tran_phone and tran_callback in the INSERT list.
			dbroQuery.append("SELECT ");
			dbroQuery.append("tran_pr, ");
			dbroQuery.append("tran_refkey, ");
			dbroQuery.append("tran_id, ");
			dbroQuery.append(phoneA);			
			dbroQuery.append(callbackA);			
			dbroQuery.append("tran_status, ");
			dbroQuery.append("tran_date, ");
			dbroQuery.append("tran_rsltdate, ");
			dbroQuery.append("tran_reportdate, ");
			dbroQuery.append("tran_rslt, ");
			dbroQuery.append("tran_net, ");
			dbroQuery.append("tran_msg, ");
			dbroQuery.append("tran_etc1, ");
			dbroQuery.append("tran_etc2, ");
			dbroQuery.append("tran_etc3, ");
			dbroQuery.append("tran_etc4, ");
			dbroQuery.append("tran_type "  );
			dbroQuery.append(fieldAdd);
			dbroQuery.append("FROM " + DBROConfig.getMsgData() + "\tWHERE tran_status = ? ");
			// Rows dated at or after compDate, or with no date, are copied. getPreMonthMoveQuery
			// takes the rows strictly before compDate, so a single date splits rows between the
			// two queries.
			dbroQuery.append("AND ( tran_date >= '").append(compDate).append("' OR tran_date IS NULL )");
		
			return dbroQuery.toString();
		}	
		
		/**
		 * Lists tran_pr and tran_date for up to getLimitFetch() rows in the bound status, lowest
		 * tran_pr first.
		 */
		@Override
		public String getMoveDataQuery() {
			StringBuffer dbroQuery = new StringBuffer();			
			dbroQuery.append("SELECT ");
			dbroQuery.append(" tran_pr, "  );
			dbroQuery.append(" tran_date ");
			dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
			dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status = ? ");
			dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr LIMIT 0, ").append(DBROConfig.getLimitFetch()).append(" ");
			return dbroQuery.toString();
		}
		
		/**
		 * Makes the same copy as getMoveQuery under the same masking switches, but for a single
		 * row chosen by a bound tran_pr, with no status or date condition.
		 */
		@Override
		public String getMoveRealTimeQuery(){
			
            String phoneA = DBROConfig.getIsPhoneA();               
            String callbackA = DBROConfig.getIsCallbackA(); 
            
            if( !phoneA.equals("") && !phoneA.equals("null") ){
                phoneA = " concat(substring(tran_phone,1,3 ),'****',substring(tran_phone,length(tran_phone)-3,4 )) as tran_phone,";           
            }else{
                phoneA = " tran_phone,";
            }
            if( !callbackA.equals("") && !callbackA.equals("null") ){
                callbackA = " concat(substring(tran_callback,1,3 ),'****',substring(tran_callback,length(tran_callback)-3,4 )) as tran_callback,";
            }else{
                callbackA = " tran_callback,";
            }
            			
			StringBuffer dbroQuery = new StringBuffer();
			
			
			String fieldAdd = StringUtil.getTableFiledQuery(); 
			
			dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");		
			
			dbroQuery.append(" (");
			dbroQuery.append(" tran_pr, "  );
			dbroQuery.append(" tran_refkey,\t");
			dbroQuery.append(" tran_id,");
			dbroQuery.append(" tran_phone,");
			dbroQuery.append(" tran_callback,");
			dbroQuery.append(" tran_status,");
			dbroQuery.append(" tran_date,");
			dbroQuery.append(" tran_rsltdate,");
			dbroQuery.append(" tran_reportdate, " );
			dbroQuery.append(" tran_rslt,");
			dbroQuery.append(" tran_net,");
			dbroQuery.append(" tran_msg,");
			dbroQuery.append(" tran_etc1," );
			dbroQuery.append(" tran_etc2,");
			dbroQuery.append(" tran_etc3," );
			dbroQuery.append(" tran_etc4,");
			dbroQuery.append(" tran_type ");
			dbroQuery.append(fieldAdd);
			dbroQuery.append(" )");			
			dbroQuery.append(" SELECT ");
			dbroQuery.append(" tran_pr, "  );
			dbroQuery.append(" tran_refkey,\t");
			dbroQuery.append(" tran_id,");		
			dbroQuery.append(phoneA);            
            dbroQuery.append(callbackA);         
			dbroQuery.append(" tran_status,");
			dbroQuery.append(" tran_date,");
			dbroQuery.append(" tran_rsltdate,");
			dbroQuery.append(" tran_reportdate, " );
			dbroQuery.append(" tran_rslt,");
			dbroQuery.append(" tran_net,");
			dbroQuery.append(" tran_msg,");
			dbroQuery.append(" tran_etc1," );
			dbroQuery.append(" tran_etc2,");
			dbroQuery.append(" tran_etc3," );
			dbroQuery.append(" tran_etc4,");
			dbroQuery.append(" tran_type ");
			dbroQuery.append(fieldAdd);			
			dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
			dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");
			
			return dbroQuery.toString();
		}
		
		/**
		 * Works like getMoveQuery but keeps rows whose tran_date is strictly before compDate. Rows
		 * with a null tran_date are not matched by the < comparison.
		 */
		@Override
		public String getPreMonthMoveQuery(String compDate) {
            
		     String phoneA = DBROConfig.getIsPhoneA();            
		     String callbackA = DBROConfig.getIsCallbackA();      
		     
		     if( !phoneA.equals("") && !phoneA.equals("null") ){
		         phoneA = " concat(substring(tran_phone,1,3 ),'****',substring(tran_phone,length(tran_phone)-3,4 )) as tran_phone,";           
		     }else{
		         phoneA = " tran_phone,";
		     }
		     if( !callbackA.equals("") && !callbackA.equals("null") ){
		         callbackA = " concat(substring(tran_callback,1,3 ),'****',substring(tran_callback,length(tran_callback)-3,4 )) as tran_callback,";
		     }else{
		         callbackA = " tran_callback,";
		     }

		     StringBuffer dbroQuery = new StringBuffer();            
		
			String fieldAdd = StringUtil.getTableFiledQuery();	
			
			dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");		
		
			dbroQuery.append(" (");
			dbroQuery.append(" tran_pr, " );
			dbroQuery.append(" tran_refkey,\t");
			dbroQuery.append(" tran_id,");
			dbroQuery.append(" tran_phone,");
			dbroQuery.append(" tran_callback,");
			dbroQuery.append(" tran_status,");
			dbroQuery.append(" tran_date,");
			dbroQuery.append(" tran_rsltdate,");
			dbroQuery.append(" tran_reportdate, " );
			dbroQuery.append(" tran_rslt,");
			dbroQuery.append(" tran_net,");
			dbroQuery.append(" tran_msg,");
			dbroQuery.append(" tran_etc1," );
			dbroQuery.append(" tran_etc2,");
			dbroQuery.append(" tran_etc3," );
			dbroQuery.append(" tran_etc4,");
			dbroQuery.append(" tran_type ");
			dbroQuery.append(fieldAdd);
			dbroQuery.append(" )");		
		
			dbroQuery.append("SELECT ");
			dbroQuery.append("tran_pr,");
			dbroQuery.append("tran_refkey,");
			dbroQuery.append("tran_id,");
			dbroQuery.append(phoneA);            
			dbroQuery.append(callbackA);         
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
			dbroQuery.append("FROM " + DBROConfig.getMsgData() + " WHERE tran_status = ? ");
			dbroQuery.append("AND tran_date < '").append(compDate).append("'");
		
			return dbroQuery.toString();
		}	
		
		/**
		 * 유효시간 초과 쿼리 이동 전용 쿼리
		 * @param cmpDate
		 * @return
		 */	
		@Override
		public String getRecordTimeOverMoveQuery(String cmpDate) {			
			 // Copies one row, chosen by the second placeholder tran_pr, only if its status is
			 // greater than the first placeholder and its tran_date is at or before cmpDate or is
			 // null. Statuses are strings, so the comparison follows character order: with "2"
			 // bound, "3" and "S" qualify, but "0" and "1" do not.
			 String phoneA = DBROConfig.getIsPhoneA();	        
			 String callbackA = DBROConfig.getIsCallbackA();	
		     
		     if( !phoneA.equals("") && !phoneA.equals("null") ){
		         phoneA = " concat(substring(tran_phone,1,3 ),'****',substring(tran_phone,length(tran_phone)-3,4 )) as tran_phone,";	         
		     }else{
		         phoneA = " tran_phone,";
		     }
		     if( !callbackA.equals("") && !callbackA.equals("null") ){
		         callbackA = " concat(substring(tran_callback,1,3 ),'****',substring(tran_callback,length(tran_callback)-3,4 )) as tran_callback,";
		     }else{
		         callbackA = " tran_callback,";
		     }
			
			StringBuffer dbroQuery = new StringBuffer();			
			
			String fieldAdd = StringUtil.getTableFiledQuery();	
		
			dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");		
		
			dbroQuery.append(" (");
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
			dbroQuery.append(" tran_etc2," );
			dbroQuery.append(" tran_etc3," );
			dbroQuery.append(" tran_etc4," );
			dbroQuery.append(" tran_type ");
			dbroQuery.append(fieldAdd);
			dbroQuery.append(" )");
		
			dbroQuery.append("SELECT ");
			dbroQuery.append("tran_pr,");
			dbroQuery.append("tran_refkey,");
			dbroQuery.append("tran_id,");
			dbroQuery.append(phoneA);
  			dbroQuery.append(callbackA);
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
			dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " ");
			dbroQuery.append(" WHERE tran_status > ? ");
			dbroQuery.append(" AND tran_pr = ? ");			
			// cmpDate is placed in single quotes in the text rather than bound.
			dbroQuery.append(" AND ( tran_date <= '" + cmpDate + "' OR tran_date IS NULL )");
			
			return dbroQuery.toString();
		}
		
		/**
		 * The placeholders are tran_status, tran_rslt and tran_net to set, then the status for the
		 * less-than test, then the cut-off date: five values in all. It updates every qualifying
		 * row at once rather than a single tran_pr.
		 */
		@Override
		public String getRecordTimeOverUpdateQuery() {			
			
			StringBuffer dbroQuery = new StringBuffer();
			dbroQuery.append("UPDATE "+ DBROConfig.getMsgData());
			dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ?  ");
			dbroQuery.append(" WHERE tran_status < ? ");
			dbroQuery.append(" AND ( tran_date <= ? OR tran_date IS NULL )");
			return dbroQuery.toString();
		}
		
		/**
		 * Schedule Job 시에 사용 되는 삭제 쿼리 
		 * @return
		 */
		@Override
		public String getDeleteQuery() {
			// Deletes every message row in the bound status, with no date or tran_pr condition.
			StringBuffer dbroQuery = new StringBuffer();
			dbroQuery.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE " + DBROConfig.getMsgData() + ".tran_status = ? ");
			return dbroQuery.toString();
		}	
		
		@Override
		public String getMoveRealTimeDeleteQuery() {
			// Removes the single row whose tran_pr is bound, the same key getMoveRealTimeQuery
			// copies by.
			final StringBuffer DBROQuery = new StringBuffer();
			DBROQuery.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");
			return DBROQuery.toString();
		}
		
		@Override
		public String getRecordTimeOverDeleteQuery(String cmpDate) {
			// Deletes one row by bound tran_pr, and only when its tran_date is at or before
			// cmpDate. A row with a null tran_date is not matched by this comparison.
			StringBuffer dbroQuery = new StringBuffer();
			dbroQuery.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE " + DBROConfig.getMsgData() + ".tran_date <= '").append(cmpDate).append("'");
			dbroQuery.append("AND " + DBROConfig.getMsgData() + ".tran_pr = ? ");
			return dbroQuery.toString();
		}	
		
}

/*
 * Reads outgoing message rows from a configured database for one sender thread and writes send
 * results back to them. The constructor picks one ICommonSQL implementation by the configured
 * database name and has it check the table, and every later method builds its SQL or runs its
 * update through that shared commSql. getSendData runs an optional first query with status "9"
 * when priority order is configured, then a second query with status "1" or "2" depending on
 * tranPr. Each batch's first and last tran_pr go to updateGetData, and a type 6 row with a missing
 * attachment goes to updateErrRecord instead of the returned list. After a send, updateSendDB
 * turns a reply packet into a status and result pair through getSendErrorCode and writes them by
 * tran_pr.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.common.DBROString;
import com.sk.file.FileUtil;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/*******************************************************************************
 * Application Name : DBRO
 * Class Name         : DBROSenderDB.java
 * Kind of Class        : Database Connection and Data Control  
 * Description        : Sender Thread Class
 ******************************************************************************/
public class DBROSenderDB extends Thread
{
    /**
     * Passed as the second argument of every getSendDataQuery call, so commSql decides how it
     * narrows the rows this instance reads.
     */
    int myNumber;
	/**
	 * Read once from configuration and used only by connectionPing as the argument to isTable.
	 */
	String msgName;
	
	/**
	 * Assigned once in the constructor, where some branch always sets it, and used by every method
	 * except getSendErrorCode and isMMSFiles.
	 */
	ICommonSQL commSql = null;
	
    // DBRO_DATA TRAN_STATUS 값 
    // 1 : 전송전 Data
    // 2 : 전송후 Data
    // 3 : 수신후 Data

    public static String TRAN_STATUS_READY      = "1";  //전송전 Data
    /**
     * Written as TRAN_STATUS by getSendErrorCode only for reply code "100"; every other reply gets
     * TRAN_STATUS_RECV_DONE.
     */
    public static String TRAN_STATUS_SEND_DONE  = "2";  //전송완료 Data
    public static String TRAN_STATUS_RECV_DONE  = "3";  //수신완료 Data
    
	/**
	 * Gives 14-digit timestamps to getSendData, which hands them to DateUtil with the same pattern
	 * string, so both sides must keep this pattern.
	 */
	SimpleDateFormat  dateFormat_  = new SimpleDateFormat("yyyyMMddHHmmss");
	
	
    Logger  sendLogger ;
    /*************************************************************************************************************************
    * Description : DBROSenderDB Class 초기화 함수
    * Parameter   : Connection conn, myNumber
    * return      : 
    * Exception   : Exception
    *************************************************************************************************************************/
    public DBROSenderDB(Connection conn, int myNumber) throws Exception
    {
    	// The logger must be set before the branches below, because each of them logs which query
    	// set it chose.
    	sendLogger = DBROConfig.getLogFactory().getJesusLogger();
       
        this.myNumber = myNumber;
        
        // The name is upper-cased before each comparison, so "oracle" and "Oracle" both match, and
        // any name not listed falls through to the Oracle query set; a null name would fail on
        // toUpperCase.
        String dbName   = DBROConfig.getDbName();      
        msgName = DBROConfig.getMsgData();
     
        // 현재 설정된 DB 타입 확인 후 해당 쿼리를 사용하도록 설정
		if ( dbName.toUpperCase().equals("ORACLE") ){
			commSql = new OracleCommonSQLImpl();
			
			sendLogger.info("SEND Set Query->Oracle Query option!");
		}else if ( dbName.toUpperCase().equals("MYSQL") ){
			commSql = new MySQLCommonSQLImpl();
			sendLogger.info("SEND Set Query->MySQL Query option!");
		}else if ( dbName.toUpperCase().equals("MSSQL") ){
			commSql = new MSSQLCommonSQLImpl();
			sendLogger.info("SEND Set Query->MSSQL Query option!");
		}else if ( dbName.toUpperCase().equals("INFORMIX") ){
			commSql = new InformixCommonSQLImpl();
			sendLogger.info("SEND Set Query->INFORMIX Query option!");
        }else if ( dbName.toUpperCase().equals("SYBASE") ){
            commSql = new SybaseCommonSQLImpl();
            sendLogger.info("SEND Set Query->SYBASE Query option!");
        }else if ( dbName.toUpperCase().equals("DB2") ){
            commSql = new DB2CommonSQLImpl();
            sendLogger.info("SEND Set Query->DB2 Query option!");
		}else{
			commSql = new OracleCommonSQLImpl();
			sendLogger.info("SEND Set Query->Default Oracle Query option!");
		}
		// 테이블 여부 확인		
        try{
       	    // The connection is used here only for this check and is not kept; any failure prints
       	    // its stack trace and is replaced by the error message for code 100, so callers do not
       	    // receive the cause.
       	    commSql.isTableAndMakeTable(conn, DBROConfig.isRecordMove());   
        }catch(Exception e){
            e.printStackTrace(); 
            throw new Exception(DBROString.getErrorMessage(100));
        }   
    }

    /*************************************************************************************************************************
    * Description : 실패건에 대한 DB관련 처리 (Update)	     
    * Parameter   : 
    * return      : 
    * Exception   : Exception
    *************************************************************************************************************************/
    public void updateSendDB(Connection conn, TransData td, Hashtable recvPacket) throws Exception
    {
        PreparedStatement  updateStream  = null;
        
        try{
        	// getSendErrorCode always returns a status and a result joined by "|", and neither
        	// part contains "|", so both nextToken calls below find a token.
        	StringTokenizer st = new StringTokenizer(getSendErrorCode(recvPacket), "|");
	        
	        String status    = st.nextToken();
	        String errStatus = st.nextToken();
            
			// The SQL text comes from commSql; its three placeholders are bound below in the order
			// status, result code, tran_pr.
			String updateSql    = commSql.getSendUpdateQuery(status, errStatus, String.valueOf(td.getTran_pr()));  
			
			sendLogger.debug(updateSql);
            updateStream = conn.prepareStatement(updateSql);
            
            sendLogger.debug("");
            sendLogger.debug(" Pr[" + td.getTran_pr() + "], TABLE[" + updateSql + "]");
        
            // For a code "300" reply with data "SPAM CHECKED", these two bindings become "3" and
            // "m".
            updateStream.setString(1,status);        //2: 전송완료, 3:수신완료  
            updateStream.setString(2,errStatus);     //수신에러인경우 errSt 설정
            	
            // sybase인 경우에는 TRAN_PR이 Number형이기 때문에 setLong으로 처리한다.
            if(DBROConfig.getDbName().toUpperCase().equals("SYBASE"))
                updateStream.setLong(3,td.getTran_pr());   
            else
                updateStream.setString(3,String.valueOf(td.getTran_pr()));
             
            // The update count is not checked, so a tran_pr that matches no row ends without an
            // error; no commit is issued in this method.
            updateStream.executeUpdate();
            
        }finally{
            // Closing in finally releases the statement even when prepare, binding or execute
            // throws, and that exception still reaches the caller.
            if(updateStream  != null) updateStream.close();    
        }
    }
    

    /*************************************************************************************************************************
    * Description : SKN 전송 Flag DB Update
    * Parameter   :
    * return      : 
    * Exception   : Exception
    *************************************************************************************************************************/
    public void updateSKNFlag(Connection conn, TransData td, String sknFileName) throws Exception
    {
        PreparedStatement  updateStream  = null;
        
        try{
            // This update is keyed by mms_seq, not tran_pr, and binds a fixed flag "1", the file
            // name and mms_seq in that order.
            String updateSql    = commSql.updateSKNQuery(String.valueOf(td.getMms_seq()), sknFileName); 
			sendLogger.debug(updateSql);
            updateStream = conn.prepareStatement(updateSql);
            
            sendLogger.debug("");
            sendLogger.debug(" Pr[" + td.getTran_pr() + "], TABLE[" + updateSql + "]");
            
            updateStream.setString(1,"1");     //SKN전송 true       
            updateStream.setString(2,sknFileName);     //SKN 파일명
            	
            // As in updateSendDB, the key is bound as a long only for SYBASE and as a string for
            // every other database name.
            if(DBROConfig.getDbName().toUpperCase().equals("SYBASE"))
                updateStream.setLong(3,td.getMms_seq());   
            else
                updateStream.setString(3,String.valueOf(td.getMms_seq())); 
                      
            updateStream.executeUpdate();
            
        }finally{
            if(updateStream  != null) updateStream.close();    
        }
    }

    /*************************************************************************************************************************
    * Description : 전송 받은 결과 값에 따라 DB Update 값 변경	     
    * Parameter   : Hashtable recvPacket
    * return      : TRAN_STATUS 값 + "|" + TRAN_RSLT 값
    * Exception   : Exception
    *************************************************************************************************************************/
    public String getSendErrorCode(Hashtable recvPacket) throws Exception
    {
        // Builds "status|result" from the packet's CODE and DATA. For example, CODE "100" gives
        // "2|0", CODE "300" with DATA "not enough money" gives "3|n", and CODE "310" with any DATA
        // other than "SERVER BUSY" gives "3|d".
        String status     = null;
        String errStatus  = null;
        String compareCode = "";
        String compareData = "";
        
        // A missing CODE or DATA leaves the empty string, so the comparisons below never see null;
        // a missing CODE then reaches the final branch and yields "3|Z". A value that is not a
        // String fails the cast.
        if( recvPacket.get("CODE") != null )
        	compareCode = ((String)recvPacket.get("CODE")).toUpperCase();
        if( recvPacket.get("DATA") != null )
        	compareData = ((String)recvPacket.get("DATA")).toUpperCase();
        
	    // 결과에따른 TRAN_STATUS, TRAN_RSLT Update
        if(compareCode.equals("100"))        // success code
        {
            // Only code "100" gives the send-done status; every other branch below sets
            // TRAN_STATUS_RECV_DONE.
            status     = TRAN_STATUS_SEND_DONE;  //전송완료
            errStatus  = "0";
        }else if(compareCode.equals("300"))
        {
            status     = TRAN_STATUS_RECV_DONE;
            
            // DATA was upper-cased above, so these matches ignore case; several texts share one
            // result letter, for example both phone-number texts give "p".
            if(compareData.equals("INVALID PHONE NUMBER"))
                    errStatus = "p";
            else if(compareData.equals("INVALID RECEIVER PHONE NUMBER"))
                    errStatus = "p";
            else if(compareData.equals("NO EXTRA CREDIT"))
                    errStatus = "n";
            else if(compareData.equals("NOT ENOUGH MONEY"))
                    errStatus = "n";
            else if(compareData.equals("SPAM CHECKED"))
                    errStatus = "m";
            else if(compareData.equals("RECEIVER BAN PHONE NUMBER"))
                    errStatus = "m";
            else if(compareData.equals("CALLBACK BAN PHONE NUMBER"))
                    errStatus = "m";
            else if(compareData.equals("INVALID FIELD VALUE"))
                    errStatus = "q";
            else if(compareData.equals("SERVER BUSY"))
                    errStatus = "q";
            else if(compareData.equals("FAILURE"))
                    errStatus = "q";
            else if(compareData.equals("UNREGISTERED CALLBACK NUMBER"))
                    errStatus = "v";
            else if(compareData.equals("INVALID CALLBACK NUMBER"))
                    errStatus = "w";  
            else
                errStatus = "z";
        }else if(compareCode.equals("310"))
        {
            // Within code "310", "SERVER BUSY" gives the same "q" it gives under "300".
            status     = TRAN_STATUS_RECV_DONE;

            if(compareData.equals("SERVER BUSY"))
                    errStatus = "q";
            else
                errStatus = "d";
        }else if(compareCode.equals("330"))
        {
            status     = TRAN_STATUS_RECV_DONE;
            errStatus  = "f";
        }else  // 결과값이 정해진 Code 값이 아닐경우
        {
            // Unlisted codes get upper-case "Z", which is distinct from the lower-case "z" given
            // to unlisted DATA under code "300".
            status     = TRAN_STATUS_RECV_DONE;
            errStatus  = "Z";
        }
         
        // Every branch above assigns errStatus, so it is never null here; the check is
        // case-sensitive, so only lower-case "z" reaches the fatal log.
        if(errStatus.equals("z"))
        {
            // Logs the raw packet values, before upper-casing, so the reply that was not
            // recognised can be seen as it arrived.
            sendLogger.fatal("[TRAN_RSLT = 'z']   PR[" + recvPacket.get("KEY") + "]");
            sendLogger.fatal("[TRAN_RSLT = 'z']   CODE[" + recvPacket.get("CODE") + "]");
            sendLogger.fatal("[TRAN_RSLT = 'z']   DATA[" + recvPacket.get("DATA") + "]");
        }
        
        return status + "|" + errStatus;
    }

    
    /*************************************************************************************************************************
    * Description : Connection Ping
    * Parameter   :
    * return      : 
    * Exception   : 
    *************************************************************************************************************************/
    public void connectionPing(Connection conn) throws Exception
    {     
    	sendLogger.debug("DBro DB Connection Ping");
        
        // The ping consists of running isTable; any exception from it or from the connection goes
        // to the caller.
        commSql.isTable(conn, msgName);
    }


    /*************************************************************************************************************************
    * Description : 메시지 시간 만료 check, 전송완료Data 또는 전송전Data 또는 미정의된 TRAN_STATUS에 대한 Data를 가져옴
    * Parameter   :
    * return      : 
    * Exception   :
    *************************************************************************************************************************/
    public List getSendData(Connection conn, String tranPr) 
                                    throws Exception
    {
        // Both SELECTs in this method share these two variables; the first statement is closed
        // before the second is prepared, and finally closes only whichever is set last.
        PreparedStatement    pstmt         = null;
        ResultSet            rs            = null;
        GetEMRecordSet       getRecordSet  = new GetEMRecordSet();
        List                 sendList      = null;

        try{ 
            //실제 전송해야할 Data의 전송기한(일단위)처리 - limitTranDate
            int beforeTranDate = DBROConfig.getLimitTranDate();
			String  now        = dateFormat_.format(new Date());
            // limitTranDate is now minus the configured number of days, in the same format; with a
            // limit of 1 it is the same clock time one day earlier. It is passed to every
            // getSendDataQuery call below.
            String  limitTranDate   = DateUtil.beforTimeDay(now, beforeTranDate, "yyyyMMddHHmmss");
            
            // 3분 전 시각
            String dontDateTime = DateUtil.beforTimeMinute(now, 3, "yyyyMMddHHmmss", "yyyyMMddHHmmss");
            // The list is created before any query, so a call that finds no rows returns an empty
            // list rather than null.
            sendList = new ArrayList();
            
            // updateSetData always runs first, with a time three minutes before now, ahead of
            // either SELECT.
            commSql.updateSetData(conn, dontDateTime);
                        
            String  selectSql = "";
            String  numFirst  = "";
            String  numEnd    = "";
            TransData  td = null;
            
            //  재시도 우선 발송 인 경우
            if(DBROConfig.isDBOrderOfPriority()) {    
                // The priority pass always uses an empty tranPr and binds status "9".
                selectSql = commSql.getSendDataQuery(limitTranDate, this.myNumber, "");        
                sendLogger.debug("");
                sendLogger.debug(" TABLE[" + selectSql + "]");
                // db2, informix SENSITIVE , isDBCursorSensitive 1005  =>  1004
                if( DBROConfig.getDbName().toUpperCase().equals("DB2") || DBROConfig.getDbName().toUpperCase().equals("INFORMIX") ) {
                    // The cursor must be scrollable because first, last and beforeFirst are called
                    // below. DB2 and Informix always get an insensitive cursor, and other
                    // databases follow the configured sensitivity flag.
                    pstmt = conn.prepareStatement(selectSql,
                                                                                    ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                                                                    ResultSet.CONCUR_READ_ONLY);
                } else {
                    if( DBROConfig.getIsDBCursorSensitive())
                        pstmt = conn.prepareStatement(selectSql,
                                ResultSet.TYPE_SCROLL_SENSITIVE, 
                                ResultSet.CONCUR_READ_ONLY);
                    else
                        pstmt = conn.prepareStatement(selectSql,
                                ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                ResultSet.CONCUR_READ_ONLY);
                }
                pstmt.setString(1, "9");            
                
                rs = pstmt.executeQuery();
                
                // On the first next, first() records the first row's key and last() jumps to the
                // final row and records its key, so the following next returns false and the loop
                // body runs at most once; with no rows both keys stay empty.
                while(rs.next())
                {
                    // 첫번째 key값을 알기 위해서 사용
                    if(rs.first())
                    {
                        // getEmData builds a full TransData only to read tran_pr here; the row is
                        // read again in the loop below.
                        td = getRecordSet.getEmData(rs, commSql, conn);
                        numFirst = String.valueOf(td.getTran_pr());     
                    }
                    
                    // 마지막 key값을 알기위해서 사용
                    if(rs.last())
                    {
                        td = getRecordSet.getEmData(rs, commSql, conn);
                        numEnd = String.valueOf(td.getTran_pr());
                    }                                    
                }
                
                // Rewinds so the loop below visits every row from the start, including the first
                // and last rows already read.
                rs.beforeFirst();        
                
                //전송할 Data가 있는 경우 사용할 Dataset을 획득
                if(numFirst.length() > 0 && numEnd.length() > 0)
                {                
                    // Runs only when the pass returned at least one row, with the first and last
                    // tran_pr of the result and the fixed values "1" and "9".
                    commSql.updateGetData(conn, numFirst, numEnd, "1", "9");
                }
                //Data를 획득
                while(rs.next())
                {
                  //전송대상 File의 존재여부 Check
                    if(isMMSFiles(rs)){
                        // Only rows that pass the attachment check are returned, in result-set
                        // order.
                        td = getRecordSet.getEmData(rs, commSql, conn);
                        sendList.add(td);
                    }else{
                        // 전송대상 파일이 없는경우
                        td = new TransData();
                        // A row that fails the check gets a TransData holding only tran_pr and
                        // mms_seq, which is all updateErrRecord receives.
                        td.setTran_pr(rs.getLong("tran_pr"));
                        td.setMms_seq(rs.getLong("mms_seq"));

                        //Update Error Status
                        commSql.updateErrRecord(conn, td);
                    }
                }   
            }
            
            // The first result set and statement are closed here because the variables are reused
            // for the second query, and finally would close only the second pair.
            if(rs != null)
            {
                rs.close();
            }
            if(pstmt != null)
            {
                pstmt.close();
            }    
                      
            // tranPr이 있으면 상태 2, 없으면 상태 1인 Data를 가져옴
            String strStatus = "";
            // An empty tranPr selects status "1" rows; a non-empty tranPr is passed to the query
            // builder and selects status "2" rows. A null tranPr fails on length().
            if(tranPr.length() <= 0)
            {
                selectSql = commSql.getSendDataQuery(limitTranDate, this.myNumber, "");
                strStatus = "1";                
            }else{
                selectSql = commSql.getSendDataQuery(limitTranDate, this.myNumber, tranPr);
                strStatus = "2";
            }             
                        
            sendLogger.debug("");
            sendLogger.debug(" TABLE[" + selectSql + "]");
            // db2, informix SENSITIVE , isDBCursorSensitive 1005  =>  1004
          if( DBROConfig.getDbName().toUpperCase().equals("DB2") || DBROConfig.getDbName().toUpperCase().equals("INFORMIX") ) {
              pstmt = conn.prepareStatement(selectSql,
                                                                              ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                                                              ResultSet.CONCUR_READ_ONLY);
          } else {
              if( DBROConfig.getIsDBCursorSensitive())
                  pstmt = conn.prepareStatement(selectSql,
                          ResultSet.TYPE_SCROLL_SENSITIVE, 
                          ResultSet.CONCUR_READ_ONLY);
              else
                  pstmt = conn.prepareStatement(selectSql,
                          ResultSet.TYPE_SCROLL_INSENSITIVE, 
                          ResultSet.CONCUR_READ_ONLY);
          }
			// This value is the only one bound; limitTranDate, myNumber and tranPr are already
			// part of the SQL text.
			pstmt.setString(1, strStatus);            
            
            rs = pstmt.executeQuery();
            
            // The same single-pass trick as the priority pass: first() and last() record the
            // batch's bounding keys, then the cursor is left at the end.
            while(rs.next())
            {
                // 첫번째 key값을 알기 위해서 사용
                if(rs.first())
                {
                    td = getRecordSet.getEmData(rs, commSql, conn);
                    numFirst = String.valueOf(td.getTran_pr());     
                }
                
                // 마지막 key값을 알기위해서 사용
                if(rs.last())
                {
                    td = getRecordSet.getEmData(rs, commSql, conn);
                    numEnd = String.valueOf(td.getTran_pr());
                }                                    
            }
            
            rs.beforeFirst();        
            
            //전송할 Data가 있는 경우 사용할 Dataset을 획득
            if(numFirst.length() > 0 && numEnd.length() > 0)
            {                
                // The arguments "1" and "9" are fixed, whichever status value the second query
                // used.
                commSql.updateGetData(conn, numFirst, numEnd, "1", "9");
            }
            //Data를 획득
            while(rs.next())
            {
              //전송대상 File의 존재여부 Check
                if(isMMSFiles(rs)){
                    td = getRecordSet.getEmData(rs, commSql, conn);
                    sendList.add(td);
                }else{
                    // 전송대상 파일이 없는경우
                    td = new TransData();
                    td.setTran_pr(rs.getLong("tran_pr"));
                    td.setMms_seq(rs.getLong("mms_seq"));

                    //Update Error Status
                    commSql.updateErrRecord(conn, td);
                }
            }
        }catch(Exception e){
        	// The exception is logged and rethrown unchanged, and finally still closes the open
        	// result set and statement.
        	sendLogger.error("Exception : " + e.toString());
        	sendLogger.error("Exception Message : " + e.getMessage());
            throw e;
        }finally{
            if(rs    != null) rs.close();
            if(pstmt != null) pstmt.close();  
        }
        // The list holds only rows that passed isMMSFiles, the priority rows first, then those
        // from the second query.
        return sendList;
    }
    
    /*************************************************************************************************************************
    * Description : 전송 Data의 상태 알림
    * Parameter   : 
    * return      : 
    * Exception   :
    *************************************************************************************************************************/    
    public void getSendStatus(Connection conn, TransData td) throws Exception
    {
        // Passes the whole TransData to updateSendStatus, which decides which columns are written.
        commSql.updateSendStatus(conn, td);
    }

    /*************************************************************************************************************************
    * Description : 전송중인 Data를 Ready로 변경
    * Parameter   :
    * return      :
    * Exception   :
    *************************************************************************************************************************/
    public void resetSendStatus(Connection conn) throws Exception
    {
        // Delegates entirely to updateResetSendStatus; no rows or status values are chosen here.
        commSql.updateResetSendStatus(conn);
    }

    /*************************************************************************************************************************
    * Description : MMS인 경우 전송파일의 존재 여부 Check
    * Parameter   :
    * return      :
    * Exception   :
    *************************************************************************************************************************/
    public boolean isMMSFiles(ResultSet rs) throws Exception
    {
        // Starts true, so every row whose tran_type is not 6 passes without any file check.
        boolean ret = true;
        
        // MMS인 경우 전송 가능한 Multi Image File여부 Check
        if(StringUtil.null2zero(rs.getString("tran_type")) == 6)
        {   
            // 첨부파일의 존재 여부
            if(ret && 0 < StringUtil.null2void(rs.getString("file_type1")).length() )
            {
                // A slot is checked only when its file_typeN is non-empty, and ret is tested
                // first, so checking stops at the first missing file: with slots 1 and 3 set and
                // file 1 missing, the result is false and file 3 is never looked at.
                ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name1")));
                if(!ret)
                {
                	sendLogger.info("");
                	sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
                	sendLogger.info(" file_name1 : " + StringUtil.null2void(rs.getString("file_name1")) + " Can Not Find!!");
                }
            }

            // Same check for slot 2, reached only while every earlier filled slot had its file
            // present.
            if(ret && 0 < StringUtil.null2void(rs.getString("file_type2")).length() )
            {
                ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name2")));
                if(!ret)
                {
                	sendLogger.info("");
                	sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
                	sendLogger.info(" file_name2 : " + StringUtil.null2void(rs.getString("file_name2")) + " Can Not Find!!");
                }
            }
            // Slot 3, with the same short-circuit on ret.
            if(ret && 0 < StringUtil.null2void(rs.getString("file_type3")).length() )
            {
                ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name3")));
                if(!ret)
                {
                	sendLogger.info("");
                	sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
                	sendLogger.info(" file_name3 : " + StringUtil.null2void(rs.getString("file_name3")) + " Can Not Find!!");
                }
            }
            // Slot 4, with the same short-circuit on ret.
            if(ret && 0 < StringUtil.null2void(rs.getString("file_type4")).length() )
            {
                ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name4")));
                if(!ret)
                {
                	sendLogger.info("");
                	sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
                	sendLogger.info(" file_name4 : " + StringUtil.null2void(rs.getString("file_name4")) + " Can Not Find!!");
                }
            }
            // Slot 5 is the last slot read; columns beyond file_name5 are never checked.
            if(ret && 0 < StringUtil.null2void(rs.getString("file_type5")).length() )
            {
                ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name5")));
                if(!ret)
                {
                	sendLogger.info("");
                	sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
                	sendLogger.info(" file_name5 : " + StringUtil.null2void(rs.getString("file_name5")) + " Can Not Find!!");
                }
            }           
        }
        
        // False sends the row to updateErrRecord in getSendData instead of into the send list.
        return ret;
    }
}

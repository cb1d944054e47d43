/*
 * Records a gateway's delivery result for one message by updating that message's row in a table.
 * The constructor picks an ICommonSQL implementation from the configured database name and has it
 * check for, or create, the table. updateResult reads a received packet (a Hashtable with KEY,
 * CODE, DATA, DATE, NET and LINECODE entries) and gets status and result codes from
 * getReceiveErrorCode. It makes the date 14 characters long, then reformats it for the target
 * database and binds everything into the update statement. The date formatters depend on that
 * 14-character form, and the now field is overwritten on every updateResult call.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DBROReceiverDB extends Thread {
	Logger  recvLogger = DBROConfig.getLogFactory().getMaryLogger();
	
	String  msgName;
	
    ICommonSQL commSql = null;
	
	/**
	 * Values for the status column; getReceiveErrorCode starts every result at RECV_DONE and
	 * lowers it to SEND_DONE only in the configured case near its end.
	 */
	public static String TRAN_STATUS_READY     = "1" ;
	public static String TRAN_STATUS_SEND_DONE = "2" ;
	public static String TRAN_STATUS_RECV_DONE = "3" ;
	
	GetEMRecordSet getRecordSet = new GetEMRecordSet();
	
	int   successCnt = 0;
	
	/**
	 * Current time as yyyyMMddHHmmss from the latest updateResult call; it is used as the date
	 * whenever a packet has no DATE.
	 */
	String now               = "";
	
	/**
	 * The connection is used only for the table check here and is not stored; later calls take
	 * their own connection.
	 */
	public DBROReceiverDB( java.sql.Connection conn ) {
		
		String  dbName = DBROConfig.getDbName();
		
		/**
		 * DB Table Name 설정 
		 */
		msgName = DBROConfig.getMsgData();
		
		/**
		 * 수신 Update Query 설정 
		 */
		if( dbName.toUpperCase().equals( "ORACLE" ) ) {
			commSql = new OracleCommonSQLImpl();
			recvLogger.info( "RECV Set Query->Oracle Query option!" );
		} else if( dbName.toUpperCase().equals( "MYSQL" ) ) {
			commSql = new MySQLCommonSQLImpl();
			recvLogger.info( "RECV Set Query->MySQL Query option!" );
		} else if( dbName.toUpperCase().equals( "MSSQL" ) ) {
			commSql = new MSSQLCommonSQLImpl();
			recvLogger.info( "RECV Set Query->MSSQL Query option!" );
		} else if( dbName.toUpperCase().equals( "INFORMIX" ) ) {
			commSql = new InformixCommonSQLImpl();
			recvLogger.info( "RECV Set Query->INFORMIX Query option!" );
		} else if( dbName.toUpperCase().equals( "SYBASE" ) ) {
			commSql = new SybaseCommonSQLImpl();
			recvLogger.info( "RECV Set Query->SYBASE Query option!" );
		} else if( dbName.toUpperCase().equals( "DB2" ) ) {
			commSql = new DB2CommonSQLImpl();
			recvLogger.info( "RECV Set Query->DB2 Query option!" );
		} else {
			commSql = new OracleCommonSQLImpl();
			recvLogger.info( "RECV Set Query->Default Oracle Query option!" );
		}
		// A failure while checking or creating the table is only logged, so construction still
		// succeeds and the error only shows up later when queries run.
		try {
			commSql.isTableAndMakeTable( conn, DBROConfig.isRecordMove() );			
		} catch( Exception e ) {
			recvLogger.error(e.getMessage(),e);
		}
		
	}

	public String updateResult(java.sql.Connection conn, Hashtable recvPacket) throws Exception{
		// The row key is the last "_"-separated piece of KEY, so "X_Y_123" gives "123", which is
		// then passed through StringUtil.getIsNumber.
		String key = (String)recvPacket.get("KEY");
		StringTokenizer st = null;
		String[] keySplit = key.split("_");
		String tranPr = keySplit[keySplit.length-1];
		tranPr = StringUtil.getIsNumber(tranPr);
		PreparedStatement pstmt = null;
		String tranDt = "";
		String tranNet = "";
		String status = "";
		String errStatus = "";
		String linecode = "";
		String updateSQL = "";
		try {
			// The result has the form "status|errStatus|CODE"; only the first two tokens are read.
			// Both are always non-empty, so neither nextToken call runs out of tokens.
			st = new StringTokenizer(getReceiveErrorCode( recvPacket ), "|");
			status = st.nextToken();
			errStatus = st.nextToken();
			SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
			now = dateFormat_.format(new Date());
			if(recvPacket.get("DATE") != null && !recvPacket.get("DATE").equals("")){
				tranDt = (String)recvPacket.get("DATE");
			}else{
				tranDt = now;
			}
			// A missing or empty NET is stored as the placeholder "XXX".
			if(recvPacket.get("NET") != null && !recvPacket.get("NET").equals("")){
				tranNet = (String)recvPacket.get("NET");
			}else{
				tranNet = "XXX";
			}
			// yyyyMMddHHmmss 14자리로 맞춤
			if(tranDt.length() < 14){
				tranDt = StringUtil.paddingZero( tranDt, 14 );
			}else if(tranDt.length() > 14){
				tranDt = tranDt.substring(0, 14);
			}
			recvLogger.debug("The date when gateway has send message to commonication server is ==> " + tranDt);
			if(recvPacket.get("LINECODE") != null && !recvPacket.get("LINECODE").equals("")){
				linecode = (String)recvPacket.get("LINECODE");
			}else{
				linecode = "";
			}
				// The parameters bound below follow the order status, date, errStatus, net,
				// optional linecode, key, so the query returned here must list its placeholders in
				// that order.
				updateSQL = commSql.getRecvUpdateQuery( status, tranDt, errStatus, tranPr, tranNet, linecode);
				recvLogger.debug("");
				recvLogger.debug(" Pr["+tranPr+"], TABLE["+updateSQL+"]");
				pstmt = conn.prepareStatement(updateSQL);
				// This reformatting runs after the query is built, so only the bound value
				// changes. MSSQL, DB2 and Informix get "yyyy-MM-dd HH:mm:ss", Sybase gets
				// "yyyyMMdd HH:mm:ss", and any other database gets the raw 14 digits.
				if(DBROConfig.getDbName().toUpperCase().equals("MSSQL")){
					tranDt = this.mssqlDate(tranDt);
				}else if(DBROConfig.getDbName().toUpperCase().equals("DB2")){
					tranDt = this.convertDB2Date(tranDt);
				}else if(DBROConfig.getDbName().toUpperCase().equals("INFORMIX")){
					tranDt = this.informixDate(tranDt);
				}else if(DBROConfig.getDbName().toUpperCase().equals("SYBASE")){
					tranDt = this.sybaseDateTimeFormat(tranDt);
				}

				int paramIndex = 1;
				pstmt.setString(paramIndex++, status);
				pstmt.setString(paramIndex++, tranDt);
				pstmt.setString(paramIndex++, errStatus);
				pstmt.setString(paramIndex++, tranNet);
				
				// LINECODE 갱신 컬럼이 설정된 경우에만 파라미터 추가
				if( !DBROConfig.getLineCode_Upt_Col().equalsIgnoreCase("") ) {
					pstmt.setString(paramIndex++, linecode);
				}
				
				// Sybase binds the key as a number, so a key that Long.parseLong cannot read
				// throws NumberFormatException out of updateResult.
				if(DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
					pstmt.setLong(paramIndex++, Long.parseLong(tranPr));
				} else {
					pstmt.setString(paramIndex++, tranPr);
				}
				pstmt.executeUpdate();
				recvLogger.debug(" update data status from 2 to 3 ...");
		} finally {
			// Only the statement is closed here; the connection belongs to the caller and stays
			// open.
			if( pstmt !=null ) {
				pstmt.close();
			}
		}
		return errStatus;
	}

	/**
	 * <pre>
	 * MGateWay 결과 코드 변환
	 * 
	 * 100 -> 전송 성공.                 -> 0
	 * 400 -> Send Error.    DATA '/' 앞 값 0~4  -> 1, A, B, C, D
	 * 410 -> Receive Error. DATA '/' 앞 값 0~12 -> 2, a ~ l
	 * 그 외                             -> z
	 * 
	 * 반환값 : status|errStatus|CODE
	 * </pre>
	 **/
	public String getReceiveErrorCode( Hashtable recvPacket ) throws Exception {
		
		// Worked example: CODE "410" with DATA "5/..." takes the prefix "5" before the slash, maps
		// it to "e", and returns "3|e|410".
		String status    = TRAN_STATUS_RECV_DONE;
		String errStatus = "";
		String compareCode = "";
		if(recvPacket.get("CODE") != null){
			compareCode = (String)recvPacket.get("CODE");
		}
		int charIdx = 0;
		String compareData = "";
		
		// With no DATA entry, charIdx stays 0, so the prefix is "" and any 400 or 410 code maps to
		// "z". If DATA has no '/', indexOf returns -1 and substring throws, which propagates to
		// updateResult.
		if(recvPacket.get("DATA") != null){
			compareData = (String)recvPacket.get("DATA");
			charIdx = compareData.indexOf('/');
		}
		
		recvLogger.debug("Received PR   : "+recvPacket.get("KEY"));
		recvLogger.debug("Received CODE : "+recvPacket.get("CODE"));
		recvLogger.debug("Received DATA : "+recvPacket.get("DATA"));
		// A CODE missing from the packet is compared as "" and lands in the final else branch as
		// "z".
		if (compareCode.equals("100")) {
			// 전송성공
			errStatus = "0";
		} else if (compareCode.equals("400")) {	//  Send Fail
			if( compareData.substring(0, charIdx).equals("0") ) {
				errStatus = "1";
			} else if( compareData.substring(0, charIdx).equals("1") ) {
				errStatus = "A";
			} else if( compareData.substring(0, charIdx).equals("2") ) {
				errStatus = "B";
			} else if( compareData.substring(0, charIdx).equals("3") ) {
				errStatus = "C";
			} else if( compareData.substring(0, charIdx).equals("4") ) {
				errStatus = "D";
			} else {
				errStatus = "z";
			}
		} else if (compareCode.equals("410")){	//Recv Error
				if( compareData.substring(0, charIdx).equals("0") ) {
					errStatus = "2";
				} else if( compareData.substring(0, charIdx).equals("1") ) {
					errStatus = "a";
				} else if( compareData.substring(0, charIdx).equals("2") ) {
					errStatus = "b";
				} else if( compareData.substring(0, charIdx).equals("3") ) {
					errStatus = "c";
				} else if( compareData.substring(0, charIdx).equals("4") ) {
					errStatus = "d";
				} else if( compareData.substring(0, charIdx).equals("5") ) {
					errStatus = "e";
				} else if( compareData.substring(0, charIdx).equals("6") ) {
					errStatus = "f";
				} else if( compareData.substring(0, charIdx).equals("7") ) {
					errStatus = "g";
				} else if( compareData.substring(0, charIdx).equals("8") ) {
					errStatus = "h";
				} else if( compareData.substring(0, charIdx).equals("9") ) {
					errStatus = "i";
				} else if( compareData.substring(0, charIdx).equals("10") ) {
					errStatus = "j";
				} else if( compareData.substring(0, charIdx).equals("11") ) {
					errStatus = "k";
				} else if( compareData.substring(0, charIdx).equals("12") ) {
					errStatus = "l";
				} else {
					errStatus = "z";
				}
		} else {
			errStatus = "z";
		}
		// With this option on, receive result "f" or "2" keeps status at SEND_DONE. For example,
		// CODE "410" with DATA "0/..." returns "2|2|410" instead of "3|2|410".
		if(DBROConfig.isOnLGUMMS()){
			if((errStatus.equals("f") || errStatus.equals("2"))){
				status = TRAN_STATUS_SEND_DONE;
			}
		}
		recvLogger.info( "PR[" + recvPacket.get("KEY")  + "] "
				    + "RSLT[" + errStatus                       + "] "
                    + "DATE[" + recvPacket.get("DATE")  + "] "
                    + "CODE[" + recvPacket.get("CODE")  + "] "
                    + "DATA[" + recvPacket.get("DATA")  + "]");
		return status+"|"+errStatus+"|"+compareCode;
	}
	
	/**
	 * Uses the message table lookup as a liveness check on the connection; any exception from
	 * isTable reaches the caller.
	 */
	public void connectionPing( Connection conn ) throws Exception {
		recvLogger.debug("DBro DB Connection Ping");
		commSql.isTable(conn, msgName );
	}
	
	/**
	 * Reads fixed positions 0 to 14 of a yyyyMMddHHmmss string and returns "yyyy-MM-dd HH:mm:ss";
	 * input shorter than 14 characters throws StringIndexOutOfBoundsException.
	 */
	public String mssqlDate(String msDate){
		StringBuffer ret = new StringBuffer();
		ret.append(msDate.substring(0,4)).append("-");
		ret.append(msDate.substring(4,6)).append("-");
		ret.append(msDate.substring(6,8));
		ret.append(" ");
		ret.append(msDate.substring(8,10)).append(":");
		ret.append(msDate.substring(10,12)).append(":");
		ret.append(msDate.substring(12,14));
		return ret.toString();
	}

	/**
	 * Produces the same "yyyy-MM-dd HH:mm:ss" layout as mssqlDate, with the same 14-character
	 * requirement.
	 */
	public String convertDB2Date(String db2Date){
		StringBuffer ret = new StringBuffer();
		ret.append(db2Date.substring(0,4));
		ret.append("-").append(db2Date.substring(4,6));
		ret.append("-").append(db2Date.substring(6,8));
		ret.append(" ").append(db2Date.substring(8,10));
		ret.append(":").append(db2Date.substring(10,12));
		ret.append(":").append(db2Date.substring(12,14));
		return ret.toString();
	}
	
	public String informixDate(String informixDate){
		StringBuffer ret = new StringBuffer();
		ret.append(informixDate.substring(0,4)).append("-");
		ret.append(informixDate.substring(4,6)).append("-");
		ret.append(informixDate.substring(6,8));
		ret.append(" ");
		ret.append(informixDate.substring(8,10)).append(":");
		ret.append(informixDate.substring(10,12)).append(":");
		ret.append(informixDate.substring(12,14));
		return ret.toString();
	}

	/**
	 * Keeps the eight date digits without dashes and adds only the time separators, giving
	 * "yyyyMMdd HH:mm:ss".
	 */
	public String sybaseDateTimeFormat(String sybaseDatetime){
		StringBuffer tempDate = new StringBuffer();
		tempDate.append(sybaseDatetime.substring(0, 8));
		tempDate.append(" "+sybaseDatetime.substring(8, 10));
		tempDate.append(":"+sybaseDatetime.substring(10, 12));
		tempDate.append(":"+sybaseDatetime.substring(12, 14));
		return tempDate.toString();
	}
}

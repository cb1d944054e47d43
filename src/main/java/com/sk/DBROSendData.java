package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;
import com.sk.db.TransData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Polls DBROSenderDB for pending TransData into a static list that getSendDataQue() hands out one
 * item at a time. conn, senderDB and sendList are static, so a new instance replaces them for all
 * callers.
 */
public class DBROSendData extends Thread{
	
	private static Connection			conn;
	private static DBROSenderDB senderDB;
	DBROSendData		sendData = this;
	
	/**
	 * true while either run() or getSendDataQue() is working on sendList. Each side skips its work
	 * while the other holds it.
	 */
	private static boolean isQueInUse		= false; //발송 큐 사용 중 여부
	private static TransData		td;
	private static List 			sendList;

	//Ping Field
	String connectionPingTime	= "0";
	long   connectionPingTerm 	= 0;
	
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss"); //SimpleDateFormat:구문해석기
	
	static Logger dataLogger = DBROConfig.getLogFactory().getJesusLogger();
	
	public DBROSendData() throws Exception{
		createConnection();
		
		dataLogger.info("");
		dataLogger.info("[SendData] Run");
		
		senderDB = new DBROSenderDB(conn, 1);
		

		setSendDataQue(false);

	}
	
	//Thread Method//
	public void run(){ 
		String now		= "";
		Date sDate = new Date();
		Date eDate = new Date();
		/*스레드가 종료 되지 않았을 경우 해당 코드를 수행하게 되어 있다.*/
		while( !Thread.currentThread().isInterrupted() ) {
			try{
				synchronized(this){
					if(!isSendDataQue()){ //큐를 사용 중이 아닐 때
						setSendDataQue(true); //큐 사용 시작
						// Refills only when the list is empty, after a 1 s pause between DB polls.
						if(sendList == null ||sendList.size() <= 0){//비어있으면 여기 들어옴
							Thread.sleep(1000);
							sendList	= senderDB.getSendData(conn, "");
						}
						
						now		= dateFormat_.format(new Date());
						
						if( getConnectionPingTime().equals("0") )
							setConnectionPingTime(now); //비교할 current 설정
						
						
						sDate = dateFormat_.parse( getConnectionPingTime() );//마지막으로 로그를 남긴 시간
						eDate = dateFormat_.parse( now );
						connectionPingTerm	= (eDate.getTime() - sDate.getTime())/1000; 

						// Every 60 s the queue size is logged. Here connectionPingTime marks the
						// last log, not a DB ping.
						if( connectionPingTerm >= 60 ){//1분마다 큐 크기 기록
							dataLogger.info("");
							dataLogger.info("Que Size : " + sendList.size() + "건");
							setConnectionPingTime( dateFormat_.format(new Date()) );
						}
		
						setSendDataQue(false); //큐 사용 해제
					
					}
				}
				
				Thread.sleep(200); 
			}catch(Exception e){
				dataLogger.error("To SendData Exception has occurred Reconnect...");
				dataLogger.error(e.getMessage());
				dataLogger.error(e.toString());
				try{
					sleep( (5*1000) );
				}catch(Exception ie){}
			// Any exception ends the thread after 5 s. The list is then cleared and the busy flag
			// released.
			break;}
		}
		
		try{
			setSendDataClear(); //초기화시키자.
			setSendDataQue(false); //큐 사용 해제
			conn.close();
			dataLogger.info("SendData Closed DB Connection");
			
		}catch(Exception e){
			dataLogger.error("Exception Catched in DB Polling. ");
			dataLogger.error(e.getMessage());
			dataLogger.error(e.toString());
		}
		
		dataLogger.info("SendData Thread END...");
	}
	
	/**
	 * Returns null both when the list is busy and when it is empty. Callers cannot tell these
	 * apart.
	 */
	public static synchronized TransData getSendDataQue() throws Exception{ 
		if(!isSendDataQue()){//큐를 사용 중이 아닐 때만 꺼낸다
			
			setSendDataQue(true);
			try{
				if(sendList!=null && sendList.size()!=0){
				
					td = (TransData)sendList.get(0);

					// getSendStatus runs on the head item before it is removed, so if it throws, the
					// item stays at the head; the busy flag is released all the same.
					senderDB.getSendStatus(conn, td);
				
					sendList.remove(0);
				
				} else td = null; //sendlist가 null일때 td를 건드리면 안되니까
			}finally{
				setSendDataQue(false);
			}
			
		} else td = null;
		
		return td;
	}

	public static synchronized boolean isSendDataQue(){ 
		return isQueInUse;
	}
	
	public static synchronized void setSendDataQue(boolean isSendDataQue){
		isQueInUse = isSendDataQue;
	}
	
	public static synchronized void setSendDataClear() throws Exception{
		if(sendList!=null){ //보낼 리스트 비우기
			sendList.clear();
		}
	}
	
	
//	StartedThread Method//
	public void createConnection() throws Exception{
		//기존에 생성된 Connection이 남아있는 경우 제거하는 부분
		if (conn != null){//현재 커넥션이 살아있는지 확인
			if (! conn.isClosed()){ //살아있다면 죽인다
				conn.close();
			}
		    conn = null;
		}
		
		while(true){
			try{
			    conn = DriverManager.getConnection(
			    		DBROConfig.getDbUrl(),DBROConfig.getDbUserid(), DBROConfig.getDbPassword() );
			}
			catch (SQLException e)
			{
			    dataLogger.info("");
			    dataLogger.info("SQLException : " + e.getMessage());
			    dataLogger.info("SQLState : " + e.getSQLState());
				dataLogger.info("VendorError : " + e.getErrorCode()); 
			}
			catch(Exception e)
			{
			    dataLogger.info("DB Create Connection don't!!!");
			    dataLogger.info(e.getMessage());
			    dataLogger.info(e.toString());
			}

			if(conn != null)
				break;
			
			dataLogger.info("");
			dataLogger.info("Sleep Time " + DBROConfig.getThreadSleepTime() + " Second");
			dataLogger.info("");
			// getThreadSleepTime() is in seconds; 3 gives a 3000 ms wait.
			sleep(1000*DBROConfig.getThreadSleepTime()); //재접속 대기 시간
		}
	}
////////////////////////다른 메소드///////////////////
	public DBROSendData getSendData() { return sendData; }
	
	public void setSendData(DBROSendData sendData) { this.sendData = sendData; }
	

	public String getConnectionPingTime() {
		return connectionPingTime;
	}

	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}

}

/*
 * Runs a receiving thread for the LGUMMS link. It holds a database connection and a socket session
 * built from the single LGUMMS host entry in DBROConfig, stores each received packet through
 * DBROReceiverDB and acknowledges it over the socket. The constructor connects to the database and
 * then the socket, each retried every 5 seconds while it fails. In run, each pass checks the idle
 * keep-alive ping, pings the database on the configured interval and then polls once, with
 * emptyFirstTime and pingPongCnt carrying idle and ping state between passes. The first exception
 * ends the loop, after which the connection and socket are closed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROReceiverDB;
import com.sk.sock.DBRORecvTransferLGUMMS;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class DBROReceiverLGUMMS extends Thread{
	
	int threadNumber; //스레드 번호
	Connection			conn;
	DBRORecvTransferLGUMMS	receiverSockLGUMMS; //통신 위한 객체
	DBROReceiverDB receiverDB;
	/**
	 * The thread sendPing interrupts when a ping falls due while the count is not 0; only
	 * setReceiver replaces this default.
	 */
	DBROReceiverLGUMMS receiver = this;
	
	Logger recvLogger = DBROConfig.getLogFactory().getMaryLogger();//로거 정보
	
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");//SimpleDateFormat:구문해석기

	boolean pingFlag			= false;
	/**
	 * Outstanding ping count; within this class only resetPingPongCnt, after a successful socket
	 * connect, returns it to 0.
	 */
	int pingPongCnt				= 0;
	/**
	 * Empty after a packet arrives; otherwise the time idleness began, moved forward to each
	 * ping's send time.
	 */
	String emptyFirstTime		= "";
	/**
	 * Sentinel "0" until run stores its first pass time, from which the DB ping interval is
	 * counted.
	 */
	String connectionPingTime	= "0";
	long   connectionPingTerm 	= 0;
	
	/**
	 * 핑을 보내는 메소드이다.
	 * @param mode "REAL"이면 경과 시간을 계산하고, 그 외에는 바로 핑 조건을 만족시킨다.
	 * @throws Exception 각종 예외처리
	 */
	public void sendPing(String mode) throws Exception{
		
		// A received packet empties the idle time, so no ping is sent while packets keep arriving.
		if(!getEmptyFirstTime().equals("")){
			
			long pingTerm = 0;
			Date sDate	= null;
			Date eDate	= null;
			String now	= dateFormat_.format(new Date());
			
			sDate = dateFormat_.parse(getEmptyFirstTime()); //주어진 텍스트를 Date 객체로 반환
			eDate = dateFormat_.parse(now);
			
			if(mode.toUpperCase().equals("REAL")){
				// Times are compared at whole-second precision; an idle start 45 seconds back
				// yields 45, past the 30-second threshold.
				pingTerm = (eDate.getTime() - sDate.getTime())/1000;
			} else {
				// Any other mode treats the threshold as reached.
				pingTerm = 30;
			}
			
			if( pingTerm >= 30 ){
				if( getPingPongCnt() == 0 ){
					recvLogger.debug("Send thread ping time : " + now);
					receiverSockLGUMMS.sendPing("10002");
					
					// Adding 1 makes the count 1 from 0, and the new idle time spaces the next
					// ping a further 30 idle seconds away.
					setPingPongCnt(1);
					setEmptyFirstTime(now);
					
				} else {
					recvLogger.error("At send line That of Ping and Pong count signal is not correct ... ");
					// When the receiver is this running thread, its interrupt flag makes the next
					// sleep throw InterruptedException immediately, ending run's loop.
					getReceiver().interrupt();
					sleep(5000);
				}
			}
		}
	}
	
	public DBROReceiverLGUMMS( ThreadGroup tGroup, String tName, int tNumber ) throws Exception{
		super( tGroup, tName ); //첫번째 매개변수 : 스레드가 속할 스레드 그룹과 두번째 매개변수, 스레드의 이름을 인수로 받는 Thread 클래스의 생성자 메소드를 호출합니다.
		setThreadNumber( tNumber );
		recvLogger.info("");
		recvLogger.info("[" + tGroup.getName() + "]");

		// The connection is opened before receiverDB, which is built on it.
		createConnection();
		
		recvLogger.info("[ DB DRIVER ] SUCCESS TO GET RECV DB CONNECTION");
		receiverDB  = new DBROReceiverDB(conn);
		
		try{
			createSocket();
		}catch(Exception e){
			// If the socket cannot be set up, the connection is closed and the exception rethrown,
			// leaving nothing open.
			conn.close();
			throw e;
		}
	}
	
	//Method Of Socket
//	StartedThread Method//
	public void createConnection() throws Exception{
		
		//기존에 생성된 Connection이 남아있는 경우 제거하는 부분
		if (conn != null){
			if (! conn.isClosed()){
				conn.close();
			}
		    conn = null;
		}
		
		// Failures are logged and retried forever; the method returns only once conn is non-null,
		// or ends when the sleep throws.
		while(true){
			try{
			    conn = DriverManager.getConnection(
			    		DBROConfig.getDbUrl(),DBROConfig.getDbUserid(), DBROConfig.getDbPassword() );
			}
			catch (SQLException se)
			{
				recvLogger.error("[" + receiver.getName() + "]");
				recvLogger.error("[" + receiver.getName() + "] SQLException : " + se.getMessage());
				recvLogger.error("[" + receiver.getName() + "] SQLState : " + se.getSQLState());
				recvLogger.error("[" + receiver.getName() + "] VendorError : " + se.getErrorCode());
			}
			catch(Exception e)
			{
				recvLogger.error("[" + receiver.getName() + "] DB Create Connection don't!!!");
				recvLogger.error("[" + receiver.getName() + "] " + e.getMessage(), e);
			}
	
			if(conn != null)
				break;
			
			recvLogger.info("[" + receiver.getName() + "]");
			recvLogger.info("[" + receiver.getName() + "] Sleep");
			recvLogger.info("[" + receiver.getName() + "]");

			// The static Thread.sleep blocks the caller, which during construction is the creating
			// thread.
			sleep(5000);	//재접속 대기 시간
		}
	}
	
	//소켓을 생성하는 메소드
	public void createSocket() throws Exception{
		
		// Releases the old transfer before a fresh one bound to this receiver takes its place.
		if(receiverSockLGUMMS != null) //스레드가 소켓을 가지고 있는지 유무 확인.
			receiverSockLGUMMS.destoryCall();
		
		receiverSockLGUMMS = null; //설정값 초기화
		receiverSockLGUMMS = new DBRORecvTransferLGUMMS(this);
		
		boolean flag = false;
		
		// Host selection does not depend on the thread number; every instance uses the same LGUMMS
		// entry.
		String[] hostInfoData	= DBROConfig.getHostInfoLGUMMS();
		
		String  ServerIP  = hostInfoData[0].toString(); //서버 IP
	    String  ServerPort  = hostInfoData[1].toString(); //서버 Port
	    String  ClientID 	= hostInfoData[2].toString(); //ID
	    String  ClientPWD 	= hostInfoData[3].toString(); //PWD
	   
	    if (ServerIP == null) throw new Exception("Null Value(HostInfo[0]): Server IP"); //서버 IP가 없을 시 오류 발생
	    if (ServerPort == null) throw new Exception("Null Value(HostInfo[1]): Server Port");//서버 Port가 없을 시 오류 발생
	    if (ClientID == null) throw new Exception("Null Value(HostInfo[2]): id");//ID가 없을 시 오류 발생
	    if (ClientPWD == null) throw new Exception("Null Value(HostInfo[3]): pwd");//PWD가 없을 시 오류 발생
		
		while(true){
			// Unlimited retries every 5 seconds while createTransfer returns false; a non-numeric
			// port throws NumberFormatException out of the method.
			flag = receiverSockLGUMMS.createTransfer( ServerIP, Integer.parseInt(ServerPort), ClientID, ClientPWD );
			if(flag){
				// Each new session starts with the ping count at 0.
				resetPingPongCnt();
				break;
			}
			sleep(5000);
		}
		
	}
	
	//Thread Methods
	public void run(){
		
		String threadNow	= dateFormat_.format(new Date());
		
		setPingFlag(true);
		String now			= "";
		Date sDate = new Date();
		Date eDate = new Date();
		
		//예외가 발생하면 잠시 대기 후 루프를 빠져나가 스레드를 종료한다.
		while( !Thread.currentThread().isInterrupted() ){
			try{
				// The ping check comes before each poll and relies on idle time recorded by
				// earlier empty polls.
				sendPing("REAL");
				//------------------------------------------------------
				
				now		= dateFormat_.format(new Date());
				
				if( getConnectionPingTime().equals("0") )
					setConnectionPingTime(now);
				
				sDate = dateFormat_.parse( getConnectionPingTime() ); //before
				eDate = dateFormat_.parse( now ); //now
				connectionPingTerm	= (eDate.getTime() - sDate.getTime())/1000;//마지막 DB 핑 이후 경과 시간(초)

				// With a configured term of 60 and the last DB ping 61 seconds back, a ping is
				// sent and the clock restarts after it.
				if( connectionPingTerm >= DBROConfig.getDBPingTime() ){
					receiverDB.connectionPing( conn );
					setConnectionPingTime( dateFormat_.format(new Date()) );
				}
				//------------------------------------------------------
				Hashtable packet = receiverSockLGUMMS.recvMsg();
				
				if( packet == null || packet.isEmpty() ){
					threadNow = dateFormat_.format(new Date());
										
					// Later empty polls keep the first idle time so sendPing sees the full idle
					// span.
					if(getEmptyFirstTime().equals(""))
						setEmptyFirstTime(threadNow);
					recvLogger.debug("Trere're no recordset..... : " + threadNow);
				}
				else {
					
					// Clearing the idle time disables sendPing until the next empty poll.
					setEmptyFirstTime("");
					recvLogger.debug("Trere're recordeset : " + threadNow);
					// The store result is not used here; the ack is sent only after updateResult
					// returns, so a storing failure skips the ack and ends the loop.
					receiverDB.updateResult(conn, packet);
					
					receiverSockLGUMMS.sendReportAck((String)packet.get("KEY"), (String)packet.get("CODE"), (String)packet.get("DATA"));
				}
			}
			catch(InterruptedException ie){
				// Every handler pauses 5 seconds and breaks out, so the thread ends and releases
				// its connection and socket.
				recvLogger.error("To Receiver java.net.InterruptedException has occurred Reconnect...");
				recvLogger.error(ie.getMessage(), ie);
				try{
					sleep( (5*1000) );
				}catch(Exception e){}
				break;
			}
			catch(ConnectException ce){
				recvLogger.error("To Receiver java.net.ConnectException has occurred Reconnect...");
				recvLogger.error(ce.getMessage(), ce);
				try{
					sleep( (5*1000) ); 
				}catch(Exception e){}
				break;
			}
			catch(SocketException se){
				recvLogger.error("To Receiver java.net.SocketException has occurred Reconnect...");
				recvLogger.error(se.getMessage(), se);
				try{
					sleep( 5*1000 );
				}catch(Exception e){}
				break;
			}
			catch(SQLException sqle){
				recvLogger.error("DB Connnection error... ");
				recvLogger.error(sqle.getMessage(), sqle);
				recvLogger.error("DBRO Receiver Restart...");
				try{
					sleep( 5*1000 );
				}catch(Exception e){}
				break;
			}
			catch(Exception e){
				recvLogger.error("Exception Happened Receiverer Restart... ");
				recvLogger.error(e.getMessage(), e);
				try{
					sleep( 5*1000 );
				}catch(Exception ie){}
				break;
			}
		}

		//DB Connection Close, this thread is terminated!
		try {
			// The socket is closed even when close() fails.
			try {
				conn.close();
				recvLogger.info("Receiver Closed DB Connection");
			} finally {
				receiverSockLGUMMS.destoryCall();
			}
		} catch (Exception e) {
			recvLogger.error(e.getMessage(), e);
		}
		
		recvLogger.info("RECV Thread End...");
	}
	
	//Other Methods
	public DBROReceiverLGUMMS getReceiver(){ return receiver; }
	

	/**
	 * Replaces the thread that sendPing interrupts.
	 */
	public void setReceiver(DBROReceiverLGUMMS receiver){ this.receiver = receiver; }

	public int getPingPongCnt() { return pingPongCnt; }
	
	public void setPingPongCnt(int pingPongCnt) {
		// Increments instead of assigning; a count of 0 plus 1 becomes 1.
		this.pingPongCnt += pingPongCnt;
	}
	
	public void resetPingPongCnt() { this.pingPongCnt = 0; }
	
	public String getEmptyFirstTime() { return emptyFirstTime; }

	public void setEmptyFirstTime(String emptyFirstTime) {
		this.emptyFirstTime = emptyFirstTime;
	}

	public boolean isPingFlag() { return pingFlag; }

	public void setPingFlag(boolean pingFlag) { this.pingFlag = pingFlag; }

	public int getThreadNumber() { return threadNumber; }

	public void setThreadNumber(int tNumber) { this.threadNumber = tNumber; }

	public String getConnectionPingTime() {
		return connectionPingTime;
	}

	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}
}

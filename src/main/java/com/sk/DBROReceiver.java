/*
 * Runs one receiving thread that holds a database connection and a socket session, reads incoming
 * report packets, stores each through DBROReceiverDB and acknowledges it over the socket. The
 * constructor opens the database connection first and then the socket, each retried every 5
 * seconds while it fails. run loops until the thread is interrupted. Each pass lets sendPing send
 * a keep-alive after idle time, pings the database on the configured interval, then polls for one
 * packet. emptyFirstTime and pingPongCnt carry idle and ping state between passes. The first
 * exception ends the loop, and the connection and socket are then closed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROReceiverDB;
import com.sk.file.TranPrCheck;
import com.sk.sock.DBRORecvTransfer;
import com.sk.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class DBROReceiver extends Thread{
	
	/**
	 * Chooses, through StringUtil.getHostIndex, which configured host entry createSocket connects
	 * to.
	 */
	int threadNumber;
	Connection			conn;
	DBRORecvTransfer	receiverSock; //소켓 객체 
	DBROReceiverDB receiverDB;
	/**
	 * The thread sendPing interrupts on a ping-count mismatch; it starts as this object and only
	 * setReceiver changes it.
	 */
	DBROReceiver receiver = this;
	DBROSenderLGUMMS senderLGUMMS;
	private TranPrCheck	tranPrCheck;
	
	Logger recvLogger = DBROConfig.getLogFactory().getMaryLogger();//로거 정보
	
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");//SimpleDateFormat:구문해석기

	boolean pingFlag			= false;
	/**
	 * Pings sent and not yet cleared; in this class only resetPingPongCnt, after a socket
	 * connects, puts it back to 0.
	 */
	int pingPongCnt				= 0;
	/**
	 * Empty while the last poll brought a packet; otherwise the time of the first empty poll,
	 * later moved to each ping's send time.
	 */
	String emptyFirstTime		= "";
	/**
	 * "0" means no DB ping time yet; run replaces it with the current time on its first pass, so
	 * the first DB ping waits a full interval.
	 */
	String connectionPingTime	= "0";
	long   connectionPingTerm 	= 0;
	
	/**
	 * 핑을 보내는 메소드이다.
	 * @param mode "REAL"이면 경과 시간을 계산하고, 그 외에는 바로 핑 조건을 만족시킨다.
	 * @throws Exception 각종 예외처리
	 */
	public void sendPing(String mode) throws Exception{
		
		// Only after run has recorded an empty poll; a received packet clears the time, so a busy
		// line is never pinged.
		if(!getEmptyFirstTime().equals("")){
			
			long pingTerm = 0;
			Date sDate	= null;
			Date eDate	= null;
			String now	= dateFormat_.format(new Date());

			sDate = dateFormat_.parse(getEmptyFirstTime()); //주어진 텍스트를 Date 객체로 반환하는 메소드
			eDate = dateFormat_.parse(now);
			
			if(mode.toUpperCase().equals("REAL")){
				// Both times pass through the seconds-only format, so the difference is whole
				// seconds; idle since 40 seconds ago gives 40, which meets the 30-second
				// threshold.
				pingTerm = (eDate.getTime() - sDate.getTime())/1000; //비교 시간(초)=경과 시간(초)
			} else {
				// Any mode but REAL meets the threshold at once.
				pingTerm = 30;
			}
			
			if( pingTerm >= 30 ){//비교시간(초)은 30 이상일 때,
				if( getPingPongCnt() == 0 ){//응답을 기다리는 핑이 없을 때
					recvLogger.debug("Send thread ping time : " + now);
					
					receiverSock.sendPing("10002");
					
					// setPingPongCnt adds, so the count goes from 0 to 1; moving emptyFirstTime to
					// now makes the next ping wait another 30 idle seconds.
					setPingPongCnt(1);
					setEmptyFirstTime(now);
					
				} else {
					recvLogger.error("At send line That of Ping and Pong count signal is not correct ... ");
					// With the default receiver being this running thread, the interrupt flag is
					// now set, so the sleep below throws InterruptedException at once and run's
					// handler ends the loop.
					getReceiver().interrupt(); //수신 스레드에 인터럽트를 건다.
					sleep(5000); //5초 동안 대기
				}
			}
		}
	}
	
	public DBROReceiver( ThreadGroup tGroup, String tName, int tNumber ) throws Exception{
		super( tGroup, tName );
		setThreadNumber( tNumber );	//이 메소드의 초기화 하는 객체
		
		recvLogger.info("");
		recvLogger.info("[" + tGroup.getName() + "]" + getThreadNumber());

		// The connection comes first because receiverDB is built on it.
		createConnection();//DB connect
		
		recvLogger.info("[ DB DRIVER ] SUCCESS TO GET RECV DB CONNECTION");
		receiverDB  = new DBROReceiverDB(conn);
		
		try{
			createSocket();//socket connect
		}catch(Exception e){
			// A failed socket setup closes the connection before rethrowing, so a receiver that
			// fails to construct keeps no open connection.
			conn.close();
			throw e;
		}
		
		tranPrCheck = TranPrCheck.getInstance();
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
		
		// Every failure is only logged, so the loop exits only with a non-null conn or when the
		// sleep throws.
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

			// sleep is the static Thread.sleep and blocks the calling thread; from the constructor
			// that is the thread creating this receiver.
			sleep(5000);	//재접속 대기 시간
		}
	}
	
	/**
	 * 통신망에 소켓을 생성하기 위한 메소드
	 * @throws Exception
	 */
	public void createSocket() throws Exception{
		
		// The previous transfer is released before a new one, bound to this receiver, replaces it.
		if(receiverSock != null)//receiverSock 메모리 해제
			receiverSock.destoryCall();
		
		receiverSock = null;
		receiverSock = new DBRORecvTransfer(this);
		
		boolean flag = false;
		
		// Entries 0 to 3 of the chosen host info are server IP, port, client id and password.
		int indexHostInfo = StringUtil.getHostIndex(getThreadNumber());
		String[] hostInfoData = DBROConfig.getHostInfo(indexHostInfo);
		
		String  ServerIP  = hostInfoData[0].toString();
	    String  ServerPort  = hostInfoData[1].toString();
	    String  ClientID 	= hostInfoData[2].toString();
	    String  ClientPWD 	= hostInfoData[3].toString();
	   
	    /*예외 처리*/
	    if (ServerIP == null) throw new Exception("Null Value(HostInfo[0]): Server IP"); //서버 IP 입력시 오류
	    if (ServerPort == null) throw new Exception("Null Value(HostInfo[1]): Server Port");//서버 Port 입력시 오류
	    if (ClientID == null) throw new Exception("Null Value(HostInfo[2]): id");//사용자ID 입력시 오류
	    if (ClientPWD == null) throw new Exception("Null Value(HostInfo[3]): pwd");//비밀번호 입력시 오류
		
		while(true){
			// A false return only leads to another try after 5 seconds, without limit; a
			// non-numeric port makes Integer.parseInt throw, which escapes to the constructor.
			flag = receiverSock.createTransfer( ServerIP, Integer.parseInt(ServerPort), ClientID, ClientPWD );
			if(flag){
				// A new session starts with no ping outstanding.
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
		String tranRslt = "";
		
		//예외가 발생하면 잠시 대기 후 루프를 빠져나가 스레드를 종료한다.
		while( !Thread.currentThread().isInterrupted() ){	
			try{
				sendPing("REAL");
				//------------------------------------------------------
				
				now		= dateFormat_.format(new Date());
				
				if( getConnectionPingTime().equals("0") )
					setConnectionPingTime(now);
				
				sDate = dateFormat_.parse( getConnectionPingTime() );
				eDate = dateFormat_.parse( now );
				connectionPingTerm	= (eDate.getTime() - sDate.getTime())/1000;//마지막 DB 핑 이후 경과 시간(초)

				// With a ping time of 60 and the last DB ping 61 seconds ago, the term is 61 and a
				// ping is sent, then the clock restarts from after the ping.
				if( connectionPingTerm >= DBROConfig.getDBPingTime() ){//DB 연결 유지용 핑
					
					receiverDB.connectionPing( conn );
					setConnectionPingTime( dateFormat_.format(new Date()) );
				}
				//------------------------------------------------------
				
				Hashtable packet = receiverSock.recvMsg();//recvMsg()메소드로 수신
				
				if( packet == null || packet.isEmpty() ){//해당 변수가 비어있을 경우
					threadNow = dateFormat_.format(new Date());//현재시간 쓰는 부분
										
					// Only the first empty poll of an idle stretch sets the time, so sendPing
					// measures the whole idle span.
					if(getEmptyFirstTime().equals(""))
						setEmptyFirstTime(threadNow);
					recvLogger.debug("Trere're no recordset..... : " + threadNow);
				}
				else {
					
					// A packet clears the idle time, which stops sendPing until the next empty
					// poll.
					setEmptyFirstTime("");
					recvLogger.debug("Trere're recordeset : " + threadNow);
					// The packet is stored before the ack is sent, so if updateResult throws, no
					// ack goes out and the loop ends.
					tranRslt = receiverDB.updateResult(conn, packet);//recordset store
					receiverSock.sendReportAck((String)packet.get("KEY"), (String)packet.get("CODE"), (String)packet.get("DATA"));
					
					// With the LGUMMS option on, a stored result of "f" or "2" queues the packet's
					// KEY in the TranPrCheck singleton.
					if(DBROConfig.isOnLGUMMS() && (tranRslt.equals("f")||tranRslt.equals("2"))) {
						tranPrCheck.putTranPr((String)packet.get("KEY"));
					}
				}
			}
			catch(InterruptedException ie){
				// Each handler waits 5 seconds and leaves the loop, so the thread ends and closes
				// its resources rather than reconnecting itself.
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
			// The socket is closed even when close() throws.
			try {
				conn.close();
				recvLogger.info("Receiver Closed DB Connection");
			} finally {
				receiverSock.destoryCall();
			}
		} catch (Exception e) {
			recvLogger.error(e.getMessage(), e);
		}
		
		recvLogger.info("RECV Thread End...");
	}
	
	//Other Methods
	/*각 메소드에 대해 get,set하기
	 * get의 예시 getReceiver, getPingPongCnt etc
	 *set의 예시 setReceiver, setPingPongCnt, resetPingPongCnt etc
	 */
	public DBROReceiver getReceiver(){ return receiver; }
	

	/**
	 * Changes which thread sendPing interrupts.
	 */
	public void setReceiver(DBROReceiver receiver){ this.receiver = receiver; }

	public int getPingPongCnt() { return pingPongCnt; }
	
	/**
	 * Adds to the count instead of replacing it; from 0, setPingPongCnt(1) gives 1.
	 */
	public void setPingPongCnt(int pingPongCnt) {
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

/*
 * Runs one sending thread that takes transmission records from a shared queue, sends each over a
 * gateway socket as an SMS or MMS message, and writes the gateway's reply back to the database
 * through DBROSenderDB. The constructor opens a database connection and a socket, retrying each
 * every five seconds until it succeeds. run polls only while the configured sender count equals
 * the maximum active sockets and the current time is outside the configured limit window. While
 * the queue is idle it sends a socket ping after 30 idle seconds and a database ping every
 * PingTerm seconds. Any exception, or leaving the polling branches, ends the loop, and the
 * connection is then closed and the socket destroyed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;
import com.sk.db.TransData;
import com.sk.exception.PingPongException;
import com.sk.file.MakeSkn;
import com.sk.file.SKNFileDAO;
import com.sk.sock.DBROSendTransfer;
import com.sk.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.log4j.Logger;

public class DBROSender extends Thread {
	
	/**
	 * Picks the host entry through StringUtil.getHostIndex and is passed to DBROSenderDB.
	 */
	int 					threadNumber;
	DBROSenderDB 			senderDB;
	DBROSendTransfer 		senderSock;
	TransData 				td = null;
	Logger sendLogger = DBROConfig.getLogFactory().getJesusLogger();
	/**
	 * Stays this object unless setSender replaces it; used for log names and for interrupting the
	 * thread.
	 */
	DBROSender 				sender = this;
	Connection 				conn ;
	SimpleDateFormat		dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");	
	/**
	 * Outstanding ping count: sendPing raises it to 1 when it pings and createSocket clears it; a
	 * non-zero value when the next ping is due makes sendPing interrupt the thread.
	 */
	int 					pingPongCnt 		= 0;
	/**
	 * yyyyMMddHHmmss time when the queue was first found empty; an empty string means a record was
	 * just sent, so no idle ping is due.
	 */
	String 					emptyFirstTime 		= "";
	/**
	 * A value of "0" means unset; the first idle poll replaces it with the current time.
	 */
	String					connectionPingTime = "0";
	long connectionPingTerm = 0;
	
	public void sendPing(String mode) throws Exception
	{
		// An empty timestamp means the sender is not idle, so nothing is sent.
		if(!getEmptyFirstTime().equals(""))
		{
			long pingTerm 	= 0;
			Date sDate 		= null;
			Date eDate 		= null;
			// Formatting and parsing back truncates both times to whole seconds before they are
			// subtracted.
			String now 		= dateFormat_.format(new Date());
			sDate 			= dateFormat_.parse(getEmptyFirstTime());
			eDate			= dateFormat_.parse(now);
			// Any mode other than REAL forces the 30-second term, so the LIMIT call from isSendOk
			// pings without waiting; in REAL mode an idle start of 12:00:00 and a now of 12:00:29
			// give 29, so no ping is sent.
			if(mode.toUpperCase().equals("REAL")) { pingTerm = (eDate.getTime()-sDate.getTime())/1000; }
			else { pingTerm = 30; }
			if(pingTerm>=30)
			{
				if(getPingPongCnt()==0) 
				{
					sendLogger.debug("Send thread ping time : " + now);
					senderSock.sendPing("10001");
					// setPingPongCnt adds, so this turns 0 into 1; storing now restarts the
					// 30-second window for the next ping.
					setPingPongCnt(1);
					setEmptyFirstTime(now);
				}	//	SEND SOCKET CONNECTION PING				
				else  						
				{
					sendLogger.error("At send line That of Ping and Pong count signal is not correct ... ");
					// When run calls this, the following sleep is on the interrupted thread, so it
					// throws InterruptedException at once and run's handler then leaves the loop.
					getSender().interrupt();
					sleep(5000);
				}
			}
		}
	}
	
	public DBROSender(ThreadGroup tGroup, String tName, int tNumber) throws Exception
	{
		super(tGroup, tName);
		setThreadNumber(tNumber);
		sendLogger.info("");
		sendLogger.info("[" + tGroup.getName() + "]" + getThreadNumber());
		// createConnection sleeps the calling thread here, because this thread has not started
		// yet.
		createConnection();		
		sendLogger.info("[ DB DRIVER ] SUCCESS TO GET SEND DB CONNECTION");
		senderDB 		= new DBROSenderDB(conn,getThreadNumber());
		senderDB.resetSendStatus(conn);
		try
		{
			createSocket();
		}
		catch(Exception e)
		{
			// Closing the connection before rethrowing leaves a failed sender holding no open
			// connection.
			conn.close();
			throw e;
		}
	}
	
	public void createConnection() throws Exception
	{
		if(conn!=null)
		{
			if(!conn.isClosed()) conn.close();
			conn 		= null;
		}
		// Retries every five seconds with no limit until DriverManager returns a connection;
		// failures are only logged.
		while(true)
		{
			try 
			{
				conn = DriverManager.getConnection(DBROConfig.getDbUrl(), DBROConfig.getDbUserid(), DBROConfig.getDbPassword());
			} 
			catch(SQLException ex)
			{
				// handle any errors
				sendLogger.error("[" + sender.getName() + "]");
				sendLogger.error("[" + sender.getName() + "] SQLException : " + ex.getMessage());
				sendLogger.error("[" + sender.getName() + "] SQLState : " + ex.getSQLState());
				sendLogger.error("[" + sender.getName() + "] VendorError : " + ex.getErrorCode());
			} catch (Exception e) {
				sendLogger.error("[" + sender.getName() + "] DB Create Connection don't!!!");
				sendLogger.error("[" + sender.getName() + "] "+e.getMessage(),e);
			}
			if(conn!=null) break;
			sendLogger.info("[" + sender.getName() + "]");
			sendLogger.info("[" + sender.getName() + "] Sleep");
			sendLogger.info("[" + sender.getName() + "]");
			sleep(5000);
		}
	}
	
	public void createSocket() throws Exception
	{
		if(senderSock!=null) 
		{
			// Any earlier transfer is torn down before the new one is built.
			senderSock.destoryCall();
		}
		senderSock = null;
		senderSock = new DBROSendTransfer(this);								//SEND SOCKET INSTANCE CREATE	
		boolean 	flag 	= false;
		
		int indexHostInfo = StringUtil.getHostIndex(getThreadNumber());
		String[] hostInfoData = DBROConfig.getHostInfo(indexHostInfo);
		
		while(true)
		{
			flag = senderSock.createTransfer(
					hostInfoData[0].toString(),
					Integer.parseInt(hostInfoData[1]),
					hostInfoData[2].toString(),
					hostInfoData[3].toString()
					);
			if(flag) 
			{
				// A fresh socket has no ping outstanding, so the count starts again at zero.
				resetPingPongCnt();
				return;
			}
			sleep(5000);
		}
	}

	public void run()
	{		
		String 		threadNow		= dateFormat_.format(new Date());
		String 		now 			= "";
		Date 		sDate			= new Date();
		Date 		eDate			= new Date();
		Hashtable 	recvPacket		= null;
		// TranTerm is the idle sleep in seconds between queue polls and PingTerm the minimum
		// seconds between database pings; a value that does not parse as an integer throws here,
		// before the try, so the thread ends without polling.
		int 		nTranTerm		= Integer.parseInt(DBROConfig.getTranTerm());
		int 		nPingTerm		= Integer.parseInt(DBROConfig.getPingTerm());
		
		sendLogger.debug("");
		sendLogger.debug("SEND THREAD IS POLLING DB TranTerm["+nTranTerm+"], PingTerm["+nPingTerm+"]");	

		// Counts consecutive one-second waits while isSendDataQue returns true; a successful queue
		// read resets it.
		int isSendQue = 0;
		while(!Thread.currentThread().isInterrupted())
		{
			try
			{				
				// When the counts differ, nothing inside runs and control reaches the break below,
				// ending the thread.
				if(DBROConfig.getThreadGroupSenderCount() == DBROConfig.getMaxActiveSocket())	//	THREAD FULL COUNT CHECK
				{
					if(!this.isSendOk())
					{
						// Inside the limit window the thread checks again every 30 seconds;
						// isSendOk itself sends the ping during that time.
						Thread.sleep(30000);
						continue;
					}
					else
					{
						//@ PROTOCOL DATA QUE CHECK
						if(!DBROSendData.isSendDataQue())
						{
							isSendQue = 0;
							td = DBROSendData.getSendDataQue();	//	SEND PROTOCOL QUE GET
							
							if(td!=null)
							{
								//@ ALL PROCESSING CHECK TIME RESET
								setEmptyFirstTime("");						
								
								//@ SOCKET SEND DATA
								recvPacket = sendPacket(td);
								// A null or empty reply interrupts this thread, but the record is
								// still passed to updateSendDB, and the loop condition then ends
								// polling.
								if(null == recvPacket || recvPacket.isEmpty())
								{
									sendLogger.info("Response of Gateway which is about Sending data is null or empty...");									
									getSender().interrupt();
								}
								
								//@ DB SEND PROCESSING
								senderDB.updateSendDB(conn, td, recvPacket);
								continue;
							}
							else
							{
								sendPing("REAL");	//	SEND SOCKET PING CHECK
								
								threadNow 		= dateFormat_.format(new Date());								
								//@ DB SEND DATA CHECK TIME SETTING
								if(getEmptyFirstTime().equals("")) { setEmptyFirstTime(threadNow); }
								
								//@ DB CONNECTION PING CHECK TIME SETTING
								now 			= dateFormat_.format(new Date());
								if (getConnectionPingTime().equals("0"))
									setConnectionPingTime(now);
								sDate 			= dateFormat_.parse(getConnectionPingTime());
								eDate			= dateFormat_.parse(now);	
								// Seconds since the last database ping; with PingTerm 60, a last
								// ping at 10:00:00 and a now of 10:01:00 give 60, so
								// connectionPing runs and the time is reset.
								connectionPingTerm = (eDate.getTime()-sDate.getTime())/1000;
								if(connectionPingTerm>=nPingTerm)
								{
									senderDB.connectionPing(conn);
									setConnectionPingTime(dateFormat_.format(new Date()));
								}
								Thread.sleep(1000*nTranTerm);		//// EM_TRAN DB CHECK SECOND
								continue;
							}
						}
						else
						{
							Thread.sleep(1000);
							isSendQue++;
							//@ QUE EXCEED BREAK
							if(isSendQue<=120) continue;	
							sendLogger.info("Sender isSendQue Break : 120 Sec");
							//@ 2분 동안 큐의 패킷을 받아오지 못하면 강제 재시작
						}
						
					}
				}
			}
			catch(InterruptedException e)
			{
				// Every handler sleeps five seconds and then reaches the break, so each caught
				// exception ends the thread; this sleep is not cut short because throwing
				// InterruptedException cleared the interrupt status.
				sendLogger.error("To Sender java.net.InterruptedException has occurred Reconnect...");
				sendLogger.error(e.getMessage(),e);
				try{ sleep(5000); }
				catch(Exception ie){}
			}
			catch(ConnectException e)
			{
				// ConnectException is a subclass of SocketException, so it has to be caught first
				// for this handler to be reached.
				sendLogger.error("To Sender java.net.SocketException has occurred Reconnect...");
				sendLogger.error(e.getMessage(),e);
				try
				{
					sleep(5000);
				}
				catch(Exception ie){}
			}			
			catch(SocketException e)
			{
				sendLogger.error("at Sender java.net.SocketException has occurred Reconnect...");
				sendLogger.error(e.getMessage(),e);
				try
				{
					// SERVER 와는 통신 SOCKET ERROR 가 발생하여 EXCEPTION 관련 처리를 수행한다.
					if(null == recvPacket) recvPacket = new Hashtable();
					recvPacket.clear();
					// The failure is written for the current record as code 300, with KEY set to
					// its tran_pr.
					recvPacket.put("KEY",String.valueOf(td.getTran_pr()));
					recvPacket.put("CODE","300");
					recvPacket.put("DATA","SOCKET EXCEPTION");
						
					senderDB.updateSendDB(conn, td, recvPacket);
					sleep(5000);
				}
				catch(Exception ie){}
			}
			catch(SQLException e)
			{
				sendLogger.error("DB Connnection error... ");
				sendLogger.error(e.getMessage(),e);
				sendLogger.error("DBRO Sender Restart...");
				try
				{
					sleep(5000);
				}
				catch(Exception ie){}
			}
			catch(PingPongException e)
			{
				sendLogger.error("Exception happened sender restart... ");
				sendLogger.error(e.getMessage(),e);
				try
				{
					sleep(5000);
				}
				catch(Exception ie){}
			}
			catch(Exception e)
			{
				sendLogger.error("Exception Happened Sender Restart... ");
				sendLogger.error(e.getMessage(),e);
				try
				{
					sleep(5000);
				}
				catch(Exception ie){}
			}
			// Any path that does not continue polling ends the thread
			break;
		}
		try {
			try {
				// The socket is destroyed in finally, so it is torn down even when closing the
				// connection throws.
				conn.close();
				sendLogger.info("");
				sendLogger.info("[" + sender.getName() + "] Sender Closed DB Connection");
			} finally {
				senderSock.destoryCall();	//	SEND SOCKET DESTROY
			}
		} 
		catch (Exception ex) {
			sendLogger.error("Exception Catched in EmTranPollingDB. ");
			sendLogger.error(ex.getMessage(),ex);
		}
		sendLogger.info("[" + sender.getName() + "] SEND Thread End...");
	}
	
	/**
	 * Tran_id 값이 있으면 Tran_id_Tran_pr, 없으면 Tran_pr 를 메시지 키로 사용한다.
	 * MMS 여부에 따라 MMS 또는 SMS 방식으로 전송한다.
	 */
	public Hashtable sendPacket(TransData td) throws Exception
	{
		Hashtable recvPacket = null;
		String msgKey = "";
		String tranID = td.getTran_id();
		String tranPr = String.valueOf(td.getTran_pr());		
		
		if(tranID.length()>0)
		{
			msgKey = tranID + "_" + tranPr;
		}
		else
		{
			msgKey = tranPr;
		}
		
		if (td.isMMS())
		{
			sendLogger.debug("MMS Data 전송 " + msgKey);
			byte[]       sknByteData 	= null;
			SKNFileDAO   sknFileDAO 	= null;
			sendLogger.debug(" td.getTran_pr() : " + tranPr);
			// Unless build_yn is Y, the MMS file is built now and its name stored through
			// updateSKNFlag; otherwise the bytes are read from the file that was already built.
			if (!td.getBuild_yn().equals("Y"))
			{
				sknFileDAO    = MakeSkn.makeMMSFile(false,td);
				sknByteData   = sknFileDAO.getSknbytes();
				senderDB.updateSKNFlag(conn, td, sknFileDAO.getSknFileName());
			} else {
				sknByteData   = MakeSkn.readSKNFileByte(td);
			}

			recvPacket = senderSock.sendMMSMsg(td.getTran_phone(),				//		FOR MMS MESSAGE SEND
					td.getMms_subject(),
					td.getTran_callback(),
					td.getChargeType(),
					msgKey,
					sknByteData,
					td.getMms_seq(),
					String.valueOf(td.getTran_type())
					);
		}
		else
		{
			sendLogger.debug("SMS Data 전송 " + tranPr);
			recvPacket = senderSock.sendMsg		(td.getTran_phone(),			//		FOR SMS MESSAGE SEND
					td.getTran_msg(),
					td.getTran_callback(),
					msgKey,
					String.valueOf(td.getTran_type())
					);
		}
		
		return recvPacket;
	}
		
	public String getEmptyFirstTime() 
	{
		return emptyFirstTime;
	}
	public void setEmptyFirstTime(String emptyFirstTime) 
	{
		this.emptyFirstTime = emptyFirstTime;
	}
	public DBROSender getSender() 
	{
		return sender;
	}
	public void setSender(DBROSender sender) 
	{
		this.sender = sender;
	}
	
	public boolean isSendOk() throws Exception
	{
		// An unset start or end means there is no limit window, so sending is allowed.
		if(DBROConfig.getLimitStart().equals("")||DBROConfig.getLimitEnd().equals(""))
		{
			return true;
		}
		
		boolean ret 						= false;
		SimpleDateFormat dateFormatYYYYMMDDHHMM 		= new SimpleDateFormat("yyyyMMddHHmm",Locale.KOREA);
		SimpleDateFormat dateFormatYYYYMMDD 		= new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
		SimpleDateFormat dateFormatHHMM 		= new SimpleDateFormat("HH:mm",Locale.KOREA);
		
		String nowYYYYMMDD						= dateFormatYYYYMMDD.format(new Date()).substring(0,8);
		// Limits are read as HHmm strings; only the first four characters are used.
		String hh1								= DBROConfig.getLimitStart().substring(0,2);
		String mm1 								= DBROConfig.getLimitStart().substring(2,4);
		String hh2								= DBROConfig.getLimitEnd().substring(0,2);
		String mm2 								= DBROConfig.getLimitEnd().substring(2,4);
		
		Date	sDate  = dateFormatYYYYMMDDHHMM.parse(nowYYYYMMDD+hh1+mm1);
		Date 	eDate  = dateFormatYYYYMMDDHHMM.parse(nowYYYYMMDD+hh2+mm2);
		
		// Comparing yyyyMMddHHmm values as longs orders times within today to the minute.
		long sLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(sDate)); 
		long eLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(eDate));
		long nLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(new Date()));
		
		// Equal start and end block sending at all times.
		if(Integer.parseInt(hh1+mm1)==Integer.parseInt(hh2+mm2))
		{
			ret = false;
		}
		else if(Integer.parseInt(hh1+mm1)>Integer.parseInt(hh2+mm2))
		{			
			// Start after end, for example 2200 to 0800, allows sending only from 08:00 up to
			// 21:59; at 10:30 nLong lies between them, so ret is true.
			if((sLong>nLong)&&(nLong>=eLong))
			{
				ret = true;
			}
			else 
			{
				ret = false;
			}
		}
		else
		{
			// Start before end, for example 0100 to 0600, blocks sending from 01:00 up to 05:59
			// and allows it at every other time.
			if((eLong>nLong)&&(nLong>=sLong))
			{
				ret = false;
			}
			else 
			{
				ret = true;
			}
		}
		
		if(!ret)
		{
			// A blocked check marks the thread idle, calls getSendData with an empty argument, and
			// pings in LIMIT mode, which skips the 30-second wait.
			if(getEmptyFirstTime().equals("")) { setEmptyFirstTime(dateFormat_.format(new Date())); }
			senderDB.getSendData(conn, "");
			sendPing("LIMIT");
			sendLogger.info("");
			sendLogger.info("Limited Time    : " + dateFormatHHMM.format(sDate) +" ~ " + dateFormatHHMM.format(eDate));
			sendLogger.info("NOW Server Time : " + dateFormatHHMM.format(new Date()));
		}
		
		return ret;
	}

	public int getPingPongCnt() {
		return pingPongCnt;
	}

	public void setPingPongCnt(int pingPongCnt) {
		// Adds to the count rather than replacing it.
		this.pingPongCnt += pingPongCnt;
	}
	
	public void resetPingPongCnt() {
		this.pingPongCnt = 0;
	}

	public int getThreadNumber() {
		return threadNumber;
	}

	public void setThreadNumber(int threadNumber) {
		this.threadNumber = threadNumber;
	}

	public String getConnectionPingTime() {
		return connectionPingTime;
	}

	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}
}

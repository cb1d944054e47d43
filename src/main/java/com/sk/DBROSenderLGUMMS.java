/*
 * Runs a sender thread that polls the database for queued messages and sends them over a socket,
 * MMS items as built SKN bytes and the rest as text. The constructor opens the DB connection and
 * then the socket, each retried every 5 seconds until it succeeds. run loads rows for one key
 * taken from the shared TranPrCheck, sends each through sendPacket and writes the gateway reply
 * back with updateSendDB. While idle or inside the configured limited window, it keeps the gateway
 * link alive with pings and the DB link with connectionPing. A caught exception or a sender count
 * mismatch ends the loop, after which both connections are closed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;
import com.sk.db.TransData;
import com.sk.exception.PingPongException;
import com.sk.file.FileUtil;
import com.sk.file.MakeSkn;
import com.sk.file.SKNFileDAO;
import com.sk.file.TranPrCheck;
import com.sk.sock.DBROSendTransferLGUMMS;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class DBROSenderLGUMMS extends Thread {
	int threadNumber;
	DBROSenderDB senderDB;
	DBROSendTransferLGUMMS senderSockLGUMMS;
	private TranPrCheck tranPrCheck;

	TransData td = null;

	Logger sendLogger = DBROConfig.getLogFactory().getJesusLogger();
	/**
	 * Refers to this thread unless setSender replaces it; getSender() is the thread that sendPing
	 * and run interrupt, and its name prefixes the log lines.
	 */
	DBROSenderLGUMMS sender = this;

	Connection conn;

	/**
	 * Every timestamp kept as a String (emptyFirstTime, connectionPingTime) uses this
	 * second-resolution pattern, and intervals are found by parsing two such strings and dividing
	 * the millisecond difference by 1000.
	 */
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Raised by setPingPongCnt when a ping goes out and zeroed by resetPingPongCnt after a socket
	 * is made; a non-zero value when the next ping falls due makes sendPing interrupt the sender.
	 */
	int pingPongCnt = 0;
	/**
	 * Start of the current idle stretch; empty means no idle time is being counted, and sendPing
	 * then does nothing.
	 */
	String emptyFirstTime = "";
	/**
	 * "0" marks that no DB connection ping time has been recorded yet.
	 */
	String connectionPingTime = "0";
	long connectionPingTerm = 0L;

	/**
	 * Sends a ping once the idle time reaches 30 seconds; interrupts the
	 * sender when the previous ping got no pong.
	 */
	public void sendPing(String mode) throws Exception {
		if (getEmptyFirstTime().equals("")) {

		} else {
			long pingTerm = 0;
			Date sDate = null;
			Date eDate = null;
			String now = dateFormat_.format(new Date());
			sDate = dateFormat_.parse(getEmptyFirstTime());
			eDate = dateFormat_.parse(now);

			// In REAL mode the term is the seconds since the idle start, so an idle start at
			// 12:00:00 checked at 12:00:31 gives 31 and a ping is due; any other mode, such as
			// isSendOk's LIMIT, treats the ping as always due.
			if (mode.toUpperCase().equals("REAL"))
				pingTerm = ((eDate.getTime() - sDate.getTime()) / 1000);
			else
				pingTerm = 30;

			if (pingTerm >= 30) {
				if (getPingPongCnt() == 0) {
					sendLogger.debug("Send thread ping time : " + now);
					senderSockLGUMMS.sendPing("10001");
					setPingPongCnt(1);
					// Restarting the idle clock at the ping makes the next ping due 30 seconds
					// later, and by then the count has to be back at zero or the sender is
					// interrupted.
					setEmptyFirstTime(now);
				} else {
					sendLogger
							.error("At send line That of Ping and Pong count signal is not correct ... ");
					// When getSender() is the running thread, interrupt() sets its flag, so the
					// following sleep throws InterruptedException at once; run catches it, waits 5
					// seconds and leaves its loop, closing the DB connection and the socket.
					this.getSender().interrupt();
					sleep(5000);
				}
			}
		}
	}

	public DBROSenderLGUMMS(ThreadGroup tGroup, String tName, int tNumber)
			throws Exception {
		super(tGroup, tName);

		setThreadNumber(tNumber);

		sendLogger.info("");
		sendLogger.info("[" + tGroup.getName() + "]");

		// createConnection does not return until a connection exists, so construction can stall
		// for as long as the database is unreachable.
		this.createConnection();
		sendLogger.info("[ DB DRIVER ] SUCCESS TO GET SEND DB CONNECTION");
		senderDB = new DBROSenderDB(conn, this.getThreadNumber());

		senderDB.resetSendStatus(conn);

		// If socket setup throws, for example from an interrupted sleep or a port entry that is
		// not a number, the connection opened above is closed before the exception leaves the
		// constructor.
		try {
			this.createSocket();
		} catch (Exception e) {
			conn.close();
			throw e;
		}

		tranPrCheck = TranPrCheck.getInstance();

	}

	/**
	 * Sender THread Create Db Connection
	 */
	public void createConnection() throws Exception {
		// A previous connection is closed first, so calling this again replaces it rather than
		// leaving it open.
		if (conn != null) {
			if (!conn.isClosed())
				conn.close();
			conn = null;
		}

		// Retries without limit: SQL and other failures are only logged and each failed attempt
		// waits 5 seconds, so an interrupt during that sleep is the only way out without a
		// connection.
		for (;;) {
			try {
				conn = DriverManager.getConnection(DBROConfig.getDbUrl(),
						DBROConfig.getDbUserid(), DBROConfig.getDbPassword());
			} catch (SQLException se) {
				sendLogger.error("[" + sender.getName() + "]");
				sendLogger.error("[" + sender.getName() + "] SQLException : "
						+ se.getMessage());
				sendLogger.error("[" + sender.getName() + "] SQLState : "
						+ se.getSQLState());
				sendLogger.error("[" + sender.getName() + "] VendorError : "
						+ se.getErrorCode());
			} catch (Exception e) {
				sendLogger.error("[" + sender.getName()
						+ "] DB Create Connection don't!!!");
				sendLogger.error("[" + sender.getName() + "] " + e.getMessage(),
						e);
			}

			if (conn != null)
				break;

			sendLogger.info("[" + sender.getName() + "]");
			sendLogger.info("[" + sender.getName() + "] Sleep");
			sendLogger.info("[" + sender.getName() + "]");
			sleep(5000);
		}
	}

	public void createSocket() throws Exception {
		// Each call tears down the old transfer and builds a new one bound to this sender.
		if (senderSockLGUMMS != null)
			senderSockLGUMMS.destoryCall();
		senderSockLGUMMS = null;
		senderSockLGUMMS = new DBROSendTransferLGUMMS(this);

		boolean flag = false;
		// The second host info entry must parse as an int, otherwise NumberFormatException ends
		// the attempt; the other three entries are passed as given.
		String hostInfoData[] = DBROConfig.getHostInfoLGUMMS();

		// Loops until createTransfer reports true, waiting 5 seconds between tries; success zeroes
		// the ping count so a fresh link starts with no ping outstanding.
		for (;;) {
			flag = senderSockLGUMMS.createTransfer(hostInfoData[0].toString(),
					Integer.parseInt(hostInfoData[1]),
					hostInfoData[2].toString(), hostInfoData[3].toString());
			if (flag) {
				this.resetPingPongCnt();
				break;
			}
			sleep(5000);
		}
	}

	public void run() {
		String threadNow = dateFormat_.format(new Date());
		String now = "";
		Date sDate = new Date();
		Date eDate = new Date();
		// Both terms are in seconds and are read once, so later config changes do not reach a
		// running thread.
		int nTranTerm = Integer.parseInt(DBROConfig.getTranTerm());
		int nPingTerm = Integer.parseInt(DBROConfig.getPingTerm());
		Hashtable recvPacket = null;
		List sendList = null;
		String tranPr = "";

		sendLogger.debug("");
		sendLogger.debug("SEND THREAD IS POLLING DB TranTerm[" + nTranTerm
				+ "], PingTerm[" + nPingTerm + "]");

		for (;;) {
			if (Thread.currentThread().isInterrupted()) {
				break;
			}

			try {

				// Work happens only while the sender count equals the maximum active sockets; the
				// loop repeats solely through the continue statements inside this block.
				if (DBROConfig.getThreadGroupSenderCount() == DBROConfig
						.getMaxActiveSocket()) {
					// Inside the limited window isSendOk returns false after its ping step, and
					// the thread rechecks every 30 seconds.
					if (!isSendOk()) {
						Thread.sleep(30000);
						continue;
					}

					// The list is made once and afterwards is either replaced by getSendData or
					// emptied by clear, so a pass with no queued key in TranPrCheck finds it empty
					// and is treated as idle.
					if (sendList == null) {
						sendList = new ArrayList();

					}

					// DB에서 가져온다
					if (tranPrCheck.tranPrSize() > 0) {
						tranPr = tranPrCheck.getTranPr();
						sendList = senderDB.getSendData(conn, tranPr);

					}

					if (sendList.size() > 0) {
						// Data has arrived, so the idle clock stops and sendPing stays inactive
						// while the batch is sent.
						this.setEmptyFirstTime("");
						for (int i = 0; i < sendList.size(); i++) {
							td = (TransData) sendList.get(i);

							recvPacket = sendPacket(td);

							if (null == recvPacket || recvPacket.isEmpty()) {
								sendLogger
										.info("Response of Gateway which is about Sending data is null or empty...");

								// Only the flag is set here: updateSendDB still records this null
								// or empty reply, the rest of the batch goes on, and the flag is
								// seen later by the isInterrupted check at the top of the loop or
								// by the next sleep.
								this.getSender().interrupt();
							}

							senderDB.updateSendDB(conn, td, recvPacket);
						}

						sendList.clear();
					} else {
						// Called before the idle start is set, so the first idle pass only starts
						// the clock and pings follow on later passes once 30 seconds have gone by.
						sendPing("REAL");

						/*
						 * 비어있는 시간의 시작을 기록한다. 데이터가 들어오면 초기화된다.
						 */
						threadNow = dateFormat_.format(new Date());
						if (this.getEmptyFirstTime().equals("")) {
							this.setEmptyFirstTime(threadNow);
						}

						now = dateFormat_.format(new Date());
						if (this.getConnectionPingTime().equals("0")) {
							this.setConnectionPingTime(now);
						}
						sDate = dateFormat_.parse(this.getConnectionPingTime());
						eDate = dateFormat_.parse(now);

						connectionPingTerm = ((eDate.getTime() - sDate
								.getTime()) / 1000);

						// With a term of 60, a pass 61 seconds after the recorded time pings the
						// DB and restarts the clock; the clock first starts on the first idle
						// pass.
						if (connectionPingTerm >= nPingTerm) {
							senderDB.connectionPing(conn);
							this.setConnectionPingTime(dateFormat_
									.format(new Date()));
						}

						Thread.sleep(1000 * nTranTerm);
					}
					continue;
				}

			} catch (InterruptedException e) {
				// Throwing InterruptedException clears the interrupt flag, so the 5-second wait
				// here runs in full; like every catch below, it then falls to the break and is not
				// retried.
				sendLogger
						.error("To Sender java.net.InterruptedException has occurred Reconnect...");
				sendLogger.debug(e.getMessage(), e);
				try {
					sleep(5000);
				} catch (Exception e2) {
				}
			} catch (java.net.ConnectException e) {
				// ConnectException is a subclass of SocketException, so it has to be caught before
				// it; both lead to the same wait and exit.
				sendLogger
						.error("To Sender java.net.SocketException has occurred Reconnect...");
				sendLogger.debug(e.getMessage(), e);
				try {
					sleep(5000);
				} catch (Exception e2) {
				}
			} catch (java.net.SocketException e) {
				sendLogger
						.error("at Sender java.net.SocketException has occurred Reconnect...");
				sendLogger.debug(e.getMessage(), e);
				try {
					sleep(5000);
				} catch (Exception e2) {
				}
			} catch (SQLException e) {
				sendLogger.error("DB Connnection error... ");
				sendLogger.debug(e.getMessage(), e);

				sendLogger.error("DBRO Sender Restart...");
				try {
					sleep(5000);
				} catch (Exception e2) {
				}
			} catch (PingPongException e) {
				sendLogger.error("Exception happened sender restart... ");
				sendLogger.error(e.getMessage(), e);
				try {
					sleep(5000);
				} catch (Exception e2) {
				}
			} catch (Exception e) {
				sendLogger.error("Exception Happened Sender Restart... ");
				sendLogger.error(e.getMessage(), e);
				try {
					sleep(5000);
				} catch (Exception e2) {
				}

			}
			// the thread ends after an error or when the sender count differs
			break;
		}

		// The socket is destroyed in finally so it is released even when closing the DB connection
		// throws; either failure is only logged.
		try {
			try {
				conn.close();
				sendLogger.info("");
				sendLogger.info("[" + sender.getName() + "] Sender Closed DB Connection");
			} finally {
				senderSockLGUMMS.destoryCall();
			}
		} catch (Exception e) {
			sendLogger.error("Exception Catched in EmTranPollingDB. ");
			sendLogger.error(e.getMessage(), e);
		}
		sendLogger.info("[" + sender.getName() + "] SEND Thread End...");
	}

	public Hashtable sendPacket(TransData td) throws Exception {
		Hashtable recvPacket = null;
		String msgKey = "";
		String tranID = td.getTran_id();
		String tranPr = String.valueOf(td.getTran_pr());

		// The key is the tran id and tran_pr joined by an underscore, or tran_pr alone when the id
		// is empty: id "A7" with tran_pr 12 gives "A7_12", an empty id gives "12".
		if (tranID.length() > 0) {
			msgKey = tranID + "_" + tranPr;
		} else {
			msgKey = tranPr;
		}

		// SMS인지 MMS인지 검사.
		if (td.isMMS()) {
			sendLogger.debug("MMS Data 전송 " + msgKey);
			// MMS Data 전송
			byte[] sknByteData = null;
			SKNFileDAO sknFileDAO = null;
			sendLogger.debug(" td.getTran_pr() : " + tranPr);

			FileUtil.fileDel(td.getSknFileName());

			// SKN 바이트 데이터 및 파일데이터를 검사하여 SKN으로 만들고 그 바이트 데이터를 리턴한다.
			sknFileDAO = MakeSkn.makeMMSFile(true, td);
			// The SKN file name is written to the DB before the bytes are sent, so that record
			// exists even if the send then fails.
			sknByteData = sknFileDAO.getSknbytes();

			// DB업데이트.
			senderDB.updateSKNFlag(conn, td, sknFileDAO.getSknFileName());

			// Both send calls return the gateway reply that run checks for null or empty and
			// passes to updateSendDB.
			recvPacket = senderSockLGUMMS.sendMMSMsg(td.getTran_phone(),
					td.getMms_subject(), td.getTran_callback(),
					td.getChargeType(), msgKey, sknByteData, td.getMms_seq());

		} else {
			sendLogger.debug("SMS Data 전송 " + tranPr);
			// SMS Data Send
			recvPacket = senderSockLGUMMS.sendMsg(td.getTran_phone(),
					td.getTran_msg(), td.getTran_callback(), msgKey,
					String.valueOf(td.getTran_type()));

		}

		return recvPacket;
	}

	public String getEmptyFirstTime() {
		return emptyFirstTime;
	}

	public void setEmptyFirstTime(String emptyFirstTime) {
		this.emptyFirstTime = emptyFirstTime;
	}

	public DBROSenderLGUMMS getSender() {
		return sender;
	}

	public void setSender(DBROSenderLGUMMS sender) {
		this.sender = sender;
	}

	/**
	 * Returns true when sending is allowed, i.e. the current minute lies outside the window given
	 * by two HHmm config strings; either string empty disables the limit.
	 */
	public boolean isSendOk() throws Exception {
		if (DBROConfig.getLimitStart().equals("")
				|| DBROConfig.getLimitEnd().equals(""))
			return true;
		boolean ret = false;
		SimpleDateFormat dateFormatYYYYMMDDHHMM = new SimpleDateFormat(
				"yyyyMMddHHmm", Locale.KOREA);
		SimpleDateFormat dateFormatYYYYMMDD = new SimpleDateFormat("yyyyMMdd",
				Locale.KOREA);
		SimpleDateFormat dateFormatHHMM = new SimpleDateFormat("HH:mm",
				Locale.KOREA);

		// Start, end and now become yyyyMMddHHmm numbers on today's date, so they compare as plain
		// longs and only the HHmm part decides.
		String nowYYYYMMDD = dateFormatYYYYMMDD.format(new Date()).substring(0, 8);
		String hh1 = DBROConfig.getLimitStart().substring(0, 2);
		String mm1 = DBROConfig.getLimitStart().substring(2, 4);
		String hh2 = DBROConfig.getLimitEnd().substring(0, 2);
		String mm2 = DBROConfig.getLimitEnd().substring(2, 4);

		Date sDate = dateFormatYYYYMMDDHHMM.parse(nowYYYYMMDD + hh1 + mm1);
		Date eDate = dateFormatYYYYMMDDHHMM.parse(nowYYYYMMDD + hh2 + mm2);

		long sLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(sDate));
		long eLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(eDate));
		long nLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(new Date()));

		// the limited period spans midnight when the start hour is later
		if (Integer.parseInt(hh1) > Integer.parseInt(hh2)) {
			// For a window crossing midnight such as 2200 to 0600, sending is allowed only between
			// end and start: 14:00 passes, 23:00 and 05:59 are blocked, and 06:00 itself is
			// allowed.
			if (sLong > nLong && nLong >= eLong) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			// For a same-day window such as 0900 to 1800, sending is allowed before the start or
			// after the end: 08:59 and 18:01 pass, while 09:00 and 18:00 are both blocked.
			if (eLong < nLong || sLong > nLong) {
				ret = true;
			} else {
				ret = false;
			}
		}
		// While blocked, the idle clock is started and sendPing runs in LIMIT mode, where a ping
		// is always due, so each 30-second recheck from run either sends a ping or, with the count
		// still non-zero, interrupts the sender.
		if (!ret) {
			if (this.getEmptyFirstTime().equals("")) {
				this.setEmptyFirstTime(dateFormat_.format(new Date()));
			}
			senderDB.getSendData(conn, "");
			sendPing("LIMIT");
			sendLogger.info("");
			sendLogger.info("Limited Time    : "
					+ dateFormatHHMM.format(sDate) + " ~ "
					+ dateFormatHHMM.format(eDate));
			sendLogger.info("NOW Server Time : "
					+ dateFormatHHMM.format(new Date()));
		}

		return ret;
	}

	public int getPingPongCnt() {
		return pingPongCnt;
	}

	/**
	 * Adds to the count rather than assigning it, so setPingPongCnt(1) increments;
	 * resetPingPongCnt brings it back to zero.
	 */
	public void setPingPongCnt(int pingPongCnt) {
		this.pingPongCnt += pingPongCnt;
	}

	public void resetPingPongCnt() {
		this.pingPongCnt = 0;
	}

	public int getThreadNumber() {
		return threadNumber;
	}

	public void setThreadNumber(int tNumber) {
		this.threadNumber = tNumber;
	}

	public String getConnectionPingTime() {
		return connectionPingTime;
	}

	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}
}

/*
 * Keeps one client socket to a gateway for the receive side and exchanges text packets with it: a
 * "BEGIN <type>" line, "NAME:value" lines, then an "END" line. createTransfer opens the socket and
 * sends the login. When DBROConfig.isSign() is set, auth runs first to build the AES object that
 * connect, recvPacket and sendReportAck need. Incoming packets pass through recvMsg or
 * recvMsgConnect, which answer each PING with a PONG and keep reading until some other packet
 * arrives. recvPacketConnect stores values as sent, while recvPacket decrypts them in signed mode.
 * All sends and receives share the same two streams, which stay null until createTransfer runs.
 */
package com.sk.sock;

import com.sk.DBROReceiver;
import com.sk.common.DBROConfig;
import com.sk.exception.PingPongException;
import com.sk.security.AES;
import com.sk.security.Utils;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DBRORecvTransfer {
	
	/**
	 * Receiver whose ping-pong counter is set to -1 each time a PONG packet comes back through
	 * recvMsg or recvMsgConnect.
	 */
	private DBROReceiver dbroReceiver;
	
	/**
	 * Line reader and raw writer over the socket, assigned in createTransfer and used by every
	 * send and receive method.
	 */
	private BufferedReader readStream_ = null;
	private OutputStream   writeStream_ = null;
	
	private Socket socket = null;
	
	/**
	 * Read time-out in milliseconds. A readLine that blocks this long raises
	 * SocketTimeoutException, an InterruptedIOException, which the packet readers handle.
	 */
	private int socketTimeOut = 20000;
	
	// 로깅
	private Logger recvLogger = DBROConfig.getLogFactory().getMaryLogger();
	
	// PWD 암호화
	private AES aes = null;
	
	/**
	 * Key text derived in auth from the login password and the DATA value of the AUTH reply; aes
	 * is built from it.
	 */
	private String CRYPT_KEY = "";
	
	public DBRORecvTransfer(DBROReceiver dbroReceiver){
		
		this.setDbroReceiver(dbroReceiver);
	}
	
	
	/**
	 * 소켓 생성
	 * @param ip
	 * @param port
	 * @throws Exception
	 */
	public boolean createTransfer(String ip, int port, String id, String pwd) throws Exception {
		
		try	{
			
			// Only ip, id and pwd are checked; port is passed to Socket as given.
			if(null==ip || null==id || null==pwd) {
				recvLogger.error("SOCKET CREATE FAIL... Check Null Value (IP, ID, PWD)");
				
				return false;
			}
			
			recvLogger.info("");
			recvLogger.info("READY TO CREATE SOCKET [" + ip + "," + port + "]");

			socket = null;
			// The Socket constructor connects at once, so an unreachable host throws here and the
			// catch below turns that into false.
			socket = new Socket(ip, port);
			socket.setSoTimeout(this.socketTimeOut);
			
			readStream_ = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writeStream_ = socket.getOutputStream();
			
			// auth must run before connect in signed mode, because connect encrypts the password
			// with the aes object that auth creates.
			if(DBROConfig.isSign()) {
				auth(pwd);
			}
			
			if (!connect(id, pwd, "Y")) {
				
				return false;
			}
			
			recvLogger.info("SUCCESS TO CREATE SOCKET... [RECV]");
			return true;
		} catch (Exception e){
			
			recvLogger.error("SOCKET CREATE FAIL... ErrMsg: " + e.getMessage());
			return false;
		}
	}
	
	public void auth(String pwd) throws Exception {
		try {
			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN AUTH\r\n");
			packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			packet.append("END\r\n");
			
			
			recvLogger.debug("");
			recvLogger.debug("BEGIN AUTH");
			recvLogger.debug("VERSION:"+DBROConfig.getReleaseVersion()+"");
			recvLogger.debug("END");
			
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			
			// The reply is read with recvMsgConnect, which does not decrypt, since no key exists
			// yet.
			Hashtable recvPacket = recvMsgConnect();
			
			if (null == recvPacket || recvPacket.isEmpty()) {
				throw new Exception("RECV Packet is Null !!");
			}
			
			String recvCode = (String) recvPacket.get("CODE");

			// Only a non-null CODE other than "100" counts as failure, and it is just logged. aes
			// then stays null, so in signed mode connect throws and createTransfer returns false.
			// A reply with no CODE takes the key branch.
			if (null != recvCode && !recvCode.equals("100")) {
				
				recvLogger.error("Gateway Auth Fail... ");
			} else {
				String password = (String) recvPacket.get("DATA");
				
				this.CRYPT_KEY = StringUtil.getAESPWD(16, pwd, password);
				
				// The AES object is built only once. A later auth call changes CRYPT_KEY but keeps
				// the first aes object.
				if( null == this.aes ) {
					
					this.aes = new AES(this.CRYPT_KEY);
					
				}
			}

		} catch (Exception e) {
			recvLogger.error("Socket Connect Fail... ");
			throw e;
		}
		
	}

	/**
	 * 로그인
	 * @param id
	 * @param pwd
	 * @param reportLine
	 * @return
	 */
	public boolean connect(String id, String pwd, String reportLine) throws Exception {
		
		try{
			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN CONNECT\r\n");
			packet.append("ID:").append(id).append("\r\n");
			
			if(DBROConfig.isSign()) {
				if(this.aes==null) {
					recvLogger.info("[WARN] Object (aes) is Null !!! ");
					throw new Exception("Object (aes) is Null !!!");
				}
				
				// In signed mode the password is AES-encrypted and Base64-encoded. Otherwise it is
				// sent as given, and the debug log below leaves it out in both cases.
				packet.append("PASSWORD:").append(Utils.base64EncodeString(aes.encrypt(pwd))).append("\r\n");
			} else {
				packet.append("PASSWORD:").append(pwd).append("\r\n");
			}
			
			packet.append("REPORTLINE:").append(reportLine).append("\r\n");
			packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			packet.append("END\r\n");
			
			recvLogger.debug("");
			recvLogger.debug("BEGIN CONNECT");
			recvLogger.debug("ID:"+id+"");
			recvLogger.debug("REPORTLINE:"+reportLine+"");
			recvLogger.debug("VERSION:"+DBROConfig.getReleaseVersion()+"");
			recvLogger.debug("END");

			writeStream_.write( packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			
			// The reply goes through recvMsgConnect, so a PING sent by the gateway first is
			// answered before this reply is read, and the values are not decrypted.
			Hashtable recvPacket = recvMsgConnect();
			
			if( null == recvPacket || recvPacket.isEmpty()) {
				throw new Exception ("RECV Packet is Null !!");
			}
			
			String recvCode = (String)recvPacket.get("CODE");
			
			// A reply without CODE counts as success; only a CODE other than "100" fails.
			if( null != recvCode ) {
				
				if( !recvCode.equals("100")) {

					recvLogger.error("ExampleNet Gateway Connect Fail... ");
					return false;
				}
				
			}
		} catch(Exception e) {
			
			recvLogger.error(" Socket connect fail... ErrMsg: " + e.getMessage());
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * @param code
	 * @throws Exception
	 */
	public void sendPing(String code) throws Exception {
		try {
			
			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN PING\r\n");
			packet.append("KEY:").append(code).append("\r\n");
			packet.append("END\r\n");
			
			recvLogger.debug("");
			recvLogger.debug("BEGIN PING");
			recvLogger.debug("KEY:"+code);
			recvLogger.debug("END");
						
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			
			// Blocks until the next non-PING packet arrives, so the gateway's reply to this ping
			// is read on the calling thread.
			this.recvPong();
			
		} catch (Exception e) {
			recvLogger.error(" sendPing() fail! ");
			recvLogger.error(e.toString());
			throw e;
		}
	}

	public void recvPong() throws Exception {
		
		Hashtable result = recvMsgConnect();

		String errMsg1 = "when Receiver ping at receive line while reading a read stream , Socket time out occurred...";
		String errMsg2 = "when Receiver ping at receive line , Though DBRO must receive Pong , received not pong...";

		// An empty result means the read timed out before any line arrived or the stream ended.
		if (null == result || result.isEmpty())
			throw new PingPongException(errMsg1);

		if (!result.get("BEGIN").equals("PONG"))
			throw new PingPongException(errMsg2);
	}
	
	/**
	 * @param code
	 * @throws Exception
	 */
	private void sendPong(String code) throws Exception {
		// Failures are only logged and not rethrown, so the receive loops that call this keep
		// reading after a failed PONG.
		try {
			
			
			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN PONG\r\n");
			packet.append("KEY:").append(code).append("\r\n");
			packet.append("END\r\n");
			
			recvLogger.debug("");
			recvLogger.debug("BEGIN PONG\r\n");
			recvLogger.debug("KEY:"+code);
			recvLogger.debug("END");
			recvLogger.info(" " + packet.toString());
			
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			
		} catch (Exception e) {
			
			recvLogger.error("sendPong() fail! ");
			recvLogger.error(e.getMessage());
		}
	}

	/**
	 * 메시지 수신 (PING 수신 시 PONG 응답)
	 * @return Hashtable
	 * @throws Exception
	 */
	public Hashtable recvMsgConnect() throws Exception {

		Hashtable result;

		// Answers each PING with a PONG carrying the same KEY and reads again, so the caller never
		// sees PING packets.
		while (true) {
			result = recvPacketConnect();

			if (null == result || result.isEmpty())
				return result;

			if (result.get("BEGIN").equals("PING")) {
				this.sendPong((String) result.get("KEY"));

			} else {
				break;
			}
		}

		// A PONG marks the ping as answered by resetting the receiver's counter to -1.
		if (result.get("BEGIN").equals("PONG")) {
			getDbroReceiver().setPingPongCnt(-1);
		}

		return result;
	}
	
	/**
	 * 메시지 수신 (PING 수신 시 PONG 응답)
	 * @return Hashtable
	 * @throws Exception
	 */
	public Hashtable recvMsg() throws Exception {

		Hashtable result;

		// Same loop as recvMsgConnect, except that it reads through recvPacket, so field values
		// are decrypted in signed mode.
		while (true) {
			result = recvPacket();

			if (null == result || result.isEmpty())
				return result;

			if (result.get("BEGIN").equals("PING")) {
				this.sendPong((String) result.get("KEY"));

			} else {
				break;
			}
		}

		if (result.get("BEGIN").equals("PONG")) {
			getDbroReceiver().setPingPongCnt(-1);
		}

		return result;
	}
	
	/**
	 * @param packetLine
	 * @param sep
	 * @return
	 */
	public String[] splitPacket(String packetLine, String sep ) {
		
		// Splits at the first separator and keeps the rest whole. "BEGIN PONG" with " " gives
		// {"BEGIN","PONG"}. "DATA:a:b" with ":" gives {"DATA","a:b"}, because nextToken("")
		// returns ":a:b" and substring(1) drops the ':'. A line with no separator gets "" as its
		// value.
		String[] ret = { "", "" };
		StringTokenizer st = new StringTokenizer( packetLine, sep );
		
		try{
			ret[0] = st.nextToken();
			ret[1] = st.nextToken("").substring(1);	// the rest of the line, inner separators kept
		} catch (NoSuchElementException e){
			ret[1] = "";
		}
		
		return ret;
	}
	
	
	/**
	 * 접속 패킷 수신 (복호화 없음)
	 * 
	 * @return Hashtable
	 */
	private synchronized Hashtable recvPacketConnect() throws Exception  {
		
		Hashtable result = new Hashtable();

		try{
			String readLine = null;
			String[] values = new String[2];
			
			// A null readLine means the stream has ended. The loop then stops and returns whatever
			// was collected, possibly nothing.
			while( null != (readLine = readStream_.readLine())){
				
				// While the table mover flag is set, each line waits in one-second sleeps before
				// it is handled.
				while(DBROConfig.isRunTableMover()){
					 Thread.sleep(1000);
				}
				
				// Any line beginning with "END" closes the packet. Lines read before a BEGIN line
				// are still stored as fields.
				if (readLine.startsWith("END")) {
					break;
	        
				} else if (readLine.startsWith("BEGIN")) {
					
					// The BEGIN line is stored under the key "BEGIN" with the packet type as
					// value, for example "PING" or "PONG".
					values = this.splitPacket(readLine, " ");
					result.put( values[0], values[1] );
					
					recvLogger.debug(values[0]+":"+values[1]);
					
				} else {
					
					values = this.splitPacket(readLine, ":");
					result.put( values[0], values[1] );
					
					recvLogger.debug(values[0]+":"+values[1]);
				}
			}
		}catch(InterruptedIOException e){
			// A time-out between packets returns nothing; one inside a packet ends the line.
			if(!result.isEmpty()) throw e;
			return result;
			
		}catch(Exception e){
			recvLogger.error("");
			recvLogger.error("DBRO Recieve line error while reading packet... ");
			throw e;
		}
		
		recvLogger.debug("");
		recvLogger.debug("result read :" + result.toString());
		
		return result;
	}

	
	/**
	 * 패킷 수신
	 * 
	 * @return Hashtable
	 */
	private synchronized Hashtable recvPacket() throws Exception  {
		
		Hashtable result = new Hashtable();

		try{
			String readLine = null;
			String[] values = new String[2];
			
			while( null != (readLine = readStream_.readLine())){
				
				while(DBROConfig.isRunTableMover()){
					 Thread.sleep(1000);
				}
				
				
				if (readLine.startsWith("END")) {
					break;
	        
				} else if (readLine.startsWith("BEGIN")) {
					
					values = this.splitPacket(readLine, " ");
					result.put( values[0], values[1] );
					
					recvLogger.debug(values[0]+":"+values[1]);
					
				} else {
					
					// Field lines are split at the first ':' so that values keep any inner colons.
					values = this.splitPacket(readLine, ":");
					
					// 복호화
					if(DBROConfig.isSign()) {
						// The value is Base64-decoded, then AES-decrypted and turned into a String
						// with the platform charset. The debug line below logs the still-encoded
						// text.
						result.put( values[0], new String(aes.decrypt(Utils.base64Decode(values[1].getBytes()))) );
					} else {
						result.put( values[0], values[1] );
					}
					
					recvLogger.debug(values[0]+":"+values[1]);
				}
			}
		}catch(InterruptedIOException e){
			// A time-out between packets returns nothing; one inside a packet ends the line.
			if(!result.isEmpty()) throw e;
			return result;
			
		}catch(Exception e){
			recvLogger.error("");
			recvLogger.error("DBRO Recieve line error while reading packet... ");
			throw e;
		}
		
		recvLogger.debug("");
		recvLogger.debug("result read :" + result.toString());
		
		return result;
	}
	
	/**
	 * @param code
	 * @param data
	 * @throws Exception
	 */
	public void sendReportAck(String key, String code, String data) throws Exception {
		try {

			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN ACK\r\n");
			
			if(DBROConfig.isSign()) {
				packet.append("KEY:").append(Utils.base64EncodeString(aes.encrypt(key))).append("\r\n");
				packet.append("CODE:").append(Utils.base64EncodeString(aes.encrypt(code))).append("\r\n");
				
				if(null != data && 0 < data.length())
					packet.append("DATA:").append(Utils.base64EncodeString(aes.encrypt(data))).append("\r\n");
				
			} else {
				packet.append("KEY:").append(key).append("\r\n");
				packet.append("CODE:").append(code).append("\r\n");
				
				if(null != data && 0 < data.length())
					packet.append("DATA:").append(data).append("\r\n");
			}
			
			packet.append("END\r\n");

			recvLogger.debug(" ");
			recvLogger.debug("BEGIN ACK");
			recvLogger.debug("KEY:"+key);
			recvLogger.debug("CODE:"+code);
			
			if(null != data && 0 < data.length())
				recvLogger.debug("DATA:"+data);
				
			recvLogger.debug("END");
			
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();

		} catch (Exception e) {
			recvLogger.debug("sendReportAck() fail! ");
			throw e;
		}
	}

	public void destoryCall() throws Exception{
		
		// Closes the reader, then the writer, then the socket. If one close throws, the later ones
		// are skipped and the exception goes to the caller.
		if(readStream_ != null){
			readStream_.close();
		}
		
		if(writeStream_ != null){
			writeStream_.close();
		}
		
		if(socket != null){
			socket.close();
		}
		
		recvLogger.info("Receiver Socket has been called destoy input, outputand socket Stream");
	}

	public DBROReceiver getDbroReceiver() {
		return dbroReceiver;
	}

	public void setDbroReceiver(DBROReceiver dbroReceiver) {
		this.dbroReceiver = dbroReceiver;
	}
}

/*
 * Keeps one client socket to a gateway for the receive line, using a line-based text protocol in
 * which each packet is a "BEGIN <type>" line, then key:value lines, then an END line.
 * createTransfer opens the socket, runs auth when signing is configured and then runs connect.
 * Later reads go through recvMsg or recvMsgConnect, which answer each incoming PING with a PONG
 * before returning the next real packet. In signing mode, field values after the BEGIN line are
 * Base64 of AES ciphertext in both directions, so auth must succeed first. Each PONG that arrives
 * makes the receiver set at construction get -1 through setPingPongCnt.
 */
package com.sk.sock;

import com.sk.DBROReceiverLGUMMS;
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

/**
 * 수신 클라이언트 소켓 연동 클래스
 * 
 */
public class DBRORecvTransferLGUMMS {

	/** Rceiver 객체 */
	private DBROReceiverLGUMMS dbroReceiverLGUMMS;
	/** Input Stream */
	private BufferedReader readStream_;
	/** Output Stream */
	private OutputStream writeStream_;

	/** Socket */
	private Socket socket;
	/** Socket Timeout - 20 Sec */
	private int socketTimeOut = 20000;

	/** Receiver LOG */
	private Logger recvLogger = DBROConfig.getLogFactory().getMaryLogger();

	/** AES Security */
	private AES aes = null;
	/** DBRO <-> SKN Gateway (Auth, Connect) Crypt */
	private String CRYPT_KEY = "";

	/**
	 * 초기화
	 * 
	 * @param dbroReceiverLGUMMS
	 */
	public DBRORecvTransferLGUMMS(DBROReceiverLGUMMS dbroReceiverLGUMMS){
		// Only stores the receiver; the streams are set in createTransfer, which must succeed
		// before any send or read method is called.
		setDbroReceiver(dbroReceiverLGUMMS);
	}
	/**
	 * 인증 / 접속
	 * 
	 * @param ip
	 * @param port
	 * @param id
	 * @param pwd
	 * @return 접속 성공 여부
	 * @throws Exception
	 */
	public boolean createTransfer(String ip, int port, String id, String pwd) throws Exception {
		// Every failure, including a refused connection, a timeout or an exception rethrown by
		// auth, is caught below and reported as false instead of thrown.
		try{
			if (ip == null || id == null || pwd == null){
				recvLogger.error("SOCKET CREATE FAIL... Check Null Value (IP, ID, PWD)");
				return false;
			}
			
			recvLogger.info("");
			recvLogger.info("READY TO CREATE SOCKET ["+ip+","+port+"]");
			
			socket = null;
			socket = new Socket(ip, port);
			// The 20-second timeout applies to every later readLine; the packet readers turn a
			// timeout that comes before any line of a packet into an empty result.
			socket.setSoTimeout(socketTimeOut);
			
			// No charset is given, so reading here and the getBytes calls in the send methods use
			// the platform default encoding.
			readStream_		= new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writeStream_	= socket.getOutputStream();
			
			// auth must come before connect in signing mode, because connect encrypts the password
			// with the AES object that auth creates.
			if(DBROConfig.isSign())
				auth(pwd);

			if(!connect(id, pwd, "Y"))
				return false;

			recvLogger.info("SUCCESS TO CREATE SOCKET... [RECV]");
			return true;
		}catch (Exception e) {
			recvLogger.error("SOCKET CREATE FAIL... ErrMsg: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * 인증(Auth)
	 * 
	 * @param pwd
	 * @throws Exception
	 */
	public void auth(String pwd) throws Exception{
		try{
			// SEND
			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN AUTH\r\n");
			packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			packet.append("END\r\n");
			
            recvLogger.debug("");
			recvLogger.debug("BEGIN AUTH");
			recvLogger.debug("VERSION:"+DBROConfig.getReleaseVersion()+"");
			recvLogger.debug("END");			
			
			// The whole packet is written and flushed before the reply is read, so the gateway has
			// the full request when the read blocks.
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
	        
			// RECV
			Hashtable recvPacket = recvMsgConnect();
			
			// The reply is parsed in plain form by recvMsgConnect because no key exists yet; an
			// empty table means no reply line arrived within the socket timeout.
			if(recvPacket == null || recvPacket.isEmpty())
				throw new Exception("RECV Packet is Null !!");

			// RECV CODE Check
			String recvCode=(String)recvPacket.get("CODE");
			// A reply with no CODE is treated the same as code 100.
			if(recvCode == null || recvCode.equals("100")){
				
				// AES 암호화 KEY 생성
				String chkPassword = (String)recvPacket.get("DATA");
				// The 16-character key comes from the password and the reply's DATA value. Once
				// aes exists, a later auth still recomputes CRYPT_KEY but keeps the first AES
				// object.
				CRYPT_KEY = StringUtil.getAESPWD(16, pwd, chkPassword);
				
				// AES 객체 (1번만 수행)
				if(aes == null)
					aes = new AES(CRYPT_KEY);
			}else{
				// Other codes are only logged. If aes was never created, connect then throws in
				// signing mode and reports false.
				recvLogger.error("Gateway Auth Fail... ");
			}
		}catch (Exception e) {
			recvLogger.error("Socket Connect Fail... ");
			// Rethrown so that createTransfer's handler turns it into a false result.
			throw e;
		}
	}
	
	/**
	 * 접속(Connect)
	 * 
	 * @param id
	 * @param pwd
	 * @param reportLine
	 * @return 접속 성공 여부
	 * @throws Exception
	 */
	public boolean connect(String id, String pwd, String reportLine) throws Exception{
		try{
			// SEND
			StringBuffer packet = new StringBuffer();
			// Without signing the packet is, for example, BEGIN CONNECT, ID:user, PASSWORD:pw,
			// REPORTLINE:Y, VERSION:..., END, each line ending in CRLF.
			packet.append("BEGIN CONNECT\r\n");
			packet.append("ID:").append(id).append("\r\n");
			
			if(DBROConfig.isSign()){
				if(aes == null){
					recvLogger.info("[WARN] Object (aes) is Null !!! ");
					throw new Exception("Object (aes) is Null !!!");
				}
				// Only the Base64 of the AES ciphertext of the password goes out here; the debug
				// lines below omit the password in either mode.
				packet.append("PASSWORD:").append(Utils.base64EncodeString(aes.encrypt(pwd))).append("\r\n");
			}else{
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
			
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();

			// RECV
			Hashtable recvPacket = recvMsgConnect();
			
			if(recvPacket == null || recvPacket.isEmpty())
				throw new Exception("RECV Packet is Null !!");

			// RECV CODE Check
			String recvCode=(String)recvPacket.get("CODE");
			// As in auth, a missing CODE counts as success; any exception, including the null-aes
			// case above, is caught and turned into false.
			if(recvCode == null || recvCode.equals("100")){
				// SUCCESS
			}else{
				recvLogger.error("SKNetworks Gateway Connect Fail... ");
				return false;
			}
			
			return true;
		}catch (Exception e) {
			recvLogger.error(" Socket connect fail... ErrMsg: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Ping 전송
	 * 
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
			
			// Blocks for the reply. Gateway PINGs arriving meanwhile are answered inside
			// recvMsgConnect, and a timeout or a non-PONG reply surfaces as PingPongException,
			// which is logged and rethrown.
			recvPong();
			
		}catch(Exception e){

			recvLogger.error(" sendPing() fail! ");
			recvLogger.error(e.toString());
			throw e;
		}
	}
	
	/**
	 * Pong 수신
	 * 
	 * @throws Exception
	 */
	public void recvPong() throws Exception{

		// 수신 메세지(Message)
	    Hashtable result = recvMsgConnect();
	    
		// 예외처리 인스턴스 생성
		PingPongException pingPongException = null;

		// 문자열 설정
		String errMsg1 = "when Receiver ping at receive line while reading a read stream , Socket time out occurred...";
		String errMsg2 = "when Receiver ping at receive line , Though DBRO must receive Pong , received not pong...";
		
		// An empty table means no line arrived within the socket timeout or the stream ended, so
		// the ping counts as unanswered.
		if(null == result || result.isEmpty()) {
			pingPongException = new PingPongException(errMsg1);
			throw pingPongException;	
		}

		// Only non-PING packets reach this check, because recvMsgConnect consumes PINGs; a PONG
		// has already updated the receiver's counter there.
		if(!((String)(result.get("BEGIN"))).equals("PONG")){
			pingPongException = new PingPongException(errMsg2);
			throw pingPongException;	
		}
	}

	/**
	 * PONG 전송
	 * 
	 * @param code
	 * @throws Exception
	 */
	private void sendPong(String code) throws Exception {
		// Write failures are only logged, so answering a PING never throws into recvMsg or
		// recvMsgConnect.
		try{
			StringBuffer packet = new StringBuffer();

			// The KEY from the incoming PING is sent back unchanged and unencrypted, even in
			// signing mode.
			packet.append("BEGIN PONG\r\n"); 
			packet.append("KEY:").append(code).append("\r\n");
			packet.append("END\r\n"); 

            recvLogger.debug("");
			recvLogger.debug("BEGIN PONG\r\n");
			recvLogger.debug("KEY:"+code);
			recvLogger.debug("END");
            recvLogger.info(" "+packet.toString());

			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();

		}catch (Exception e) {
			recvLogger.error("sendPong() fail! ");
			recvLogger.error(e.getMessage());
		}
	}
	
	/**
	 * 수신된 메세지(Message) 반환
	 * 
	 * @return Hashtable(result)
	 * @throws Exception
	 */
	public Hashtable recvMsgConnect() throws Exception {
        Hashtable result = null;
		// Each PING that arrives before a real packet is answered with a PONG carrying its KEY;
		// the loop ends only on the first non-PING packet or an empty result.
		while(true) {
            result = recvPacketConnect();
            // Empty results return before the BEGIN lookup and skip the PONG handling.
            if(null == result || result.isEmpty()) return result;
            if(!((String)(result.get("BEGIN"))).equals("PING")){
            	break;
            }                
            sendPong((String)(result.get("KEY")));
        }
		// A returned PONG passes -1 to setPingPongCnt, whether the caller is recvPong or any other
		// reader.
		if(((String)(result.get("BEGIN"))).equals("PONG"))
			getDbroReceiver().setPingPongCnt(-1);
        return result;
	}
	
	/**
	 * 수신된 메세지(Message) 반환
	 * 
	 * @return Hashtable(result)
	 * @throws Exception
	 */
	public Hashtable recvMsg() throws Exception {
        // Same loop as recvMsgConnect, but reads through recvPacket, so in signing mode the
        // returned values are already decrypted.
        Hashtable result = null;
		while(true) {
            result = recvPacket();
            if(null == result || result.isEmpty()) return result;
            if(!((String)(result.get("BEGIN"))).equals("PING")){
            	break;
            }
            sendPong((String)(result.get("KEY")));
        }
		if(((String)(result.get("BEGIN"))).equals("PONG"))
			getDbroReceiver().setPingPongCnt(-1);
        return result;
	}
	
	
	/**
	 * 패킷 라인을 구분자로 분리
	 * 
	 * @param packetLine
	 * @param seperator
	 * @return String[]
	 */
	public String[] splitPacket(String packetLine, String seperator){
		
		String[] ret = { "", "" };
		
		// Example: "KEY:a:b" with ":" gives {"KEY", "a:b"}, and "BEGIN PONG" with " " gives
		// {"BEGIN", "PONG"}.
		StringTokenizer st = new StringTokenizer(packetLine, seperator);
	
		try{
			ret[0] = st.nextToken();
		    // nextToken("") switches to no delimiters and returns the rest of the line, starting
		    // at the separator that ended the first token. substring(1) drops exactly that one
		    // character, so any second separator right after it stays in the value.
		    ret[1] = st.nextToken("").substring(1);	// the rest of the line, inner separators kept
		    
		}catch(NoSuchElementException e){
			// A line with no separator, such as "KEY", yields {"KEY", ""}; an empty line fails on
			// the first token and yields {"", ""}.
			ret[1] = "";
		}

		// Neither element is ever null, so the Hashtable.put calls in the readers never receive a
		// null value.
		return ret;
	}

	/**
	 * 패킷 수신
	 * 
	 * @return
	 * @throws Exception
	 */
	private synchronized Hashtable recvPacketConnect() throws Exception{

		// Each packet gets a new table; a key repeated inside one packet keeps only its last
		// value.
		Hashtable result = new Hashtable();
		
		try{
			
			String readLine = null;
			String[] values = new String[2];

			// Stops at any line starting with END, or when the stream ends, in which case the
			// lines read so far are returned, possibly none.
			while(null != (readLine = readStream_.readLine())){
				
				// Data Moving
				while(DBROConfig.isRunTableMover()){
					// While the table mover runs, each line waits here in one-second steps before
					// it is parsed; the socket timeout does not limit this wait.
					Thread.sleep(1000);
				}
				
				if(readLine.startsWith("END")) {
					break;
				}
				
				// The BEGIN line is stored under the key "BEGIN" with the packet type as value,
				// which the callers compare against PING and PONG.
				if(readLine.startsWith("BEGIN")) {
					values = splitPacket(readLine, " ");
					result.put(values[0], values[1]);
					recvLogger.debug(values[0]+":"+values[1]);
				}else{
					values = splitPacket(readLine, ":");
					result.put(values[0], values[1]);
					recvLogger.debug(values[0]+":"+values[1]);
				}
			}
			
		}catch(InterruptedIOException e){
			// A time-out between packets returns nothing; one inside a packet ends the line.
			if(!result.isEmpty()) throw e;
			return result;
		}catch(Exception e){
			// Other errors, including an interrupted sleep, are logged and rethrown.
			recvLogger.error("");
			recvLogger.error("DBRO Recieve line error while reading packet... ");
			throw e;
		}
		recvLogger.debug("");
		recvLogger.debug("result read :"+result.toString());
		
		return result;
	}
	
	/**
	 * 패킷 수신 - 보안(AES/Base64)
	 * 
	 * @return
	 * @throws Exception
	 */
	private synchronized Hashtable recvPacket() throws Exception{

		// Same reading rules as recvPacketConnect; only key:value lines differ, and only in
		// signing mode.
		Hashtable result = new Hashtable();
		
		try{
			String readLine = null;
			String[] values = new String[2];

			while(null != (readLine = readStream_.readLine())){
				
				// Data Moving
				while(DBROConfig.isRunTableMover()){
					Thread.sleep(1000);
				}
				
				if(readLine.startsWith("END")) {
					break;
				}
				
				if(readLine.startsWith("BEGIN")) {
					values = splitPacket(readLine, " ");
					result.put(values[0], values[1]);
					recvLogger.debug(values[0]+":"+values[1]);
				}else{
					values = splitPacket(readLine, ":");

					if(DBROConfig.isSign()){
						// Each value is Base64-decoded and then AES-decrypted, so auth must have
						// created aes first. The debug line below logs the still-encoded value.
						result.put(values[0], new String(aes.decrypt(Utils.base64Decode(values[1].getBytes()))));
					}else{
						result.put(values[0], values[1]);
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
		recvLogger.debug("result read :"+result.toString());
		
		return result;
	}

	/**
	 * 수신 보고 응답(ACK) 전송
	 * 
	 * @param key
	 * @param code
	 * @param data
	 * @throws Exception
	 */
	public void sendReportAck(String key, String code, String data) throws Exception {
		
		try{
			// 전송 패킷
			StringBuffer packet = new StringBuffer();

			packet.append("BEGIN ACK\r\n");

			// 암호화
			if(DBROConfig.isSign()){
				// KEY and CODE are encrypted separately, each sent as Base64 of its own AES
				// ciphertext.
				packet.append("KEY:").append(Utils.base64EncodeString(aes.encrypt(key))).append("\r\n");
				packet.append("CODE:").append(Utils.base64EncodeString(aes.encrypt(code))).append("\r\n");
				
				// DATA is left out entirely when null or empty, so that packet carries only KEY
				// and CODE.
				if((null != data) && (0 < data.length())) {
					packet.append("DATA:").append(Utils.base64EncodeString(aes.encrypt(data))).append("\r\n");
				}
				
			}else{
				packet.append("KEY:").append(key).append("\r\n");
				packet.append("CODE:").append(code).append("\r\n");

				if((null != data) && (0 < data.length())){
					packet.append("DATA:").append(data).append("\r\n");
				}
			}

			packet.append("END\r\n");

			recvLogger.debug(" ");
			recvLogger.debug("BEGIN ACK");
			recvLogger.debug("KEY:"+key);
			recvLogger.debug("CODE:"+code);
			if((null != data) && (0 < data.length())){
				recvLogger.debug("DATA:"+data);
			}
			recvLogger.debug("END");
			
			// Unlike in sendPong, a write failure here is logged and rethrown to the caller.
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();

		}catch (Exception e) {
			recvLogger.debug("sendReportAck() fail! ");
			throw e;
		}
	}
	
	/**
	 * 소캣 종료
	 * 
	 * @throws Exception
	 */
	public void destoryCall() throws Exception {
		
		// Closes the reader, then the output stream, then the socket. A later createTransfer opens
		// new ones but keeps the existing aes object.
		if (readStream_ != null) readStream_.close();
		if (writeStream_ != null) writeStream_.close();
		if (socket != null) socket.close();
			
		recvLogger.info("Receiver Socket has been called destoy input, outputand socket Stream");
	}

	/**
	 * Receiver 객체 반환
	 * 
	 */
	public DBROReceiverLGUMMS getDbroReceiver() {
		return dbroReceiverLGUMMS;
	}

	/**
	 * Receiver 객체 설정
	 * 
	 * @param dbroReceiverLGUMMS
	 */
	public void setDbroReceiver(DBROReceiverLGUMMS dbroReceiverLGUMMS) {
		this.dbroReceiverLGUMMS = dbroReceiverLGUMMS;
	}
	
}

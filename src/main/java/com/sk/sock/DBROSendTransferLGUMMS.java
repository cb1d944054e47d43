/*
 * Runs a line-based text protocol over one TCP socket to a message gateway, sending text, URL and
 * MMS packets and reading the replies. createTransfer opens the socket. When signing is enabled it
 * runs auth, which derives the AES key. It then runs connect to log in, after which sendMsg,
 * sendMMSMsg and sendPing write packets on the same stream. Every reply is read by recvMsg or
 * recvMsgConnect, which answer incoming PINGs with PONGs and parse one BEGIN...END block into a
 * Hashtable. The socket, both streams and the aes cipher are shared instance state, so auth must
 * run before any method that encrypts.
 */
package com.sk.sock;

import com.sk.DBROSenderLGUMMS;
import com.sk.common.DBROConfig;
import com.sk.exception.PingPongException;
import com.sk.security.AES;
import com.sk.security.Utils;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 업무 설명: DBROSendTransferLGUMMS (Sender Packet Send)
 * </pre>
 */
public class DBROSendTransferLGUMMS {

	/** The sender lgummsifs. */
	private DBROSenderLGUMMS dbroSenderLGUMMS;
	
	/** The read stream_. */
	private BufferedReader readStream_;
	
	/** The write stream_. */
	private OutputStream writeStream_;
	
	/** The socket. */
	private Socket socket;
	
	/** The socket time out. */
	private int socketTimeOut = 10000;
	
	/** The send logger. */
	private Logger sendLogger = DBROConfig.getLogFactory().getJesusLogger();
	
	/** The aes. */
	private AES aes = null;
	
	/** The CRYP t_ key. */
	private String CRYPT_KEY = "";
	
	/**
	 * Instantiates a new DBRO send transfer lgums.
	 *
	 * @param dbroSenderLGUMMS the dbro sender lgums
	 */
	public DBROSendTransferLGUMMS(DBROSenderLGUMMS dbroSenderLGUMMS) {
		// Keeps the owning sender, which recvMsg and recvMsgConnect update when a PONG arrives and
		// destoryCall uses for its name in the close log.
		this.setDbroSenderLGUMMS(dbroSenderLGUMMS);
	}
	
	/**
	 * 소켓 연결 
	 * @param ip
	 * @param port
	 * @param id
	 * @param pwd
	 * @return true : success, false
	 */
	public boolean createTransfer(String ip, int port, String id, String pwd) throws Exception {

		try {
			// Only ip, id and pwd are checked; port is passed to Socket as given. On a null value
			// the method returns before any socket is opened.
			if(ip == null || id == null || pwd == null){
				sendLogger.error("SOCKET CREATE FAIL... Check Null Value (IP, ID, PWD)");
				return false;
			}
			sendLogger.info("");
			sendLogger.info("READY TO CREATE SOCKET [" + ip + "," + port + "]");
			
			socket = null;
			socket = new Socket(ip, port);
			// The 10000 ms read timeout applies to every readLine. If the gateway goes silent, a
			// read ends with InterruptedIOException, and the packet readers turn that into a
			// partial or empty Hashtable instead of blocking.
			socket.setSoTimeout(socketTimeOut);

			// The reader decodes with the platform default charset, while sendMsg and sendMMSMsg
			// encode with KSC5601.
			readStream_ = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writeStream_ = socket.getOutputStream();
			
			// This call must come before connect when signing is on, because connect encrypts the
			// password with aes and only auth creates it.
			if(DBROConfig.isSign()) {
				auth(pwd);
			}
			
			// Passes "N" as the REPORTLINE value. A refused login returns false, but the socket
			// stays open.
			if(!connect(id, pwd, "N")) {
				return false;
			}
			
			sendLogger.info("SUCCESS TO CREATE SOCKET... [SEND]");
			return true;
			
		} catch (Exception e) {
			// Every exception, including one rethrown by auth, ends up here, so callers only ever
			// see true or false.
			sendLogger.error("SOCKET CREATE FAIL... ErrMsg: " + e.getMessage());
			return false;
		}
	}

	/**
	 *  gateway auth
	 * @throws Exception
	 */
	public void auth(String pwd) throws Exception {
		try {
			StringBuffer packet = new StringBuffer();
			// Each packet is a BEGIN line naming the type, then NAME:VALUE lines, then END, with
			// every line ended by CRLF.
			packet.append("BEGIN AUTH\r\n");
			packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			packet.append("END\r\n");
			
			sendLogger.debug("");
			sendLogger.debug("BEGIN AUTH");
			sendLogger.debug("VERSION:"+DBROConfig.getReleaseVersion()+"");
			sendLogger.debug("END");
			
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			
			// The reply is read without decryption, since no key exists yet.
			Hashtable recvPacket = recvMsgConnect();
			if(recvPacket == null || recvPacket.isEmpty()){
				throw new Exception("RECV Packet is Null !!");
			}
			
			String recvCode = (String)recvPacket.get("CODE");
			
			// A reply with no CODE line is accepted just like code 100. The DATA value and pwd go
			// to StringUtil.getAESPWD with length argument 16, and the result becomes CRYPT_KEY.
			if(recvCode == null || recvCode.equals("100") ){
				String password = (String)recvPacket.get("DATA");
				
				CRYPT_KEY = StringUtil.getAESPWD(16, pwd, password);
				// The cipher is built only once per instance. A later auth call overwrites
				// CRYPT_KEY but keeps the existing aes object.
				if(null==aes){
					aes = new AES(CRYPT_KEY);
				}
			} else {
				// Any other code is only logged, and aes stays null on a first attempt. The
				// following connect call then throws its "aes is Null" exception internally and
				// returns false.
				sendLogger.error("Gateway Auth Fail... ");
			}
			
		} catch (Exception e) {
			sendLogger.error("Socket Connect Fail... ");
			sendLogger.error(e.toString());
			// The exception is rethrown so that createTransfer's catch can report failure.
			throw e;
		} 
	}
	
	/**
	 * Gateway Connect
	 * @param id
	 * @param pwd
	 * @param reportLine : Y or N
	 * @return true : success, false
	 * @throws Exception
	 */
	public boolean connect(String id, String pwd, String reportLine) throws Exception {

		try {
			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN CONNECT\r\n");
			packet.append("ID:").append(id).append("\r\n");
			if(DBROConfig.isSign()){
				// This guard turns a skipped or failed auth into a logged exception, which the
				// catch below converts to false.
				if(aes==null){
					sendLogger.info("[WARN] Object (aes) is Null !!! ");
					throw new Exception("Object (aes) is Null !!!");
				}
				
				// In signed mode the password is AES-encrypted and then Base64-encoded. The debug
				// log below leaves the PASSWORD line out.
				packet.append("PASSWORD:").append(Utils.base64EncodeString(aes.encrypt(pwd))).append("\r\n");
			}else{
				packet.append("PASSWORD:").append(pwd).append("\r\n");
			}
			packet.append("REPORTLINE:").append(reportLine).append("\r\n");
			packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			packet.append("END\r\n");
			
			sendLogger.debug("");
			sendLogger.debug("BEGIN CONNECT");
			sendLogger.debug("ID:"+id+"");
			sendLogger.debug("REPORTLINE:"+reportLine+"");
			sendLogger.debug("VERSION:"+DBROConfig.getReleaseVersion()+"");
			sendLogger.debug("END");
			
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			
			Hashtable recvPacket = recvMsgConnect();
			
			if(recvPacket == null || recvPacket.isEmpty()){
				throw new Exception("RECV Packet is Null !!");
			}
			
			String recvCode = (String)recvPacket.get("CODE");
			
			// As in auth, a missing CODE counts as success.
			if(recvCode == null || recvCode.equals("100") ){
				return true;
				
			} else {
				sendLogger.error("SKNetworks gateway Connect Fail... ");
				return false;
			}
			
		} catch (Exception e) {
			// Unlike auth, failures here are never rethrown. Every error becomes a false return.
			sendLogger.error("Socket connect fail... ErrMsg: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Send PING packet at Connect instance
	 * @throws Exception
	 * @param code
	 */
	public void sendPing(String code) throws Exception{
		try{
			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN PING\r\n");
			// The caller's code is sent as the KEY field of the PING.
			packet.append("KEY:").append(code).append("\r\n");	
			packet.append("END\r\n");
			
			sendLogger.debug("");
			sendLogger.debug("BEGIN PING");
			sendLogger.debug("KEY:"+code);
			sendLogger.debug("END");
			
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			
			// This blocks on the same stream until a reply, a timeout or the end of the stream, so
			// a missing PONG surfaces as an exception from sendPing.
			recvPong();		
		}catch(Exception e){
			sendLogger.error("sendPing() fail! ");
			
			throw e;
		}
	}
	
	/**
	 * 
	 * Receive PONG packet at connect instance
	 * @throws Exception
	 */
	public void recvPong() throws Exception{		
		Hashtable result =recvMsgConnect();
		
		String errMsg1 = "when Send ping at send line while reading a read stream , Socket time out occurred...";
		String errMsg2 = "when Send ping at send line , Though DBRO must receive Pong , received not pong...";
		
		
		// An empty result means the read timed out, or the stream ended, before any line arrived.
		if (null == result || result.isEmpty()) {
			throw new PingPongException(errMsg1);
		}else{		 
			// Any complete reply whose BEGIN value is not PONG counts as a protocol failure.
			if (!result.get("BEGIN").equals("PONG")) {
				throw new PingPongException(errMsg2);
			}
		}
	}
	
	/**
	 * Send PONG packet at Connect instance
	 * @param code
	 * @throws Exception
	 */
	private void sendPong(String code) throws Exception{
		// Write errors are only logged and not rethrown, so the read loop that called this keeps
		// waiting for its real reply.
		try{
			StringBuffer packet = new StringBuffer();
			packet.append("BEGIN PONG\r\n");
			packet.append("KEY:").append(code).append("\r\n");	
			packet.append("END\r\n");
						
			sendLogger.debug(" ");
			sendLogger.debug("BEGIN PONG\r\n");
			sendLogger.debug("KEY:"+code);
			sendLogger.debug("END");
			sendLogger.debug(" "+packet.toString());
			
			// The same stream carries outgoing messages, so a PONG is written between a request
			// and the read of its answer.
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();		
			
		}catch(Exception e){
			sendLogger.error("sendPong() fail! ");
			sendLogger.error(e.getMessage());
			
		}
	}
	
	/**
	 *	Send message
	 * @param receiver
	 * @param msg
	 * @param callback
	 * @param key
	 * @param tranType 5: URL
	 * @return recved msg( hashtable object)
	 * @throws Exception
	 */
	public Hashtable sendMsg(String receiver, String msg, String callback, String key, String tranType) throws Exception {
		try {
			StringBuffer sendPacket = new StringBuffer();

			// Only tranType "5" selects a URL packet. Every other value sends a plain SEND packet.
			if(tranType.equals("5")){	//URL
				sendPacket.append("BEGIN URL\r\n");
			}else{
				sendPacket.append("BEGIN SEND\r\n");
			}

			String[] arrNewLines = null;
			
			// CR and LF are stripped from the receiver because a line break inside a field would
			// end it early in this line-oriented packet.
			receiver = StringUtil.replace(receiver, "\r", "");
			receiver = StringUtil.replace(receiver, "\n", "");
			
			if(DBROConfig.isSign()){
				
				sendPacket.append("RECEIVERNUM:").append(Utils.base64EncodeString(aes.encrypt(receiver))).append("\r\n");

				// In signed mode the whole message, newlines included, goes into a single DATA
				// field. This works because the Base64 text carries no line breaks.
				arrNewLines  = StringUtil.splitData(msg, "");
				sendPacket.append("DATA:").append(Utils.base64EncodeString(aes.encrypt(msg.getBytes()))).append("\r\n");
				
				// CALLBACK is optional and left out when it is null or empty.
				if(null != callback && 0 < callback.length()){
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");

					sendPacket.append("CALLBACK:").append(Utils.base64EncodeString(aes.encrypt(callback))).append("\r\n");
				}

				sendPacket.append("KEY:").append(Utils.base64EncodeString(aes.encrypt((key)))).append("\r\n");
				
			}else{
				
				sendPacket.append("RECEIVERNUM:").append(receiver).append("\r\n");
				
				// In plain mode each piece from splitting on \n, then on \r, becomes its own DATA
				// line. This keeps raw line breaks out of field values.
				arrNewLines = StringUtil.splitData(msg,"\n");

				for(int i=0; i < arrNewLines.length; i++){
					//\r로 나뉜 문자열이 있으면 DATA를 붙여줌.
					String[] arrCarriageReturn = StringUtil.splitData(arrNewLines[i],"\r");

					for(int j=0; j < arrCarriageReturn.length; j++)
						sendPacket.append("DATA:").append(arrCarriageReturn[j]).append("\r\n");
				}

				if(null != callback && 0 < callback.length()){
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");
					sendPacket.append("CALLBACK:").append(callback).append("\r\n");
				}

				sendPacket.append("KEY:").append(key).append("\r\n");

			}
			sendPacket.append("END\r\n");	
			
			StringBuffer tempLog = new StringBuffer();
			tempLog.append("RETRY SEND");
			tempLog.append("/");
			tempLog.append(sendPacket);
			// CRLF is replaced by "/" so the whole packet fits on one log line.
			sendLogger.info(tempLog.toString().replaceAll("\r\n", "/"));
			// Message text is encoded as KSC5601, unlike the auth, connect and ping packets, which
			// use the default charset.
			writeStream_.write(sendPacket.toString().getBytes("KSC5601"), 0, sendPacket.toString().getBytes("KSC5601").length);
			writeStream_.flush();

		} catch(Exception e) {
			sendLogger.error("sendMsg fail! ");
			throw e;
		}
		// The reply is read outside the try block, so a read error propagates without the "sendMsg
		// fail" log.
		return recvMsg();
	}

	/**
	 * Send MMS Message
	 * @param receiver
	 * @param subject
	 * @param callback
	 * @param chargeType
	 * @param key
	 * @param sknByte
	 * @param mmsKey
	 * @return
	 * @throws Exception
	 */
	public Hashtable sendMMSMsg(String receiver, String subject, String callback, String chargeType, String key, byte[] sknByte, long mmsKey) throws Exception {

		ByteArrayOutputStream byteOutputStream = null;
		try {
			// The header text and image lines are gathered in one byte buffer, so the packet goes
			// out in a single write.
			byteOutputStream = new ByteArrayOutputStream();

			StringBuffer sendPacket_1 = new StringBuffer();
			StringBuffer sendPacket_3 = new StringBuffer();

			subject = StringUtil.replace(subject, "\r", "");
			subject = StringUtil.replace(subject, "\n", "");

			receiver = StringUtil.replace(receiver, "\r", "");
			receiver = StringUtil.replace(receiver, "\n", "");

			// Fields go out in a fixed order: SUBJECT, RECEIVERNUM, CONTENTTYPE, the IMAGE lines,
			// optional CALLBACK, KEY, then END.
			sendPacket_1.append("BEGIN MMS\r\n");

			if(DBROConfig.isSign()){
				sendPacket_1.append("SUBJECT:").append(Utils.base64EncodeString(aes.encrypt((subject)))).append("\r\n");

				sendPacket_1.append("RECEIVERNUM:").append(Utils.base64EncodeString(aes.encrypt((receiver)))).append("\r\n");

				// The chargeType argument is sent as the CONTENTTYPE field.
				sendPacket_1.append("CONTENTTYPE:").append(Utils.base64EncodeString(aes.encrypt((chargeType)))).append("\r\n");

				byteOutputStream.write( sendPacket_1.toString().getBytes("KSC5601"));
				// The image is only Base64-encoded here. It is not passed through aes, even in
				// signed mode.
				makeMMSImageData(byteOutputStream, sknByte, mmsKey);

				if(null != callback && 0 < callback.length()){
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");

					sendPacket_3.append("CALLBACK:").append(Utils.base64EncodeString(aes.encrypt((callback)))).append("\r\n");
				}

				sendPacket_3.append("KEY:").append(Utils.base64EncodeString(aes.encrypt((key)))).append("\r\n");

			}else{
				sendPacket_1.append("SUBJECT:").append(subject).append("\r\n");

				sendPacket_1.append("RECEIVERNUM:").append(receiver).append("\r\n");

				sendPacket_1.append("CONTENTTYPE:").append(chargeType).append("\r\n");

				byteOutputStream.write( sendPacket_1.toString().getBytes("KSC5601"));
				makeMMSImageData(byteOutputStream, sknByte, mmsKey);

				if(null != callback && 0 < callback.length()){
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");

					sendPacket_3.append("CALLBACK:").append(callback).append("\r\n");
				}

				sendPacket_3.append("KEY:").append(key).append("\r\n");
			}

			sendPacket_3.append("END\r\n");		
			byteOutputStream.write( sendPacket_3.toString().getBytes("KSC5601"));

			
			// The log records the image size instead of its content, keeping log lines short.
			StringBuffer tempLog = new StringBuffer();
			tempLog.append("RETRY SEND");
			tempLog.append("/");
			tempLog.append("BEGIN MMS");
			tempLog.append("/");
			tempLog.append("RECEIVERNUM:"+receiver);
			if(null!=callback && 0 < callback.length())
				tempLog.append("/CALLBACK:"+callback);
			tempLog.append("/");
			tempLog.append("SUBJECT:"+subject);
			tempLog.append("/");
			tempLog.append("CONTENTTYPE:"+chargeType);
			tempLog.append("/");
			tempLog.append("SKNFILE SIZE:"+sknByte.length);
			tempLog.append("/");
			tempLog.append("KEY:"+key);
			tempLog.append("/");
			tempLog.append("END");
			sendLogger.info(tempLog.toString());
			// The assembled bytes are sent with a single write call, then flushed.
			writeStream_.write(byteOutputStream.toByteArray(), 0, byteOutputStream.toByteArray().length);
			writeStream_.flush();

		} catch(Exception e) {

			sendLogger.error("sendMsg fail! " + e.toString());
			throw e;
		}finally {
			if(byteOutputStream != null) byteOutputStream.close();
		}

		// The reply is read with recvMsg, which also decrypts its field values in signed mode.
		return recvMsg();
	}
	
	/**
	 * Appends the Base64-encoded image as IMAGE lines of up to 256 bytes each.
	 * @param byteOutputStream
	 * @param sknByte
	 * @param mmsKey
	 * @throws Exception
	 */
	public void makeMMSImageData(ByteArrayOutputStream byteOutputStream, byte[] sknByte, long mmsKey) throws Exception {

		// Each IMAGE line carries at most 256 bytes of Base64 text. For example, 600 encoded bytes
		// give lines of 256, 256 and 88 bytes.
		int SPLIT_SIZE = 256;
		int readCount = 0;
		byte[] buffer = new byte[SPLIT_SIZE];

		//BASE64 encoding.
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(Utils.base64Encode(sknByte)); 

		try {
			// A ByteArrayInputStream fills the buffer fully on every read except the last. It
			// returns -1 only once all bytes are consumed.
			while ((readCount = byteInputStream.read(buffer)) != -1){
				byteOutputStream.write( "IMAGE:".getBytes("KSC5601"));
				byteOutputStream.write( buffer, 0, readCount);
				byteOutputStream.write("\r\n".getBytes("KSC5601"));
			}
		} finally {
			if(byteInputStream != null) byteInputStream.close();
		}
	}

	/**
	 * Reads packets, answering each PING with a PONG, until another packet
	 * (or nothing) arrives.
	 */
	public Hashtable recvMsgConnect() throws Exception{
		// Used during auth, connect and ping, where field values are read as plain text.
		Hashtable result = null;

		while(true){
			result = recvPacketConnect();

			if (null == result || result.isEmpty()) {
				// A null or empty result (a timeout, or a stream with no lines) is handed back
				// unchanged for the caller to judge.
				return result;
			}
			if(!result.get("BEGIN").equals("PING")) {
				break;
			}
			// A PING is answered with its own KEY value, and then the next packet is read.
			sendPong((String)result.get("KEY"));
		}

		if(result.get("BEGIN").equals("PONG")){
			// A PONG sets the owner's ping-pong count to -1.
			getDbroSenderLGUMMS().setPingPongCnt(-1);
		}

		return result;
	}
	
	/**
	 * Reads packets, answering each PING with a PONG, until another packet
	 * (or nothing) arrives.
	 */
	public Hashtable recvMsg() throws Exception{
		// Works like recvMsgConnect but reads through recvPacket, so field values are decrypted in
		// signed mode.
		Hashtable result = null;

		while(true){
			result =  recvPacket();

			if (null == result || result.isEmpty()) {
				// An empty result goes back to sendMsg or sendMMSMsg as their return value.
				return result;
			}
			if(!result.get("BEGIN").equals("PING")) {
				break;
			}
			sendPong((String)result.get("KEY"));
		}

		if(result.get("BEGIN").equals("PONG")){
			// The same counter reset as in recvMsgConnect applies here.
			getDbroSenderLGUMMS().setPingPongCnt(-1);
		}
		
		return result;
	}

	/**
	 * Split Readn data
	 * @param packetLine
	 * @param sep
	 * @return String Data
	 */
	public String[] splitPacket(String packetLine, String sep) {

		// Both slots start empty, so a line with no second part yields an empty value and never
		// null.
		String ret[] = { "", "" };
		StringTokenizer st = new StringTokenizer(packetLine, sep);
		try {
			// StringTokenizer skips leading separators before the first token, so the name never
			// starts with a separator.
			ret[0] = st.nextToken();
			// The empty delimiter set returns the rest of the line, including the separator just
			// after the name, and substring(1) drops it. For example, "DATA:a:b" gives "DATA" and
			// "a:b", and "BEGIN PONG" with a space gives "BEGIN" and "PONG".
			ret[1] = st.nextToken("").substring(1);	// the rest of the line, inner separators kept
		} catch (NoSuchElementException e) {
			// A line holding only a name, such as "CODE", reaches here and keeps the empty value.
			ret[1] = "";
		}

		return ret;
	}
	
	/**
	 * Read Packet data
	 * @return Readn Data
	 */
	private Hashtable recvPacketConnect() throws Exception{

		// A BEGIN line is stored under the key "BEGIN" with the packet type as its value. A
		// repeated field name keeps only its last value.
		Hashtable result = new Hashtable();
		
		try {
			String[] values = new String[2];
			String readLine = null;
			
			// Reading stops at a line starting with END, or at the end of the stream. The END line
			// itself is not stored.
			while (null != (readLine = readStream_.readLine())
					&& !readLine.startsWith("END")) {
				
				if (readLine.startsWith("BEGIN")) {
					values = splitPacket(readLine, " ");
					// The type word after BEGIN becomes the value under "BEGIN", which the receive
					// loops then compare with PING and PONG.
					result.put(values[0], values[1]);
					sendLogger.debug(values[0]+":"+values[1]);
				} else {
					values = splitPacket(readLine, ":");
					result.put(values[0], values[1]);
					sendLogger.debug(values[0]+":"+values[1]);
				}
			}
		} catch (InterruptedIOException e) {
			// read timeout: return what has been read so far
		} catch (Exception e) {
			// Errors other than a timeout are logged with a stack trace and rethrown to the
			// sender.
			sendLogger.debug("");
			sendLogger.error("DBRO Send line error while reading packet... ");
			e.printStackTrace();
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Read Packet data
	 * @return Readn Data
	 */
	private Hashtable recvPacket() throws Exception{

		// Follows the same line rules as recvPacketConnect, but decrypts field values when signing
		// is enabled.
		Hashtable result = new Hashtable();
		
		try {
			String[] values = new String[2];
			String readLine = null;

			while (null != (readLine = readStream_.readLine())
					&& !readLine.startsWith("END")) {
				
				if (readLine.startsWith("BEGIN")) {
					values = splitPacket(readLine, " ");
					result.put(values[0], values[1]);
					sendLogger.debug(values[0]+":"+values[1]);
				} else {
					values = splitPacket(readLine, ":");
					if(DBROConfig.isSign()){
						// Each value is Base64-decoded, AES-decrypted and turned into a String
						// with the default charset. BEGIN lines are never decrypted.
						result.put(values[0],new String(aes.decrypt(Utils.base64Decode(values[1].getBytes()))));
					} else {
						result.put(values[0], values[1]);
					}
					// The debug log prints the value as received, so in signed mode it shows the
					// encoded text.
					sendLogger.debug(values[0]+":"+values[1]);
				}
			}
		} catch (InterruptedIOException e) {
			// read timeout: return what has been read so far
		} catch (Exception e) {
			sendLogger.debug("");
			sendLogger.error("DBRO Send line error while reading packet... ");
			e.printStackTrace();
			// The exception is rethrown, and it passes through recvMsg to the caller of sendMsg or
			// sendMMSMsg.
			throw e;
		}
		
		return result;
	}
	
	/**
	 * 소켓 종료
	 * @throws Exception
	 */
	public void destoryCall() throws Exception {
		
		// The reader, writer and socket are closed in that order, each only if it is non-null. An
		// exception from an earlier close skips the later ones and the log line.
		if(readStream_ != null)
			readStream_.close();
		
		if(writeStream_ != null)
			writeStream_.close();
		
		if(socket != null)
			socket.close();

		// The owner's name is read here, so the owning sender must be set before this is called.
		sendLogger.info("["+getDbroSenderLGUMMS().getName()+"] Sender Socket has been called destoy input, output and socket Stream");
	}

	/**
	 * Gets the sender lgummsifs.
	 * @return the sender lgummsifs
	 */
	public DBROSenderLGUMMS getDbroSenderLGUMMS() {
		return dbroSenderLGUMMS;
	}
	
	/**
	 * Sets the sender lgummsifs.
	 * @param dbroSenderLGUMMS the new sender lgummsifs
	 */
	public void setDbroSenderLGUMMS(DBROSenderLGUMMS dbroSenderLGUMMS) {
		this.dbroSenderLGUMMS = dbroSenderLGUMMS;
	}

}

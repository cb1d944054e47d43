package com.sk.sock;

import com.sk.DBROSender;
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
 * Program Name	: com.sk.sock.DBROSendTransfer
 * Comment       	: 에이젼트에서 게이트웨이로 송신하는 SOCKET을 관리하기 위한 클래스.
 * 				  게이트웨이 서버와 통신을 위한 소켓을 생성하고, 
 * 				  메시지 전송 및 ping/pong 처리를 실행하는 클래스.
 * </pre>
 */
public class DBROSendTransfer {
	private DBROSender dbroSender;
	private BufferedReader readStream_;
	private OutputStream writeStream_;

	private Socket socket;
	private int socketTimeOut = 10000;

	private Logger sendLogger = DBROConfig.getLogFactory().getJesusLogger();

	private AES aes = null;
	private String CRYPT_KEY = "";

	/**
	 * <pre>
	 * 	Sender를 생성하는 Constructor
	 * </pre>
	 * 
	 * @param dbroSender
	 */
	public DBROSendTransfer(DBROSender dbroSender) {
		setDbroSender(dbroSender);
	}

	/**
	 * <pre>
	 * 	소켓을 생성하고 게이트웨이에 Auth, Connect를 하는 메소드입니다.
	 * </pre>
	 * 
	 * @param ip
	 * @param port
	 * @param id
	 * @param pwd
	 * @return
	 * @throws Exception
	 */
	public boolean createTransfer(String ip, int port, String id, String pwd) throws Exception {

		try {
			if (ip == null || id == null || pwd == null) {
				sendLogger.error("SOCKET CREATE FAIL... Check Null Value (IP, ID, PWD)");
				return false;
			}
			sendLogger.info("");
			sendLogger.info("READY TO CREATE SOCKET [" + ip + "," + port + "]");

			socket = null;
			socket = new Socket(ip, port);
			socket.setSoTimeout(socketTimeOut);

			readStream_ = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writeStream_ = socket.getOutputStream();

			//Auth(게이트웨이 접속 인증)
			if (DBROConfig.isSign()) {
				auth(pwd);
			}
			if (!connect(id, pwd, "N")) {
				return false;
			}
			sendLogger.info("SUCCESS TO CREATE SOCKET... [SEND]");

		} catch (Exception e) {
			sendLogger.error("SOCKET CREATE FAIL... ErrMsg: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * <pre>
	 * 	게이트웨이와 접속시 인증을 요청한다.
	 *  전송 패킷
	 *  BEGIN AUTH
	 *	VERSION:[버전]
	 *	END
	 * 
	 *  수신 패킷의 CODE가 100이 아니면 인증 실패,
	 *  그 외에는 DATA 값으로 암호화 키를 만든다.
	 * </pre>
	 *
	 * @throws Exception
	 */
	public void auth(String pwd) throws Exception {

		StringBuffer packet = null;
		try {

			//1. 전송패킷 만들기
			packet = new StringBuffer();
			packet.append("BEGIN AUTH\r\n");
			packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			packet.append("END\r\n");

			//로그출력
			sendLogger.debug("");
			sendLogger.debug("BEGIN AUTH");
			sendLogger.debug("VERSION:" + DBROConfig.getReleaseVersion() + "");
			sendLogger.debug("END");

			//2. 전송
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();

			//3. 수신
			Hashtable recvPacket = this.recvMsgConnect();
			if (recvPacket == null || recvPacket.isEmpty()) {
				throw new Exception("RECV Packet is Null !!");
			}
			String recvCode = (String) recvPacket.get("CODE");
			if (recvCode != null && !recvCode.equals("100")) {
				sendLogger.error("Gateway Auth Fail... ");
				
			} else {

				String password = (String) recvPacket.get("DATA");
				CRYPT_KEY = StringUtil.getAESPWD(16, pwd, password);

				if (null == this.aes) {
					this.aes = new AES(CRYPT_KEY);
				}
			}
		} catch (Exception e) {
			sendLogger.error("Socket Connect Fail... ");
			sendLogger.error(e.toString());
			throw e;
		}
	}

	/**
	 * <pre>
	 * 	게이트웨이에 접속을 요청한다.
	 *  전송 패킷
	 *  BEGIN CONNECT
	 *	ID:라인아이디
	 *	PASSWORD:비밀번호
	 *	REPORTLINE:Y(N)
	 *	VERSION:[버전]
	 *	END
	 * 
	 *  수신 패킷의 CODE가 없거나 100이면 성공
	 * </pre>
	 *
	 * @param id
	 * @param pwd
	 * @param reportLine
	 * @return
	 * @throws Exception
	 */
	public boolean connect(String id, String pwd, String reportLine) throws Exception {

		StringBuffer packet = null;
		try {

			//1. 전송패킷 만들기
			packet = new StringBuffer();
			packet.append("BEGIN CONNECT\r\n");
			packet.append("ID:").append(id).append("\r\n");
			if (DBROConfig.isSign()) {//전자서명

				if (this.aes == null) {
					sendLogger.info("[WARN] Object (aes) is Null !!! ");
					throw new Exception("Object (aes) is Null !!!");
				}
				packet.append("PASSWORD:").append(Utils.base64EncodeString(this.aes.encrypt(pwd))).append("\r\n");

			} else {
				packet.append("PASSWORD:").append(pwd).append("\r\n");
			}
			packet.append("REPORTLINE:").append(reportLine).append("\r\n");
			packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			packet.append("END\r\n");

			//로그출력
			sendLogger.debug("");
			sendLogger.debug("BEGIN CONNECT");
			sendLogger.debug("ID:" + id + "");
			sendLogger.debug("REPORTLINE:" + reportLine + "");
			sendLogger.debug("VERSION:" + DBROConfig.getReleaseVersion() + "");
			sendLogger.debug("END");

			//2. 전송
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();

			//3. 수신
			Hashtable recvPacket = this.recvMsgConnect();
			if (recvPacket == null || recvPacket.isEmpty()) {
				throw new Exception("RECV Packet is Null !!");
			}
			String recvCode = (String) recvPacket.get("CODE");
			if (recvCode != null && !recvCode.equals("100")) {
				sendLogger.error("Example gateway Connect Fail... ");
				return false;

			} else {
				return true;
			}
		} catch (Exception e) {
			sendLogger.error("Socket connect fail... ErrMsg: " + e.getMessage());
			return false;

		} 
	}

	/**
	 * <pre>
	 * 	게이트웨이 서버로 ping을 보낸다.
	 * 
	 * 	BEGIN PING
		KEY:1245637274184
		END
		위의 패킷을 보내고 recvPong()을 실행한다.
	 * </pre>
	 * 
	 * @param code
	 * @throws Exception
	 */
	public void sendPing(String code) throws Exception {

		StringBuffer packet = null;

		try {
			//1. 전송패킷 만들기
			packet = new StringBuffer();
			packet.append("BEGIN PING\r\n");
			packet.append("KEY:").append(code).append("\r\n");
			packet.append("END\r\n");

			//로그출력
			sendLogger.debug("");
			sendLogger.debug("BEGIN PING");
			sendLogger.debug("KEY:" + code);
			sendLogger.debug("END");

			//2. 전송
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();

			//3. pong 수신 프로세스 호출
			recvPong();

		} catch (Exception e) {
			sendLogger.error("sendPing() fail! ");
			throw e;
		}
	}

	/**
	 * <pre>
	 * 	Pong 수신 패킷을 받는다.
	 * </pre>
	 * 
	 * @throws Exception
	 */
	public void recvPong() throws Exception {
		Hashtable result = recvMsgConnect();

		String errMsg1 = "when Send ping at send line while reading a read stream , Socket time out occurred...";
		String errMsg2 = "when Send ping at send line , Though DBRO must receive Pong , received not pong...";
		if (null == result || result.isEmpty()) {
			throw new PingPongException(errMsg1);
		} else {
			// 예상치 못한 패킷 수신할 경우.
			if (!result.get("BEGIN").equals("PONG")) {
				throw new PingPongException(errMsg2);
			}
		}
	}

	/**
	 * <pre>
	 * 	ping을 보낸 client로 부터 KEY를 받았다면 return으로 Pong패킷을
	 *  날린다.
	 *  
	 *  BEGIN PONG
		KEY:1245637294232
		END
	 * 	
	 * </pre>
	 * 
	 * @param code
	 * 
	 * @throws Exception
	 */
	private void sendPong(String code) throws Exception {

		StringBuffer packet = null;

		try {
			//1. 전송패킷 만들기
			packet = new StringBuffer();
			packet.append("BEGIN PONG\r\n");
			packet.append("KEY:").append(code).append("\r\n");
			packet.append("END\r\n");

			sendLogger.debug(" ");
			sendLogger.debug("BEGIN PONG\r\n");
			sendLogger.debug("KEY:" + code);
			sendLogger.debug("END");
			sendLogger.debug(" " + packet.toString());

			//2. 전송
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();

		} catch (Exception e) {
			sendLogger.error("sendPong() fail! ");
			sendLogger.error(e.getMessage());
		}
	}

	/**
	 * <pre>
	 * 	메세지를 발송한다.
	 * 
	 *  tranType이 7이면 SCS, 5이면 URL, 그 외에는 SEND 패킷으로 전송한다.
	 *  
	 *  BEGIN SEND
		RECEIVERNUM:[수신번호]
		DATA:[메시지]
		CALLBACK:[회신번호]
		KEY:[키]
		END
		
		전송 후 수신한 응답 패킷을 반환한다.
	 * 
	 * </pre>
	 * 
	 * @param receiver
	 * @param msg
	 * @param callback
	 * @param key
	 * @param tranType
	 * @return
	 * @throws Exception
	 */
	public Hashtable sendMsg(String receiver, String msg,String callback, String key,String tranType) throws Exception {

		StringBuffer sendPacket = null;

		try {
			sendPacket = new StringBuffer();

			if (tranType.equals("7")) {
				sendPacket.append("BEGIN SCS\r\n");
			} else if (tranType.equals("5")) {
				sendPacket.append("BEGIN URL\r\n");
			} else {
				sendPacket.append("BEGIN SEND\r\n");
			}
			receiver = StringUtil.replace(receiver, "\r", "");
			receiver = StringUtil.replace(receiver, "\n", "");

			String[] arrNewLines = null;

			if (DBROConfig.isSign()) {
				sendPacket.append("RECEIVERNUM:").append(Utils.base64EncodeString(this.aes.encrypt(receiver))).append("\r\n");

				arrNewLines = StringUtil.splitData(msg, "");

				sendPacket.append("DATA:").append(Utils.base64EncodeString(this.aes.encrypt(msg.getBytes()))).append("\r\n");
			
				if (null != callback && 0 < callback.length()) {
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");
					sendPacket.append("CALLBACK:").append(Utils.base64EncodeString(this.aes.encrypt(callback))).append("\r\n");
				}
				sendPacket.append("KEY:").append(Utils.base64EncodeString(this.aes.encrypt(key))).append("\r\n");
				
			} else {
				sendPacket.append("RECEIVERNUM:").append(receiver).append("\r\n");

				msg = StringUtil.replaceCRLF(msg);
				arrNewLines = msg.split("\r\n");

				for (int i = 0; i < arrNewLines.length; i++) {
					sendPacket.append("DATA:").append(arrNewLines[i]).append("\r\n");
				}
				if (null != callback && 0 < callback.length()) {
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");
					sendPacket.append("CALLBACK:").append(callback).append("\r\n");
				}
				sendPacket.append("KEY:").append(key).append("\r\n");
			}
			sendPacket.append("END\r\n");

			//로그출력
			sendLogger.info(sendPacket.toString().replaceAll("\r\n", "/"));

			//2. 전송
			writeStream_.write(sendPacket.toString().getBytes("KSC5601"), 0, sendPacket.toString().getBytes("KSC5601").length);
			writeStream_.flush();

		} catch (Exception e) {
			sendLogger.error("sendMsg fail! ");
			throw e;
		}

		return recvMsg();
	}

	/**
	 * <pre>
	 * 	MMS를 전송한다.
	 * 
	 *  tranType이 8이면 SCM 패킷으로 전송하고 CONTENTTYPE은 SCM이 된다.
	 * 
	 *  BEGIN MMS
		SUBJECT:[제목]
		RECEIVERNUM:[수신번호]
		CONTENTTYPE:[타입]
		IMAGE:파일데이터
		CALLBACK:[회신번호]
		KEY:[키]
		END
		
		전송 후 수신한 응답 패킷을 반환한다.
	 * </pre>
	 * 
	 * @param receiver
	 * @param subject
	 * @param callback
	 * @param chargeType
	 * @param key
	 * @param sknByte
	 * @param mmsKey
	 * @param tranType
	 * @return
	 * @throws Exception
	 */
	public Hashtable sendMMSMsg(String receiver, String subject, String callback, String chargeType, String key, byte[] sknByte, long mmsKey,
								String tranType) throws Exception {

		ByteArrayOutputStream byteOutputStream = null;
		try {
			//변수 초기화
			byteOutputStream = new ByteArrayOutputStream();

			StringBuffer sendPacket_1 = new StringBuffer();
			StringBuffer sendPacket_3 = new StringBuffer();

			subject = StringUtil.replace(subject, "\r", "");
			subject = StringUtil.replace(subject, "\n", "");
			receiver = StringUtil.replace(receiver, "\r", "");
			receiver = StringUtil.replace(receiver, "\n", "");

			if (tranType.equals("8")) { //scm일때
				sendPacket_1.append("BEGIN SCM\r\n");
				chargeType = "SCM";
			} else {
				sendPacket_1.append("BEGIN MMS\r\n");
			}

			if (DBROConfig.isSign()) {

				sendPacket_1.append("SUBJECT:").append(Utils.base64EncodeString(this.aes.encrypt(subject))).append("\r\n");

				sendPacket_1.append("RECEIVERNUM:").append(Utils.base64EncodeString(this.aes.encrypt(receiver))).append("\r\n");

				sendPacket_1.append("CONTENTTYPE:").append(Utils.base64EncodeString(this.aes.encrypt(chargeType))).append("\r\n");

				byteOutputStream.write(sendPacket_1.toString().getBytes("KSC5601"));

				//IMAGE DATA만들기
				makeMMSImageData(byteOutputStream, sknByte, mmsKey);

				if (null != callback && 0 < callback.length()) {
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");
					sendPacket_3.append("CALLBACK:").append(Utils.base64EncodeString(this.aes.encrypt(callback))).append("\r\n");
				}
				sendPacket_3.append("KEY:").append(Utils.base64EncodeString(this.aes.encrypt(key))).append("\r\n");
			} else {
				sendPacket_1.append("SUBJECT:").append(subject).append("\r\n");
				sendPacket_1.append("RECEIVERNUM:").append(receiver).append("\r\n");
				sendPacket_1.append("CONTENTTYPE:").append(chargeType).append("\r\n");

				byteOutputStream.write(sendPacket_1.toString().getBytes("KSC5601"));

				//IMAGE DATA만들기
				makeMMSImageData(byteOutputStream, sknByte, mmsKey);

				if (null != callback && 0 < callback.length()) {
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");
					sendPacket_3.append("CALLBACK:").append(callback).append("\r\n");
				}
				sendPacket_3.append("KEY:").append(key).append("\r\n");
			}
			sendPacket_3.append("END\r\n");

			byteOutputStream.write(sendPacket_3.toString().getBytes("KSC5601"));

			//로그출력
			StringBuffer tempLog = new StringBuffer();

			if (tranType.equals("8")) { //scm일때
				tempLog.append("BEGIN SCM");
			} else {
				tempLog.append("BEGIN MMS");
			}
			tempLog.append("/RECEIVERNUM:" + receiver);
			if (null != callback && 0 < callback.length()) {
				tempLog.append("/CALLBACK:" + callback);
			}
			tempLog.append("/SUBJECT:" + subject);
			tempLog.append("/CONTENTTYPE:" + chargeType);
			tempLog.append("/SKNFILE SIZE:" + sknByte.length);
			tempLog.append("/KEY:" + key);
			tempLog.append("/END");

			sendLogger.info(tempLog.toString());

			//3. 전송
			writeStream_.write(byteOutputStream.toByteArray(), 0, byteOutputStream.toByteArray().length);
			writeStream_.flush();

		} catch (Exception e) {
			sendLogger.error("sendMsg fail! " + e.toString());
			throw e;

		} finally {
			if (byteOutputStream != null) {
				byteOutputStream.close();
			}
		}
		return recvMsg();
	}

	/**
	 * <pre>
	 * 	이미지 데이터를 Base64로 인코딩하여 256바이트씩 IMAGE 라인으로 생성한다.
	 * </pre>
	 * 
	 * @param byteOutputStream
	 * @param sknByte
	 * @param mmsKey
	 * @throws Exception
	 */
	public void makeMMSImageData(ByteArrayOutputStream byteOutputStream, byte[] sknByte, long mmsKey) throws Exception {

		int SPLIT_SIZE = 256;

		int readCount = 0;
		byte[] buffer = new byte[SPLIT_SIZE];

		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(Utils.base64Encode(sknByte));

		try {
			while ((readCount = byteInputStream.read(buffer)) != -1) {
				byteOutputStream.write(("IMAGE:").getBytes("KSC5601"));
				byteOutputStream.write(buffer, 0, readCount);
				byteOutputStream.write("\r\n".getBytes("KSC5601"));

			}
		} finally {
			if (byteInputStream != null) {
				byteInputStream.close();
			}
		}
	}

	/**
	 * <pre>
	 * 	접속 과정의 패킷을 수신한다.
	 *  PING 패킷을 수신시 PONG 패킷으로 응답하고 다음 패킷을 기다린다.
	 *  PONG 패킷을 수신하면 ping/pong 카운트를 초기화한다.
	 * </pre>
	 * 
	 * @return
	 * @throws Exception
	 */
	public Hashtable recvMsgConnect() throws Exception {
		Hashtable result = null;

		do {
			result = recvPacketConnect();
			if (null == result || result.isEmpty()) //return 값 방어코드
			{
				return result;
			} else if (result.get("BEGIN").equals("PING")) {
				sendPong((String) result.get("KEY"));
			}
		} while (result.get("BEGIN").equals("PING"));

		if (result.get("BEGIN").equals("PONG")) 
		{
			getDbroSender().setPingPongCnt(-1);
		}
		return result;
	}

	/**
	 * <pre>
	 * 	
	 *  응답 패킷을 수신한다.
	 *  PING 패킷을 수신시 PONG 패킷으로 응답하고 다음 패킷을 기다린다.
	 *  PONG 패킷을 수신하면 ping/pong 카운트를 초기화한다.
	 * </pre>
	 * 
	 * @return
	 * @throws Exception
	 */
	public Hashtable recvMsg() throws Exception {
		Hashtable result = null;

		do {
			result = recvPacket();
			if (null == result || result.isEmpty()) //return 값 방어코드
			{
				return result;
			} else if (result.get("BEGIN").equals("PING")) {
				sendPong((String) result.get("KEY"));
			}
		} while (result.get("BEGIN").equals("PING"));

		if (result.get("BEGIN").equals("PONG")) {
			getDbroSender().setPingPongCnt(-1);
		}
		return result;
	}

	/**
	 * 
	 * @param packetLine String
	 * @param sep String
	 * @return String[]
	 */
	public String[] splitPacket(String packetLine, String sep) {

		String[] ret = { "", "" };

		StringTokenizer st = new StringTokenizer(packetLine, sep);

		try {
			ret[0] = st.nextToken();
			ret[1] = st.nextToken("").substring(1);	// the rest of the line, inner separators kept
		} catch (NoSuchElementException e) {
			ret[1] = "";
		}

		return ret;
	}

	/**
	 * 접속 과정의 패킷을 END까지 읽어 항목별로 담는다.
	 * 
	 * @return Hashtable
	 */
	private Hashtable recvPacketConnect() throws Exception {

		Hashtable result = new Hashtable();
		try {
			String readLine;
			String[] values = new String[2];
			while (null != (readLine = readStream_.readLine())) {

				//END까지 반복, END가 수신되는 Timeout(10초)까지 대기한다..END가 오지 않더라도 Thread가 해지되지 않도록!!
				if (readLine.startsWith("END")) 
				{
					break;
				} else 
				{
					if (readLine.startsWith("BEGIN")) 
					{
						values = splitPacket(readLine, " ");
						result.put(values[0], values[1]);
					} 
					else 
					{
						values = splitPacket(readLine, ":");
						result.put(values[0], values[1]);
					}
					sendLogger.debug(values[0] + ":" + values[1]);
				}
			}

		} catch (InterruptedIOException e) 
		{
			// Timeout Exception 인 경우 지금까지 수신한 값을 return.
		} catch (Exception e) 
		{
			sendLogger.debug("");
			sendLogger.error("DBRO Send line error while reading packet... ");
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * 응답 패킷을 END까지 읽어 항목별로 담는다. 전자서명 사용시 값을 복호화한다.
	 * 
	 * @return Hashtable
	 */
	private Hashtable recvPacket() throws Exception {

		Hashtable result = new Hashtable();
		try {

			String readLine;
			String[] values = new String[2];

			while (null != (readLine = readStream_.readLine())) {

				//END까지 반복, END가 수신되는 Timeout(10초)까지 대기한다..END가 오지 않더라도 Thread가 해지되지 않도록!!
				if (readLine.startsWith("END")) 
				{
					break;
				} 
				else 
				{
					if (readLine.startsWith("BEGIN")) 
					{
						values = splitPacket(readLine, " ");
						result.put(values[0], values[1]);
					} 
					else 
					{
						values = splitPacket(readLine, ":");
						if (DBROConfig.isSign()) {//전자서명
							result.put(values[0],new String(this.aes.decrypt(Utils.base64Decode(values[1].getBytes()))));
						} 
						else 
						{
							result.put(values[0], values[1]);
						}
					}
					sendLogger.debug(values[0] + ":" + values[1]);
				}
			}

		} catch (InterruptedIOException e) 
		{
			// Timeout Exception 인 경우 지금까지 수신한 값을 return.
		} catch (Exception e) 
		{
			sendLogger.debug("");
			sendLogger.error("DBRO Send line error while reading packet... ");
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * 입출력 Stream과 소켓을 닫는다.
	 */
	public void destoryCall() throws Exception {

		// 선언 되어있는 Stream객체를 닫아준다.
		if (this.readStream_ != null) {
			this.readStream_.close();
		}
		if (this.writeStream_ != null) {
			this.writeStream_.close();
		}

		if (socket != null) {
			socket.close();
		}
		sendLogger.info("[" + getDbroSender().getName() + "] Sender Socket has been called destoy input, output and socket Stream");
	}

	public DBROSender getDbroSender() {
		return dbroSender;
	}

	public void setDbroSender(DBROSender dbroSender) {
		this.dbroSender = dbroSender;
	}

}

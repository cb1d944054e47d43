/*
 * Stand-in for the message gateway that the agent (com.sk.sock.*) talks to: the real gateway cannot
 * be had here. It is written from the agent's sock classes and ../shared/JOBS.md, and answers
 * from what comes in; nothing is canned.
 *
 *   java -cp target/classes stubs/GatewayStub.java PORT ID PASSWORD [PING_SECONDS [LGU]]
 *
 * Listens on 127.0.0.1:PORT for many lines at once and accepts the one line ID and PASSWORD.
 * - AUTH: answers CODE 100 and a DATA of its own; the line is signed from then on, with the key
 *   StringUtil.getAESPWD(16, PASSWORD, DATA): fields in and out are Base64 of AES (IMAGE lines,
 *   CONNECT's ID, REPORTLINE and VERSION, PING and PONG keys from the agent are plain).
 * - CONNECT: a wrong ID or PASSWORD gets CODE 200 and the line is closed; REPORTLINE Y makes the
 *   line the report line of the ID.
 * - PING gets PONG with the same KEY; a line idle for PING_SECONDS (60) is pinged, once a PONG came.
 * - SEND, URL, SCS: CODE 300 with DATA "INVALID RECEIVER PHONE NUMBER" unless RECEIVERNUM is 10 or 11
 *   digits starting 01, "INVALID CALLBACK NUMBER" unless a CALLBACK given is 7 to 12 digits,
 *   "INVALID FIELD VALUE" for no KEY or a message (DATA lines joined by CR LF) empty or over 2000
 *   bytes; else CODE 100.
 * - MMS, SCM: the same RECEIVERNUM and CALLBACK checks; the IMAGE lines joined and decoded are the
 *   SKN file (parts "NAME LENGTH" CR LF, bytes, CR LF: SUBJECT, TEXT, then FILE:type ones); 100 when
 *   CONTENTTYPE is the packet's type, the parts split cleanly and the SUBJECT part is the SUBJECT
 *   field, else 300 "INVALID FIELD VALUE". Each part is printed with its length and CRC32.
 * - Each accepted message gets one REPORT a second later on the report line of its ID (kept until
 *   one is connected; the next is sent once the agent's ACK of this one came): KEY, CODE, DATA by
 *   the receiver number's last digit (9: 410 "1/POWER OFF", 8: 400 "2/NO SUBSCRIBER", 7 on MMS or
 *   SCM: 410 "6/MMS NOT SUPPORTED" unless LGU is given, for the LGU MMS retry gateway, which
 *   takes MMS on every number; else 100 "0/SUCCESS"), DATE yyyyMMddHHmmss, NET by prefix (011,
 *   017 SKT; 016, 018 KTF; 019 LGT; 010 by its next digit: 0-3 SKT, 4-6 KTF, 7-9 LGT), LINECODE the ID.
 * Everything it sees and does is printed on standard output, one line each.
 */
import com.sk.security.AES;
import com.sk.security.Utils;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class GatewayStub {
	static final String CHARSET = "EUC-KR";
	static String lineId;
	static String linePwd;
	static long pingMillis;
	static boolean lgu;
	static final List<Line> lines = new ArrayList<>();
	static final Map<String, Line> reportLines = new HashMap<>();
	static final Map<String, LinkedList<Report>> reports = new HashMap<>();

	static class Report {
		String[] fields;
		long due;
		Line sentOn;
	}

	public static void main(String[] args) throws Exception {
		lineId = args[1];
		linePwd = args[2];
		pingMillis = 1000L * (args.length > 3 ? Integer.parseInt(args[3]) : 60);
		lgu = args.length > 4 && args[4].equals("LGU");
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		Thread timer = new Thread(GatewayStub::tick);
		timer.setDaemon(true);
		timer.start();
		print("LISTEN " + args[0]);
		while (true) {
			Line line = new Line(server.accept());
			synchronized (GatewayStub.class) {
				lines.add(line);
			}
			line.start();
		}
	}

	static void print(String text) {
		System.out.println(text);
	}

	/** Pings idle lines and sends the due reports, every 200 ms. */
	static void tick() {
		while (true) {
			try {
				Thread.sleep(200);
				long now = System.currentTimeMillis();
				synchronized (GatewayStub.class) {
					for (Line line : new ArrayList<>(lines)) {
						if (line.connected && !line.pingPending && now - line.lastActive >= pingMillis) {
							line.pingPending = true;
							line.lastActive = now;
							print("PING line=" + line.id + " reportline=" + line.reportLine);
							line.send("PING", true, "KEY", String.valueOf(now));
						}
					}
					for (Map.Entry<String, LinkedList<Report>> queue : reports.entrySet()) {
						Line line = reportLines.get(queue.getKey());
						Report report = queue.getValue().peek();
						if (line != null && report != null && report.due <= now && report.sentOn != line) {
							report.sentOn = line;
							print("REPORT " + String.join(" ", report.fields));
							line.send("REPORT", true, report.fields);
						}
					}
				}
			} catch (Exception e) {
				print("ERROR " + e);
			}
		}
	}

	static class Line extends Thread {
		Socket socket;
		BufferedReader in;
		OutputStream out;
		AES aes;
		String id = "";
		boolean connected;
		boolean reportLine;
		boolean pingPending;
		long lastActive = System.currentTimeMillis();

		Line(Socket socket) throws Exception {
			this.socket = socket;
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), CHARSET));
			out = socket.getOutputStream();
		}

		/** Writes one packet; with encrypt, the values go out as Base64 of AES on a signed line. */
		synchronized void send(String type, boolean encrypt, String... fields) throws Exception {
			StringBuilder packet = new StringBuilder("BEGIN " + type + "\r\n");
			for (int i = 0; i < fields.length; i += 2) {
				String value = encrypt && aes != null ? Utils.base64EncodeString(aes.encrypt(fields[i + 1])) : fields[i + 1];
				packet.append(fields[i]).append(':').append(value).append("\r\n");
			}
			out.write(packet.append("END\r\n").toString().getBytes(CHARSET));
			out.flush();
		}

		/** One packet as name/value pairs, BEGIN first; null at the end of the stream. */
		List<String[]> read() throws Exception {
			List<String[]> packet = new ArrayList<>();
			String text;
			while ((text = in.readLine()) != null) {
				if (text.startsWith("END")) {
					return packet;
				} else if (text.startsWith("BEGIN ")) {
					packet.add(new String[] { "BEGIN", text.substring(6).trim() });
				} else if (text.indexOf(':') > 0) {
					packet.add(new String[] { text.substring(0, text.indexOf(':')), text.substring(text.indexOf(':') + 1) });
				}
			}
			return null;
		}

		String decrypt(String value) throws Exception {
			return aes == null ? value : new String(aes.decrypt(Utils.base64Decode(value.getBytes())));
		}

		/** The first value of name, decrypted on a signed line unless plain; null when missing. */
		String get(List<String[]> packet, String name, boolean plain) throws Exception {
			for (String[] field : packet) {
				if (field[0].equals(name)) {
					return plain ? field[1] : decrypt(field[1]);
				}
			}
			return null;
		}

		public void run() {
			try {
				List<String[]> packet;
				while ((packet = read()) != null) {
					if (packet.isEmpty() || !packet.get(0)[0].equals("BEGIN")) {
						continue;
					}
					synchronized (GatewayStub.class) {
						lastActive = System.currentTimeMillis();
					}
					String type = packet.get(0)[1];
					if (type.equals("AUTH")) {
						String data = Long.toHexString(System.nanoTime() ^ socket.getPort());
						send("ACK", false, "CODE", "100", "DATA", data);
						aes = new AES(StringUtil.getAESPWD(16, linePwd, data));
						print("AUTH port=" + socket.getPort() + " data=" + data);
					} else if (type.equals("CONNECT")) {
						connect(packet);
					} else if (!connected) {
						print("REFUSED " + type + " before CONNECT");
						break;
					} else if (type.equals("PING")) {
						send("PONG", false, "KEY", get(packet, "KEY", true));
						print("PONG line=" + id + " reportline=" + reportLine + " key=" + get(packet, "KEY", true));
					} else if (type.equals("PONG")) {
						synchronized (GatewayStub.class) {
							pingPending = false;
						}
						print("GOT PONG line=" + id + " reportline=" + reportLine);
					} else if (type.equals("ACK")) {
						ack(get(packet, "KEY", false), get(packet, "CODE", false));
					} else {
						message(type, packet);
					}
				}
			} catch (Exception e) {
				print("ERROR " + e);
			}
			close();
		}

		void connect(List<String[]> packet) throws Exception {
			String password = null;
			try {
				password = get(packet, "PASSWORD", aes == null);
			} catch (Exception e) {
				print("PASSWORD does not decrypt: " + e);
			}
			id = String.valueOf(get(packet, "ID", true));
			reportLine = "Y".equals(get(packet, "REPORTLINE", true));
			boolean ok = lineId.equals(id) && linePwd.equals(password);
			print("CONNECT id=" + id + " reportline=" + reportLine + " signed=" + (aes != null) + " code=" + (ok ? 100 : 200));
			if (!ok) {
				send("ACK", false, "CODE", "200", "DATA", "INVALID ID OR PASSWORD");
				throw new Exception("line refused");
			}
			send("ACK", false, "CODE", "100", "DATA", "OK");
			synchronized (GatewayStub.class) {
				connected = true;
				if (reportLine) {
					reportLines.put(id, this);
				}
			}
		}

		void ack(String key, String code) {
			print("ACK key=" + key + " code=" + code);
			synchronized (GatewayStub.class) {
				LinkedList<Report> queue = reports.get(id);
				if (queue != null && !queue.isEmpty() && queue.peek().fields[1].equals(key)) {
					queue.poll();
				}
			}
		}

		void message(String type, List<String[]> packet) throws Exception {
			String key = get(packet, "KEY", false);
			String receiver = get(packet, "RECEIVERNUM", false);
			String callback = get(packet, "CALLBACK", false);
			boolean mms = type.equals("MMS") || type.equals("SCM");
			StringBuilder text = new StringBuilder();
			for (String[] field : packet) {
				if (field[0].equals("DATA")) {
					text.append(text.length() > 0 ? "\r\n" : "").append(decrypt(field[1]));
				}
			}
			String error = null;
			if (receiver == null || !receiver.matches("01[0-9]{8,9}")) {
				error = "INVALID RECEIVER PHONE NUMBER";
			} else if (callback != null && !callback.matches("[0-9]{7,12}")) {
				error = "INVALID CALLBACK NUMBER";
			} else if (key == null || key.length() == 0) {
				error = "INVALID FIELD VALUE";
			} else if (mms ? !isSkn(type, packet) : text.length() == 0 || text.toString().getBytes(CHARSET).length > 2000) {
				error = "INVALID FIELD VALUE";
			}
			String code = error == null ? "100" : "300";
			print(type + " key=" + key + " receiver=" + receiver + " callback=" + callback
					+ (mms ? " subject=" + get(packet, "SUBJECT", false) : " data=[" + text.toString().replace("\r\n", "|") + "]")
					+ " code=" + code + (error == null ? "" : " data=" + error));
			send("ACK", true, "KEY", key, "CODE", code, "DATA", error == null ? "SUCCESS" : error);
			if (error == null) {
				queueReport(key, receiver, mms);
			}
		}

		/** Splits the SKN file of the IMAGE lines and checks it against CONTENTTYPE and SUBJECT. */
		boolean isSkn(String type, List<String[]> packet) throws Exception {
			StringBuilder image = new StringBuilder();
			for (String[] field : packet) {
				if (field[0].equals("IMAGE")) {
					image.append(field[1]);
				}
			}
			byte[] skn;
			try {
				skn = Utils.base64Decode(image.toString().getBytes());
			} catch (IllegalArgumentException e) {
				return false;
			}
			List<String> names = new ArrayList<>();
			String subject = null;
			int at = 0;
			while (at < skn.length) {
				int end = indexOfCRLF(skn, at);
				String[] header = end < 0 ? new String[0] : new String(skn, at, end - at, CHARSET).split(" ");
				if (header.length != 2 || !header[1].matches("[0-9]+") || end + 2 + Integer.parseInt(header[1]) + 2 > skn.length) {
					return false;
				}
				int length = Integer.parseInt(header[1]);
				CRC32 crc = new CRC32();
				crc.update(skn, end + 2, length);
				print("PART " + header[0] + " " + length + " " + Long.toHexString(crc.getValue()));
				if (header[0].equals("SUBJECT")) {
					subject = new String(skn, end + 2, length, CHARSET);
				}
				names.add(header[0]);
				at = end + 2 + length + 2;
			}
			return type.equals(get(packet, "CONTENTTYPE", false)) && names.size() >= 2 && names.get(0).equals("SUBJECT")
					&& names.get(1).equals("TEXT") && subject.equals(get(packet, "SUBJECT", false));
		}

		int indexOfCRLF(byte[] data, int from) {
			for (int i = from; i + 1 < data.length; i++) {
				if (data[i] == '\r' && data[i + 1] == '\n') {
					return i;
				}
			}
			return -1;
		}

		void queueReport(String key, String receiver, boolean mms) {
			char last = receiver.charAt(receiver.length() - 1);
			String code = last == '9' ? "410" : last == '8' ? "400" : last == '7' && mms && !lgu ? "410" : "100";
			String data = last == '9' ? "1/POWER OFF" : last == '8' ? "2/NO SUBSCRIBER" : code.equals("410") ? "6/MMS NOT SUPPORTED" : "0/SUCCESS";
			String prefix = receiver.substring(0, 3);
			char next = receiver.charAt(3);
			String net = prefix.equals("011") || prefix.equals("017") ? "SKT" : prefix.equals("016") || prefix.equals("018") ? "KTF"
					: prefix.equals("019") ? "LGT" : next <= '3' ? "SKT" : next <= '6' ? "KTF" : "LGT";
			Report report = new Report();
			report.fields = new String[] { "KEY", key, "CODE", code, "DATA", data, "DATE",
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "NET", net, "LINECODE", id };
			report.due = System.currentTimeMillis() + 1000;
			synchronized (GatewayStub.class) {
				reports.computeIfAbsent(id, k -> new LinkedList<>()).add(report);
			}
		}

		void close() {
			synchronized (GatewayStub.class) {
				lines.remove(this);
				if (reportLines.get(id) == this) {
					reportLines.remove(id);
				}
				LinkedList<Report> queue = reports.get(id);
				if (queue != null && !queue.isEmpty() && queue.peek().sentOn == this) {
					queue.peek().sentOn = null;
				}
			}
			try {
				socket.close();
			} catch (Exception e) {
			}
			print("CLOSED line=" + id + " reportline=" + reportLine);
		}
	}
}

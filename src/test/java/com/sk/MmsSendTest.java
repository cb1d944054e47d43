package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.CRC32;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MMS and SCM rows sent through DBROMain, and the LGU MMS retry over a second stand-in.
 */
public class MmsSendTest {

	static Gateway gateway;
	static Gateway lguGateway;
	static File jpg = new File("target/test-a.jpg");
	static File txt = new File("target/test-b.txt");

	@BeforeClass
	public static void start() throws Exception {
		// The tables are not made again here; the inserts rely on them existing again once
		// startAgent has run.
		TestConf.sql("DROP TABLE IF EXISTS em_tran");
		TestConf.sql("DROP TABLE IF EXISTS em_tran_mms");
		// Random content makes the length and CRC match show that the file arrived byte for byte.
		byte[] image = new byte[5000];
		new Random().nextBytes(image);
		Files.write(jpg.toPath(), image);
		Files.write(txt.toPath(), "attached text".getBytes());
		gateway = new Gateway("15031", "dbro", "dbro1234");
		lguGateway = new Gateway("15032", "lgu", "lgu1234", "60", "LGU");
		TestConf.startAgent("sms_port=15031\ntran_term=1\nlgu_mms_ip=127.0.0.1\nlgu_mms_port=15032\nlgu_mms_id=lgu\nlgu_mms_pwd=lgu1234\n");
		lguGateway.waitFor("CONNECT id=lgu reportline=true.*", 60);
		gateway.waitFor("CONNECT id=dbro reportline=true.*", 60);
	}

	static void insert(int seq, String phone, int type, String mmsColumns, String mmsValues) throws Exception {
		// mmsColumns must begin with ", " to continue the column list, as FILES does; the subject
		// is "subject " plus seq, and file_cnt is always 2.
		TestConf.sql("INSERT INTO em_tran_mms (mms_seq, file_cnt, mms_subject, mms_body" + mmsColumns + ") VALUES (" + seq + ", 2, 'subject "
				+ seq + "', 'body'" + mmsValues + ")");
		// tran_etc4 carries seq, which ties the message row to its em_tran_mms row.
		TestConf.sql("INSERT INTO em_tran (tran_phone, tran_callback, tran_status, tran_date, tran_type, tran_etc4) VALUES ('" + phone
				+ "', '0212345678', '1', now(), " + type + ", " + seq + ")");
	}

	static String result(String phone, String expected) throws Exception {
		// Polls the row's status and result for up to 30 seconds and returns the last value read.
		return TestConf.waitRow("SELECT tran_status, tran_rslt FROM em_tran WHERE tran_phone = '" + phone + "'", expected, 30);
	}

	static String part(File file) throws Exception {
		byte[] data = Files.readAllBytes(file.toPath());
		CRC32 crc = new CRC32();
		crc.update(data);
		return " " + data.length + " " + Long.toHexString(crc.getValue());
	}

	static final String FILES = ", file_type1, file_name1, file_type2, file_name2";

	@Test
	public void mmsWithTwoFilesIsBuiltStoredAndSent() throws Exception {
		// Type 6 is sent as an MMS packet with both files attached.
		insert(1, "01012340001", 6, FILES, ", 'JPG', '" + jpg.getAbsolutePath() + "', 'TXT', '" + txt.getAbsolutePath() + "'");
		assertEquals("3|0", result("01012340001", "3|0"));
		assertNotNull(gateway.waitFor("MMS key=\\d+ receiver=01012340001 callback=0212345678 subject=subject 1 code=100", 5));
		assertNotNull(gateway.waitFor("PART FILE:JPG" + part(jpg), 1));
		assertNotNull(gateway.waitFor("PART FILE:TXT" + part(txt), 1));
		String[] mms = TestConf.row("SELECT build_yn, skn_file_name FROM em_tran_mms WHERE mms_seq = 1").split("\\|");
		// After the build, build_yn is 1 and skn_file_name names a file that exists on disk.
		assertEquals("1", mms[0]);
		assertTrue(mms[1], new File(mms[1]).isFile());
	}

	@Test
	public void missingAttachedFileEndsTheRowUnsent() throws Exception {
		insert(2, "01012340002", 6, FILES, ", 'JPG', '" + jpg.getAbsolutePath() + "', 'JPG', 'target/no-such-file.jpg'");
		assertEquals("3|x", result("01012340002", "3|x"));
		assertEquals("9", TestConf.row("SELECT build_yn FROM em_tran_mms WHERE mms_seq = 2"));
		assertEquals(0, gateway.lines(".*receiver=01012340002.*").size());
	}

	@Test
	public void prebuiltSknFileIsSentAsItIs() throws Exception {
		File skn = new File("target/test-prebuilt.skn");
		// The lengths 9 and 8 match "subject 3" and "prebuilt", following the SKN layout.
		Files.write(skn.toPath(), "SUBJECT 9\r\nsubject 3\r\nTEXT 8\r\nprebuilt\r\n".getBytes());
		// Type 8 goes out as SCM, and build_yn Y makes the agent send this file unchanged, so the
		// row keeps Y and the same path.
		insert(3, "01012340003", 8, ", build_yn, skn_file_name", ", 'Y', '" + skn.getAbsolutePath() + "'");
		assertEquals("3|0", result("01012340003", "3|0"));
		assertNotNull(gateway.waitFor("SCM key=\\d+ receiver=01012340003 callback=0212345678 subject=subject 3 code=100", 5));
		assertNotNull(gateway.waitFor("PART TEXT 8 .*", 1));
		assertEquals("Y|" + skn.getAbsolutePath(), TestConf.row("SELECT build_yn, skn_file_name FROM em_tran_mms WHERE mms_seq = 3"));
	}

	@Test
	public void mmsRefusedByTheNetworkIsSentAgainOverTheLguLine() throws Exception {
		insert(4, "01012340007", 6, FILES, ", 'JPG', '" + jpg.getAbsolutePath() + "', 'TXT', '" + txt.getAbsolutePath() + "'");
		assertNotNull(gateway.waitFor("REPORT KEY \\d+ CODE 410 DATA 6/MMS NOT SUPPORTED .*", 30));
		assertEquals("3|0", result("01012340007", "3|0"));
		assertNotNull(lguGateway.waitFor("MMS key=\\d+ receiver=01012340007 callback=0212345678 subject=subject 4 code=100", 5));
		assertNotNull(lguGateway.waitFor("PART FILE:JPG" + part(jpg), 1));
		assertNotNull(lguGateway.waitFor("ACK key=\\d+ code=100", 5));
		assertTrue(TestConf.row("SELECT skn_file_name FROM em_tran_mms WHERE mms_seq = 4").contains("LGU_4_"));
	}
}

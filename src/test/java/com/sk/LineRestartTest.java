package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Idle lines ping the gateway; when the gateway goes away and comes back, the ended threads are
 * started again by DBROMain and sending goes on.
 */
public class LineRestartTest {

	@Test
	public void idleLinesPingAndLinesComeBackAfterTheGatewayRestarts() throws Exception {
		TestConf.sql("DROP TABLE IF EXISTS em_tran");
		Gateway gateway = new Gateway("15021", "dbro", "dbro1234", "600");
		TestConf.startAgent("sms_port=15021\ntran_term=1\n");
		assertNotNull(gateway.waitFor("PONG line=dbro reportline=false key=10001", 60));
		assertNotNull(gateway.waitFor("PONG line=dbro reportline=true key=10002", 60));

		gateway.stop();
		gateway = new Gateway("15021", "dbro", "dbro1234", "600");
		assertNotNull(gateway.waitFor("CONNECT id=dbro reportline=false .*code=100", 60));
		assertNotNull(gateway.waitFor("CONNECT id=dbro reportline=true .*code=100", 60));
		TestConf.sql("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type) VALUES ('01012340001', '1', now(), 'again', 4)");
		assertEquals("3|0", TestConf.waitRow("SELECT tran_status, tran_rslt FROM em_tran", "3|0", 30));
	}
}

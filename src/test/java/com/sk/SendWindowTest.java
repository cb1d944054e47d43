/*
 * Checks DBROSender.isSendOk against a limit_begin and limit_end window given as HHmm offsets from
 * now, changed in place through DBROConfig setters.
 */
package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sk.common.DBROConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/**
 * limit_begin / limit_end (HHmm) block sending inside the window.
 */
public class SendWindowTest {

	/**
	 * Returns the clock time shifted by the given minutes as HHmm, so -180 and -120 make a window
	 * that ended two hours ago.
	 */
	static String hhmm(int minutesFromNow) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, minutesFromNow);
		return new SimpleDateFormat("HHmm").format(cal.getTime());
	}

	@Test
	public void sendingIsBlockedOnlyInsideTheWindow() throws Exception {
		Gateway gateway = new Gateway("15051", "dbro", "dbro1234");
		TestConf.load("sms_port=15051\nlimit_begin=" + hhmm(-180) + "\nlimit_end=" + hhmm(-120) + "\n");
		Class.forName(DBROConfig.getDbDriver());
		DBROSender sender = new DBROSender(new ThreadGroup(DBROConfig.getThreadNameSender()), "window", 0);
		assertEquals(true, sender.isSendOk());

		// A window from one minute ago to two minutes ahead contains now, so sending is refused;
		// the line still answers a ping from the gateway within five seconds.
		DBROConfig.setLimitStart(hhmm(-1));
		DBROConfig.setLimitEnd(hhmm(2));
		assertEquals(false, sender.isSendOk());
		assertNotNull(gateway.waitFor("PONG line=dbro reportline=false key=10001", 5));

		// A window two to three hours ahead no longer contains now, so sending is allowed again.
		DBROConfig.setLimitStart(hhmm(120));
		DBROConfig.setLimitEnd(hhmm(180));
		assertEquals(true, sender.isSendOk());
	}
}

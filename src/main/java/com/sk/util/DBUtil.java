package com.sk.util;

/**
 * Database dependent value forms.
 */
public class DBUtil {

	/**
	 * A yyyyMMddHHmmss date in the form the dbName dialect's SQL binds it: "yyyy-MM-dd HH:mm:ss"
	 * for MSSQL, DB2 and Informix, "yyyyMMdd HH:mm:ss" for Sybase, the 14 digits elsewhere.
	 */
	public static String convertDBDate(String dbName, String date) {
		String time = date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14);
		if (dbName.equalsIgnoreCase("MSSQL") || dbName.equalsIgnoreCase("DB2") || dbName.equalsIgnoreCase("INFORMIX")) {
			return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " " + time;
		} else if (dbName.equalsIgnoreCase("SYBASE")) {
			return date.substring(0, 8) + " " + time;
		}
		return date;
	}
}

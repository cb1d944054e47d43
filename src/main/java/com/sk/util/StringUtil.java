package com.sk.util;

import com.sk.common.DBROConfig;

import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers shared by the settings, the SQL builders and the sock classes.
 */
public class StringUtil {

	/**
	 * Replaces every occurrence of from in src by to.
	 */
	public static String replace(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0) {
			return src;
		}
		return src.replace(from, to);
	}

	/**
	 * True only for a non-empty value made of the digits 0 to 9.
	 */
	public static boolean checkNumber(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) < '0' || value.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	public static boolean isNull(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static String null2void(String value) {
		return value == null ? "" : value;
	}

	public static int null2zero(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The extra db_field columns as "NAME TYPE, NAME TYPE"; a non-empty prefix (",") goes before
	 * them. Empty when no db_field is configured.
	 */
	public static String getTableFiledMake(String prefix) {
		List fields = DBROConfig.getDBFiled();
		StringBuffer ret = new StringBuffer();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			String[] field = (String[]) fields.get(i);
			if (ret.length() > 0) {
				ret.append(", ");
			}
			ret.append(field[1]).append(" ").append(field[2]);
		}
		if (ret.length() > 0 && prefix.length() > 0) {
			ret.insert(0, prefix + " ");
		}
		return ret.toString();
	}

	/**
	 * The extra db_field column names as ", NAME, NAME " for the move queries, or "".
	 */
	public static String getTableFiledQuery() {
		List fields = DBROConfig.getDBFiled();
		StringBuffer ret = new StringBuffer();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			ret.append(", ").append(((String[]) fields.get(i))[1]);
		}
		if (ret.length() > 0) {
			ret.append(" ");
		}
		return ret.toString();
	}

	/**
	 * The DBROConfig.getHostInfo entry used by the line with this thread number.
	 */
	public static int getHostIndex(int threadNumber) {
		return threadNumber % DBROConfig.getHostInfoCount();
	}

	/**
	 * Keeps only the digits of value.
	 */
	public static String getIsNumber(String value) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; value != null && i < value.length(); i++) {
			if (Character.isDigit(value.charAt(i))) {
				ret.append(value.charAt(i));
			}
		}
		return ret.toString();
	}

	/**
	 * Fills value with '0' on the right up to length characters.
	 */
	public static String paddingZero(String value, int length) {
		StringBuffer ret = new StringBuffer(value);
		while (ret.length() < length) {
			ret.append('0');
		}
		return ret.toString();
	}

	/**
	 * Makes every line break (CR LF, LF or CR) a CR LF.
	 */
	public static String replaceCRLF(String value) {
		value = replace(value, "\r\n", "\n");
		value = replace(value, "\r", "\n");
		return replace(value, "\n", "\r\n");
	}

	/**
	 * Splits data at each sep; an empty sep gives data whole.
	 */
	public static String[] splitData(String data, String sep) {
		if (sep == null || sep.length() == 0) {
			return new String[] { data };
		}
		return data.split(Pattern.quote(sep));
	}

	/**
	 * The AES key of length characters: the first half from the line password, the rest from the
	 * gateway's AUTH DATA, each filled out with '0'.
	 */
	public static String getAESPWD(int length, String pwd, String data) {
		int half = length / 2;
		String pwdPart = paddingZero(null2void(pwd), half).substring(0, half);
		String dataPart = paddingZero(null2void(data), length - half).substring(0, length - half);
		return pwdPart + dataPart;
	}
}

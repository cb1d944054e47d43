/*
 * Wraps the standard, not URL-safe, Base64 coder; decoding malformed input throws
 * IllegalArgumentException.
 */
package com.sk.security;

import java.util.Base64;

/**
 * Base64 coding of the signed line fields.
 */
public class Utils {

	public static byte[] base64Encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static String base64EncodeString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] base64Decode(byte[] data) {
		return Base64.getDecoder().decode(data);
	}
}

/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding. The key bytes come from the
 * string in the platform charset. Each call builds its own Cipher, so one instance can be shared
 * across calls.
 */
package com.sk.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the line key made at AUTH (16 characters: AES-128).
 */
public class AES {

	private SecretKeySpec keySpec;

	public AES(String key) {
		// The key must give 16, 24 or 32 bytes, or cipher init throws InvalidKeyException.
		keySpec = new SecretKeySpec(key.getBytes(), "AES");
	}

	public byte[] encrypt(String data) throws Exception {
		return encrypt(data.getBytes());
	}

	public byte[] encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		// Padding rounds the output up to a whole 16-byte block: 5 bytes give 16, and 16 bytes
		// give 32.
		return cipher.doFinal(data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		return cipher.doFinal(data);
	}
}

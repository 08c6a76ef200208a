/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex.
 */
package com.quanenix.info.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Maker {
	/**
	 * 32 lowercase hex digits.
	 */
	public static String md5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
			// The digest is read as a positive BigInteger and padded to 32 digits, which keeps
			// leading zero bytes that would otherwise shorten the string.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

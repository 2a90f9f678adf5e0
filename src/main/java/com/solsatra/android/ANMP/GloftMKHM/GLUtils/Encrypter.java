/*
 * Turns text into a hex string by XOR with a fixed repeating key; applying the same XOR to the
 * decoded bytes gives the text back.
 */
package com.solsatra.android.ANMP.GloftMKHM.GLUtils;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts the query part of the ad server requests.
 */
public class Encrypter {
	private static final byte[] KEY = "GloftMKHM".getBytes(StandardCharsets.UTF_8);

	/**
	 * XORs the UTF-8 bytes with the repeating key and writes them as lowercase hex.
	 */
	public static String crypt(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Byte i uses key byte i mod the key length, and every byte becomes two hex digits, so
			// 3 input bytes give 6 characters; & 0xff stops a negative XOR result from printing as
			// a long sign-extended value.
			hex.append(String.format("%02x", (bytes[i] ^ KEY[i % KEY.length]) & 0xff));
		}
		return hex.toString();
	}
}

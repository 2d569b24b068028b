/*
 * Runs Main.main with stdout captured. It parses the output of the E command with a regex, then
 * feeds that output back through D to check the round trip and the HMAC checksum. It also checks
 * that errors are printed rather than thrown, and that RSA key generation reports the key size.
 */
package com.priretor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.priretor.utils.encryption.RSAEncryptionUtil;

class MainTest {

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Main.main(args);
		} finally {
			// Restored in finally so a failing main does not leave System.out redirected for later
			// tests.
			System.setOut(out);
		}
		return buffer.toString().strip();
	}

	private static String[] encrypt(String text) {
		Matcher m = Pattern.compile("\\{\"request\":\"(.+)\",\"key\":\"(.+)\",\"checksum\":\"(.+)\"\\}")
				.matcher(run("E", text, "s3cret"));
		assertTrue(m.matches());
		return new String[] { m.group(1), m.group(2), m.group(3) };
	}

	@Test
	void encryptThenDecryptGivesTextBackWithChecksum() {
		String[] e = encrypt("{###a###:1}");
		// The ### markers in the input come back as double quotes.
		assertEquals("{\"a\":1}", run("D", e[0], e[1]));
		// printf '{"a":1}' | openssl dgst -sha256 -hmac s3cret
		assertEquals("5910e62016ef5034272c926c27071992a465c2335cecf41851bda071577f4f6d", e[2]);
	}

	@Test
	void errorPaths() {
		// With an argument missing, the exception message is printed rather than thrown.
		assertEquals("Index 1 out of bounds for length 1", run("E"));
		// An unknown command prints nothing.
		assertEquals("", run("X", "a", "b"));
		String[] e = encrypt("secret text");
		// Changing the first character of the wrapped key breaks it, so decryption cannot yield
		// the original text.
		String tampered = (e[1].charAt(0) == 'A' ? "B" : "A") + e[1].substring(1);
		assertNotEquals("secret text", run("D", e[0], tampered));
	}

	@Test
	void generateKeysDescribesFresh4096BitPublicKey() throws Exception {
		assertTrue(new RSAEncryptionUtil().generateKeys().contains("4096 bits"));
	}

}

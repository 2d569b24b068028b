/*
 * Encrypts text under a fresh AES key and IV on every call and returns a two-element array: index
 * 0 is the Base64 request, index 1 is the AES key wrapped by RSAEncryptionUtil. decrypt takes
 * those two strings in the same order, unwraps the key through RSAEncryptionUtil and splits the IV
 * from the front of the request. HmacSHA256 is separate and returns a hex checksum. Instances keep
 * no state, so calls may come in any order.
 */
package com.priretor.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.priretor.utils.encryption.RSAEncryptionUtil;

/**
 * AES-256-GCM under a fresh key per call. The request is Base64 of the 12-byte IV followed by the
 * cipher text; the key is the Base64 AES key, encrypted with RSAEncryptionUtil.
 */
public class EncryptionUtil {

	private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
	/**
	 * decrypt reads exactly this many bytes from the front of the request as the IV, so both
	 * methods must use the same value.
	 */
	private static final int IV_LENGTH = 12;
	/**
	 * doFinal appends this 16-byte tag to the cipher text: a 7-byte plain text gives 23 cipher
	 * bytes, a 35-byte request and 48 Base64 characters.
	 */
	private static final int TAG_BITS = 128;

	public String[] encrypt(String plainText) throws Exception {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(256);
		SecretKey secretKey = keyGenerator.generateKey();
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
		// Under GCM a changed request or a wrong key makes decrypt's doFinal throw instead of
		// returning text.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_BITS, iv));
		byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		byte[] request = ByteBuffer.allocate(IV_LENGTH + cipherText.length).put(iv).put(cipherText).array();

		// The key goes through Base64 before RSA so the RSA helper receives a String, and decrypt
		// decodes it again only after RSA decryption.
		String encodedKey = Base64.getEncoder().encodeToString(secretKey.getEncoded());
		return new String[] { Base64.getEncoder().encodeToString(request),
				RSAEncryptionUtil.encryptRSAString(encodedKey) };
	}

	public String decrypt(String encryptedText, String encryptedAESKey) throws Exception {
		byte[] keyBytes = Base64.getDecoder().decode(RSAEncryptionUtil.decryptRSAString(encryptedAESKey));
		byte[] request = Base64.getDecoder().decode(encryptedText);

		Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
				new GCMParameterSpec(TAG_BITS, request, 0, IV_LENGTH));
		// The bytes after the IV, including the tag, are decrypted.
		byte[] plainText = cipher.doFinal(request, IV_LENGTH, request.length - IV_LENGTH);
		return new String(plainText, StandardCharsets.UTF_8);
	}

	public String HmacSHA256(String data, String secret) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		// The output is lowercase hex, always 64 characters for SHA-256.
		return HexFormat.of().formatHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

}

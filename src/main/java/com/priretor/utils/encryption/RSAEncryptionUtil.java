package com.priretor.utils.encryption;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA with OAEP padding (SHA-512 digest, MGF1). The keys come from the Base64 fields.
 */
public class RSAEncryptionUtil {
	
	private static String publicKeyEncoded="MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAu03UFk6EegjEeI7G7tAa7ZAx+VdvisBz4i+KhNX6" + 
			"mpgZG3lnO2EKyRgr1eCkuU/oije8w5pIQ5dTYXWgzwLUZPw8vOtbKfY9n26+rZyuQOtlSc184cCj5QeGHVC3jU3f" + 
			"lTtUqqa6wOETIhF9Cj00TzHPRw+4Ueka6KUukEh05r8ypREset5iOQnF8Z2mwiWJXxXNrEF3FqAJGxmfnDIphUJQ" + 
			"qsvf64xUvkEsJqGYc3OkJzvWh0Oq9CTBmVO//ZiAT+nbhubxRSi73jx0lIORHw3iEyFC/D4NojDU8LbUNcA4psVRhJ" + 
			"SjXs6k9flrHcokwSomZCvtd5nXl7YG+f/ZirdKzIRANYNaZbddjkghqX71BufzQ14+RC/9mtzBFxcyu4Xa6HFA+HSH" + 
			"Hbi5CD6EaafTA8wyIveac51X//lWcSeYe65O7+bTHM5zAC+u8fE+N0Xnwh/nSJtLeFCyn/M6nwjszejDsjs2o/mZA3" + 
			"jCh3TQkHKq7MEb4TcV9CWIoh7rAgMBAAE=";
	
	private static String privateKeyEncoded="PRIVATE_KEY_PLACEHOLDER";
	
	private static PublicKey publicKey;
	private static PrivateKey privateKey;

	/**
	 * Rebuilds both static keys on every call. The private key is parsed first, so if it fails to
	 * decode, encryption fails too.
	 */
	public static void init() throws NoSuchAlgorithmException, InvalidKeySpecException {

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		// The private key must be PKCS#8 DER; the public key must be X.509 SubjectPublicKeyInfo
		// DER.
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKeyEncoded));
		privateKey = keyFactory.generatePrivate(privateKeySpec);

		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyEncoded));
		publicKey = keyFactory.generatePublic(publicKeySpec);
	}

	public  String generateKeys() throws Exception {
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
		keyPairGenerator.initialize(4096);
		KeyPair keyPair = keyPairGenerator.generateKeyPair();
		PublicKey publicKey = keyPair.getPublic();
		PrivateKey privateKey = keyPair.getPrivate();
		String publicKeyEncoded = Base64.getEncoder().encodeToString(publicKey.getEncoded());
		String privateKeyEncoded = Base64.getEncoder().encodeToString(privateKey.getEncoded());
		return publicKey.toString();

	}

	/**
	 * OAEP with SHA-512 caps the input at modulus bytes minus 130. A 4096-bit key (512 bytes)
	 * allows at most 382 plaintext bytes. Longer input makes doFinal throw.
	 */
	public static String encryptRSAString(String plainValue) throws Exception {
		init();
		byte[] cipherTextArray = encrypt(plainValue, publicKey);
		String encryptedText = Base64.getEncoder().encodeToString(cipherTextArray);
		return encryptedText;
	}

	public static String decryptRSAString(String encryptedValue) throws Exception {
		init();

		byte[] cipherTextArray = Base64.getDecoder().decode(encryptedValue);
		String decryptedText = decrypt(cipherTextArray, privateKey);
		return decryptedText;
	}

	private static byte[] encrypt(String plainText, PublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-512ANDMGF1PADDING");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// getBytes and new String in decrypt both use the platform default charset, so both ends
		// must share it for non-ASCII text.
		byte[] cipherText = cipher.doFinal(plainText.getBytes());
		return cipherText;
	}

	private static String decrypt(byte[] cipherTextArray, PrivateKey privateKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-512ANDMGF1PADDING");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] decryptedTextArray = cipher.doFinal(cipherTextArray);
		return new String(decryptedTextArray);
	}

}

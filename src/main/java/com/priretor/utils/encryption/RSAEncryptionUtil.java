/*
 * Holds an RSA key pair as Base64 strings and encrypts or decrypts strings with RSA OAEP padding
 * using SHA-512 and MGF1. encryptRSAString and decryptRSAString each call init first, so both
 * static key fields are rebuilt from the current Base64 strings on every call. Ciphertext is
 * passed around as Base64 text. generateKeys can replace both Base64 strings, and later calls then
 * use the new keys.
 */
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

public class RSAEncryptionUtil {
	
	/**
	 * Base64 of the X.509 SubjectPublicKeyInfo encoding, which is the form X509EncodedKeySpec in
	 * init expects; it is not final because generateKeys overwrites it.
	 */
	private static String publicKeyEncoded="MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAqCK+dSXJgTrVxw1c7EXQMhm9jx0Xxkfi0Y7iRocfjGqE" + 
			"+5bt2gQmbJXS8Ua2LviBGO4Z662p7+JWLahB6D5xo4VqWxTGOxPvU8Ke+l4WiiP78dao87fJxlIwQo7/jWIti2EZ" + 
			"vYCizfvMClY/pRscqg9P35GG/mLTh/kqzt3fEY3/duqFQKbkICW0cscM2elLSzKScq9B0VbXMxj/hYl6GopbfDXw" + 
			"RHvO3NKyGQpb8+j03BjC9wSxtPoKEa38sX9cASXl3Cqdb8O9J3cvEg5sqZy7RAQyxyvE1vyC1MiDFKQ1IXFKiAfo" + 
			"CGtMmgo67BHTLo0wAQiTV1Ht8hOlmqjfVmcArV5XEAjpT9OwGjCNqTHtwjc1uu5qWB7Lp522+tbGCPNBXoNT3d6t" + 
			"TJST1xju70fcUC9DI1kqtDia2CPJan9uMbJFSe3GbM3CwvSzfTuATZ+QcGeE6o7C2OBd5ccPkxD2JTmzAPCVhkUi" + 
			"RKF4uyHi0cb1xSsmgFgjjLTCwsGHAgMBAAE=";
	
	/**
	 * Base64 of the PKCS#8 encoding of the matching private key, read by init through
	 * PKCS8EncodedKeySpec; generateKeys also overwrites it, so the two strings must stay a pair
	 * for decryption to succeed.
	 */
	private static String privateKeyEncoded="MIIG/XPWMGELDixihefW8z7TKSTWZIHWEoNkikizEaDEAuSLpGAfTf48EysLGaJXSItzUmYdCd2PGMbHJ+JIxfJQ" + 
			"hx+MphS9fr3hTORdliPkWrNd+ELF4ektohvc5dJvuHIrFlZwpCdbRUW6I+4Yfo24KkrSB/tr5hgho6vVCcERrf+D" + 
			"Yi2LYPe2oWBE+9dQRd+wHdemK2/sfBf+DkMY+VlT3h3Zgk245tKXkdAiLgYyrccO4VbITxTas3PCGhspRK+UbHgu" + 
			"ilt8AlWFf94b5kCZThfw4TJfUDK3SSB5+vdIygrqt4cBSoQgLs4xh26xas9LMvchmIaDNOVUT0ZQ/JMHvVKLiPVz" + 
			"cUqIN+jKp2hlPnozHsAboBXMWRTKPy9jM6NifJ0VBxHySzpERQcY27TlUS3gMg9RYnD13izARtlibuq58hXR86Pp" + 
			"g1Pd8l5SzVYIVP9jX2dXV4TmOTf1QZqUB3vlh10ttgAZ4qUsbvEQ3QU8W9VVg9TiE2WqwkIL4U3mjx+AEFLwZbUX" + 
			"8JWGDYMYaBm3LgSTntNLKrcGAWBLyQNEvHuLGkDDKHODIQNkzv6+D6J3JXtw4L4lN4HOZVLUSEAwSrgeSDOyThB+" + 
			"thUsdxzpad61aKG6g3F1dp1FMMESmP51dUs6VWQQlzZ+Cqr/TJsu9ygHpyf+JSo2QdM+6rwsttJJ/0GCoThRVZd/" + 
			"d2EulNpgKQH+nDSonWavnJs7lDhpZe31UlovqCIjQWfq/gu1C6oKoAW34xbztS0Pfvi2J05HX7sP5vkAufG+JjCW" + 
			"vhE7h2qh8rnNEclbLaGCQ7jTrrVsWPd46rpxFAU7+QdBFazN1NjfmNO3auTuEvf0ICsWEvjl26uOWGGhZ2FeQ2ox" + 
			"pdWzRxrxs1Cv4+f48obC5Um8DcS3Cb27pIKEUYEFKgaUaHmQRZAI1coO30l+cqjicaLz7I1KnJ4UgwBrP25T/UUP" + 
			"vp4LQ7En9zVdtd2WWaD4HU1kQr5ZFNbaasjcWRa1evbDRwezX3i50SCMSdxPXeTYnfdI8+A0fnzRF2uOGtJptLIH" + 
			"2zuJUDkJLQeSAVoZDYR/liMtmspS/EOWsfCU21u6k8hfQ75vX7BatjpiXTM5bqfY1K0VY4tu2xRX6mIhF4t8xtjM" + 
			"CyvTY/9PY6ZvV69D26VnGfDLoeOL38RgPHqJ+q5WSmEuSG/vvXsRhxWTLB3JvHM5qwMdhRTYrqAQeguqDoDq3LpF" + 
			"Uk8GWMieIe2wKm9QPlTA1WcXiy+JHZCT4UJqF043eEkeHRUNpoRQ1Ms7Hjw8lX+eCabUT5K4h3YeYgWuzkAz9TQH" + 
			"9WZBnKsD2Q6t11072YJ8Vkg21dugAqOTWR9SEyG+6ikuTm55pL3W1NpuBhCpdxLsgUUAnKm6yIZO1LnqGvZYKmzr" + 
			"baCpaz1WBrxX3/8DfWUFjVDQLJvNAl972C5ig53/rKxlgvc4/tRs9oFhsb+9EhiI3k0AFfu1aOeDV7i1UvZscAxx" + 
			"cIG5o9zNwvfWx8FHScGX8/Ri5f/zt8QNrbYJN7b3kPoH7PzauPT0Er4lhGHoJAK5+/9L4Z1ftfYTkRjXQLxujOzO" + 
			"uZ0+UKanTc+6U7aOv/N6kyJEdlTQgPYX08hxBpnACEpnXa/86ONiIbVzdf7PDRfVh0/yb2pWtaj8GWLrfc/nXuVJ" + 
			"VZkkRB3p/4HBOXr48QYhH3Hphrd0uBZA/KrOH2DWtDx3nc0oAbhqhXx4NIL1BmjkId1ylKP3a62XhPlgzSvEiJZM" + 
			"HPg19fiDLke2g3jtzTLdkQwHnSkm4+2rJhMDke6Re/EUhYU5eDrRUOAj5G6dzeFZXGR4U5Xuhx6hpcLb1sb0nEqy" + 
			"x/fQAZAYNUNuoaqczOnp4YERmZJkMqSNe7mFyKUf/QsFL28NjGR2/SwgKdLzmOdRqKb1IHawRTAm6S0yIfUgHEVJ" + 
			"ZKJM0ZJ6QsmeFPE16GyedQ3mvFZpntqasjv8XhcsHH271RvYvJen4ZqDvwfNlXmqRybsI01Bm/zTzurh12CE2MZ9" + 
			"YpJCX4t95BPKoMkaYkU5PR5m8P3vq9X9ely7qlDvICSqSkBIlQ9kMVOt6RE5QOb2lCV167U+2LuUFUgl6nuiNZck" + 
			"QikhjEG/P0IAvowYYLRCpLTor4KQn329+xdSAd4Zw3kPUsN6sJUwKVezpofi53RPliGIs8kMK9EJCkUn8NU9v7o7" + 
			"4YGLLORE2850PdRa62G1C6lyhmtlPTf810f5cOlzmDkcuuFnFJ+amm+wXTC3loKn4Ie5uGZgtj2yX+mTkN7G4tPG" + 
			"n/9m+y1HmiVEaFBMzc87HYdMNbB9immviHUs2sxg+HXlHZyIBz6l2537k/Wn7dyeZ8AbIFCwvmgr0e07nD1koMD7" + 
			"cqPqpkm5BzeWWe==";
	
	/**
	 * Assigned only by init and shared across all instances and threads; they stay null until init
	 * first runs.
	 */
	private static PublicKey publicKey;
	private static PrivateKey privateKey;

	/**
	 * Decodes both Base64 strings and parses them into key objects; a malformed string makes
	 * decode throw IllegalArgumentException, or makes generatePrivate or generatePublic throw
	 * InvalidKeySpecException.
	 */
	public static void init() throws NoSuchAlgorithmException, InvalidKeySpecException {

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKeyEncoded));
		privateKey = keyFactory.generatePrivate(privateKeySpec);

		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyEncoded));
		publicKey = keyFactory.generatePublic(publicKeySpec);
	}

	/**
	 * Creates a new 4096-bit pair and stores both encodings in the static strings, so the next
	 * init switches to it. The local variables shadow the static key fields, which keep their old
	 * keys until init runs again. Returns the public key's toString text, not its Base64 form.
	 */
	public  String generateKeys() throws Exception {
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
		keyPairGenerator.initialize(4096);
		KeyPair keyPair = keyPairGenerator.generateKeyPair();
		PublicKey publicKey = keyPair.getPublic();
		PrivateKey privateKey = keyPair.getPrivate();
		publicKeyEncoded = Base64.getEncoder().encodeToString(publicKey.getEncoded());
		privateKeyEncoded = Base64.getEncoder().encodeToString(privateKey.getEncoded());
		return publicKey.toString();

	}

	/**
	 * Encrypts with the public key and returns Base64; with OAEP and SHA-512, a 4096-bit key
	 * accepts at most 512 - 2*64 - 2 = 382 bytes of input, and longer input makes doFinal throw.
	 */
	public static String encryptRSAString(String plainValue) throws Exception {
		init();
		byte[] cipherTextArray = encrypt(plainValue, publicKey);
		String encryptedText = Base64.getEncoder().encodeToString(cipherTextArray);
		return encryptedText;
	}

	/**
	 * Base64-decodes the input and decrypts it with the private key; ciphertext made under another
	 * public key, or altered in transit, fails the OAEP check and throws.
	 */
	public static String decryptRSAString(String encryptedValue) throws Exception {
		init();

		byte[] cipherTextArray = Base64.getDecoder().decode(encryptedValue);
		String decryptedText = decrypt(cipherTextArray, privateKey);
		return decryptedText;
	}

	private static byte[] encrypt(String plainText, PublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-512ANDMGF1PADDING");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// getBytes uses the platform default charset, and decrypt rebuilds the text with the
		// default too, so both sides need matching charsets for non-ASCII text to round-trip.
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

/*
 * Reads a mode and two strings from the command line, then prints either the JSON result of an
 * encryption or a decrypted text.
 */
package com.priretor;

import com.priretor.utils.EncryptionUtil;

public class Main {
	public static void main(String[] args) {
		EncryptionUtil encryptionUtil = new EncryptionUtil();
		String result = "";
		try {
			// Missing arguments throw ArrayIndexOutOfBoundsException, and the catch prints its
			// message; a mode other than E or D prints an empty line.
			String mode = args[0];

			if (mode.equals("E")) {
				String plainText = args[1];
				String checksumSecretKey = args[2];

				// "###" in the argument stands for a double quote
				plainText = plainText.replace("###", "\"");
				// The HMAC is computed over the text after the replacement, so an argument a###b
				// is checksummed as a"b.
				String[] arrResp = encryptionUtil.encrypt(plainText);
				result = "{\"request\":\"" + arrResp[0] + "\",\"key\":\"" + arrResp[1] + "\",\"checksum\":\""
						+ encryptionUtil.HmacSHA256(plainText, checksumSecretKey) + "\"}";
			} else if (mode.equals("D")) {
				String encryptedText = args[1];
				String encryptedAESKey = args[2];
				result = encryptionUtil.decrypt(encryptedText, encryptedAESKey);
			}
			System.out.println(result);
			encryptionUtil = null;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			encryptionUtil = null;
		}

	}

}

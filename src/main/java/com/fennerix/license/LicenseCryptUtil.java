package com.fennerix.license;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA wrapping of the symmetric license key: the issuer encrypts with its private key, the reader decrypts with the public key.
 * The encrypted block is as long as the key's modulus.
 */
public class LicenseCryptUtil {
	
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static byte[] encrypt(byte[] data, PrivateKey key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, RSAPublicKey key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}

package com.fennerix.license;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Licensing decryption.
 */
public class Decrypt {
	
	private final RSAPublicKey pubKey;
	
	public Decrypt(RSAPublicKey pubKey) throws GeneralSecurityException, IOException {
		this.pubKey = pubKey;
	}

	
	/**
	 * Returns a stream through which the encrypted data can be read decrypted
	 * @param is Input stream to decrypt
	 * @return Stream from which the decrypted data can be read
	 * @throws IOException 
	 * @throws GeneralSecurityException 
	 */
	public InputStream stream(InputStream is) throws IOException, GeneralSecurityException {

		// Read symmetric key so that we can decrypt the rest 
		final int pubKeySize = pubKey.getModulus().bitLength();
		DataInputStream dis = new DataInputStream(is); // Does not buffer, which we need here
		byte[] encKey = new byte[pubKeySize/8];	// Bytes
		dis.readFully(encKey);
		byte[] key;
		
		try {
			key = LicenseCryptUtil.decrypt(encKey, pubKey);
		} catch (GeneralSecurityException e) {
			throw new GeneralSecurityException("Failed to decrypt symetric key", e);
		}
		
		SecretKey symKey = new SecretKeySpec(key, "Blowfish");
		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.DECRYPT_MODE, symKey);
		return new CipherInputStream(is, cipher);
	}

	
}

package com.fennerix.license;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Licensing encryption.
 */
public class Encrypt {
	
	private PrivateKey privKey = null;
	
	public Encrypt(PrivateKey privKey) throws GeneralSecurityException, IOException {
		this.privKey = privKey;
	}

	
	/**
	 * Returns a stream through which the text can be encrypted
	 * @param os Output stream to encrypt
	 * @return Stream through which the text can be encrypted
	 * @throws IOException 
	 * @throws GeneralSecurityException 
	 */
	public OutputStream stream(OutputStream os) throws IOException, GeneralSecurityException {

		// Setup symmetric encryption
		KeyGenerator kg = KeyGenerator.getInstance ("Blowfish");
		kg.init(128);

		SecretKey symKey = kg.generateKey();
		
		// Write the encrypted symmetric key as a prefix of the stream
		byte[] encKey = LicenseCryptUtil.encrypt(symKey.getEncoded(), privKey);
		os.write(encKey);
		
		// Create and initialize the symmetric cipher with the generated key
		Cipher cipher = Cipher.getInstance(symKey.getAlgorithm ());
		cipher.init(Cipher.ENCRYPT_MODE, symKey);
	    return new CipherOutputStream(os, cipher);
	}
}

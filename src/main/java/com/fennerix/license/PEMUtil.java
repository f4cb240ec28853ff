package com.fennerix.license;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Reads keys in PEM format.
 */
public class PEMUtil {

	/**
	 * Reads an RSA public key from a PEM "PUBLIC KEY" block (X.509 SubjectPublicKeyInfo)
	 * @param reader Reader of the PEM text
	 * @return The public key
	 * @throws IOException
	 * @throws GeneralSecurityException If the text holds no RSA public key
	 */
	public static RSAPublicKey readRSAPublicKey(Reader reader) throws IOException, GeneralSecurityException {
		StringBuilder base64 = new StringBuilder();
		BufferedReader br = new BufferedReader(reader);
		boolean inKey = false;
		String line;
		while ( (line = br.readLine()) != null && !line.startsWith("-----END PUBLIC KEY-----") ) {
			if ( inKey ) {
				base64.append(line.trim());
			} else {
				inKey = line.startsWith("-----BEGIN PUBLIC KEY-----");
			}
		}
		X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.getDecoder().decode(base64.toString()));
		return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
	}
}

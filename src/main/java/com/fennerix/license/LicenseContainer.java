package com.fennerix.license;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;

/**
 * Class for handling the encrypted container of license data. Can produce from an InputStream. Structured as a ZIP file with one license.properties key and several data items such as a customer logo.
 */
public class LicenseContainer {
	
	public static final String LEGACY_PROPERTIES_KEY = "customer.properties";	// For classic legacy licenses
	public static final String PROPERTIES_KEY = "license.properties";
	
	protected Map<String, byte[]> items = new HashMap<String, byte[]>();

	protected LicenseContainer() { /* Meant to be used by WritableLicenseContainer */ }
	
	protected LicenseContainer(Map<String, byte[]> items) { 
		this.items = items;
	}

	private static RSAPublicKey pubKey = null;
	
	/**
	 * Create a LicenseContainer from an encrypted stream, using the bundled public key.
	 * @param is
	 * @return LicenseContainer from the encrypted stream
	 * @throws GeneralSecurityException
	 * @throws IOException 
	 */
	public static LicenseContainer readEncrypted(InputStream is) throws GeneralSecurityException, IOException {
		if ( pubKey == null ) {
			pubKey = PEMUtil.readRSAPublicKey( new InputStreamReader(LicenseContainer.class.getResourceAsStream("/public_key.pem")) );
		}
		return decrypt(is, pubKey);
	}
	
	public static LicenseContainer decrypt(InputStream is, RSAPublicKey key) throws IOException, GeneralSecurityException {
		Map<String, byte[]> items = new HashMap<String, byte[]>();
		
		Decrypt decrypt = new Decrypt(key);
		ZipInputStream zis = new ZipInputStream(decrypt.stream(is));
		byte[] buffer = new byte[1024];
		ZipEntry entry;
		while ( (entry = zis.getNextEntry()) != null ) {
			int totlen = 0;
			byte[] data = new byte[0];
			int len;
			while ( (len = zis.read(buffer)) > 0 ) {
				data = Arrays.copyOf(data, data.length + len);
				System.arraycopy(buffer, 0, data, totlen, len);
				totlen += len;
			}
			items.put(entry.getName(), data);
        }
		
		try {
			zis.close(); // The decompressing stream, inflater.finished() is true but it verifies that there may have been more close to the end and the padding gives some odd error when closing the stream
		} catch ( IOException e ) {
			if ( e.getCause() instanceof BadPaddingException) {
				// Ignore, see above
			} else {
				throw e;
			}
		}
		return new LicenseContainer(items);
	}

	public boolean hasItem(String key) {
		return items.containsKey(key);
	}

	public boolean isLegacyLicense() {
		return hasItem(LEGACY_PROPERTIES_KEY);
	}

	public InputStream getItem(String key) throws IOException {
		byte[] data = items.get(key);
		if ( data == null ) {
			throw new IOException("Item '" + key + "' not found in container");
		}
		return new ByteArrayInputStream(data);
	}
		
	public Properties getProperties() throws IOException {
		String key;
		if ( isLegacyLicense() ) {
			key = LEGACY_PROPERTIES_KEY;
		} else {
			key = PROPERTIES_KEY;
		}
		
		try ( InputStream in = getItem(key) ) {
			if ( in == null ) {
				throw new IOException("Missing properties item: " + key);
			}
			Properties props = new Properties();
			props.load(in);
			return props;
		} catch (IOException e) {
			throw new IOException("Failed to read properties item '" + key + "' from LicenseContainer", e);
		}
	}
}

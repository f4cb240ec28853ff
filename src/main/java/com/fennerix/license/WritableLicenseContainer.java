/*
 * Mutable container that sets or removes named byte items and produces the encrypted ZIP that
 * LicenseContainer.decrypt reads back: the key prefix written by Encrypt followed by the
 * enciphered archive.
 */
package com.fennerix.license;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WritableLicenseContainer extends LicenseContainer {
	
	public WritableLicenseContainer() { 
	}
	
	public WritableLicenseContainer(Map<String, byte[]> items) { 
		super(items);
	}
	
	public WritableLicenseContainer(LicenseContainer container) {
		// Copies the map so item changes do not reach the source container, though the byte arrays
		// are shared.
		super(new HashMap<String, byte[]>(container.items));
	}
	
	public byte[] encrypt(PrivateKey privKey) throws IOException, GeneralSecurityException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(new Encrypt(privKey).stream(baos));
		
		for ( String name : items.keySet() ) {
			ZipEntry entry = new ZipEntry(name);
			zos.putNextEntry(entry);
			zos.write(items.get(name));
			zos.closeEntry();
		}
		zos.finish();
		// Closing finishes the cipher and flushes its last block into baos; reading the array
		// earlier would truncate the output.
		zos.close();
		
		return baos.toByteArray();
	}
	
	public void setProperties(LicenseProperties props) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Properties.store writes a timestamp comment, so equal properties can produce different
		// bytes.
		props.getBackingProperties().store(baos, null);
		setItem(LicenseContainer.PROPERTIES_KEY, baos.toByteArray());
	}

	public void setItem(String name, byte[] data) {
		if ( data == null ) {
			items.remove(name);
		} else {
			items.put(name, data);
		}
	}
	
	// Note that we don't provide a getItem() as that is already exposed in the super class

}

/*
 * Tests the encrypted licence container end to end. Licences go out through issue() and come back
 * through read(), and one container built from a raw map checks the legacy path. Two key pairs are
 * generated once for the class and shared by all tests. vendor encrypts every licence, while other
 * only checks that a foreign public key is refused. The tests also cover typed property read-back,
 * defaults and mandatory checks, items, amending a copy without touching the original, and parsing
 * a PEM public key.
 */
package com.fennerix.license;

import static org.junit.Assert.*;

import com.fennerix.license.module.ActiveLicenseModule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseContainerTest {

	/**
	 * Compared byte for byte after the round trip to show items survive encryption unchanged.
	 */
	private static final byte[] LOGO = { 1, 2, 3, 4, 5 };
	private static KeyPair vendor;
	/**
	 * Never used to encrypt, so decrypting with its public key must fail.
	 */
	private static KeyPair other;

	@BeforeClass
	public static void makeKeys() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		vendor = kpg.generateKeyPair();
		other = kpg.generateKeyPair();
	}

	private static LicenseContainer read(byte[] encrypted, KeyPair keys) throws Exception {
		return LicenseContainer.decrypt(new ByteArrayInputStream(encrypted), (RSAPublicKey) keys.getPublic());
	}

	/**
	 * Sets exactly seven properties and one item. The key and listSet counts asserted below depend
	 * on this.
	 */
	private static byte[] issue(UUID instance, URL update) throws Exception {
		WritableLicenseProperties props = new WritableLicenseProperties(new Properties());
		props.setProperty(LicenseProperties.LICENSE_INSTANCE_ID, instance);
		props.setProperty(LicenseProperties.ORGANIZATION_NAME, "Example Corp");
		props.setProperty(LicenseProperties.LICENSE_TYPE, LicenseType.trial);
		props.setProperty(LicenseProperties.LICENSE_EXPIRY_DATE, 1798761600000L);
		props.setProperty(LicenseProperties.UPDATE_URL, update);
		// Only the billable units (7) are asserted. The dates are arbitrary small millisecond
		// values.
		props.setProperty(LicenseProperties.ACTIVE_MODULES, Set.of(new ActiveLicenseModule("backup", 1L, 2L, 7)));
		props.setProperty(LicenseProperties.CUSTOMER_LOGO_ITEMNAME, "logo.png");
		WritableLicenseContainer container = new WritableLicenseContainer();
		container.setProperties(props);
		container.setItem("logo.png", LOGO);
		return container.encrypt(vendor.getPrivate());
	}

	@Test
	public void issuedLicenseReadsBackTyped() throws Exception {
		UUID instance = UUID.randomUUID();
		URL update = new URL("https://updates.example.com/dist");
		LicenseContainer container = read(issue(instance, update), vendor);

		assertFalse(container.isLegacyLicense());
		LicenseProperties props = new LicenseProperties(container.getProperties());
		assertEquals(instance, props.getProperty(LicenseProperties.LICENSE_INSTANCE_ID));
		assertEquals("Example Corp", props.getProperty(LicenseProperties.ORGANIZATION_NAME));
		assertEquals(LicenseType.trial, props.getProperty(LicenseProperties.LICENSE_TYPE));
		assertEquals(Long.valueOf(1798761600000L), props.getProperty(LicenseProperties.LICENSE_EXPIRY_DATE));
		assertEquals(update, props.getProperty(LicenseProperties.UPDATE_URL));
		assertEquals(7, props.getProperty(LicenseProperties.ACTIVE_MODULES).iterator().next().getBillableUnits());
		// issue never sets HEARTBEAT_URL, so the property's default comes back.
		assertEquals(LicenseProperties.HEARTBEAT_URL.getDefaultValue(), props.getProperty(LicenseProperties.HEARTBEAT_URL));
		assertFalse(props.hasProperty(LicenseProperties.MACHINE_ID));
		// Seven raw keys are stored, but the test expects listSet to report only six of them.
		assertEquals(7, props.getPropertyKeys().size());
		assertEquals(6, props.listSet().size());
		// Five mandatory properties are expected to be unset, among them MACHINE_ID, which issue
		// leaves out.
		assertEquals(5, props.getMissingMandatoryProperties().size());
		assertTrue(props.getMissingMandatoryProperties().contains(LicenseProperties.MACHINE_ID));

		String logo = props.getProperty(LicenseProperties.CUSTOMER_LOGO_ITEMNAME);
		assertTrue(container.hasItem(logo));
		assertArrayEquals(LOGO, container.getItem(logo).readAllBytes());
	}

	@Test
	public void wrongKeyAndMissingItemAreRefused() throws Exception {
		byte[] encrypted = issue(UUID.randomUUID(), new URL("https://updates.example.com"));
		// Both a foreign public key and the keyless readEncrypted are expected to raise
		// GeneralSecurityException, not return a container.
		assertThrows(GeneralSecurityException.class, () -> read(encrypted, other));
		assertThrows(GeneralSecurityException.class, () -> LicenseContainer.readEncrypted(new ByteArrayInputStream(encrypted)));
		LicenseContainer container = read(encrypted, vendor);
		assertThrows(IOException.class, () -> container.getItem("missing.png"));
		// A container with no properties entry throws IOException rather than returning empty
		// properties.
		assertThrows(IOException.class, () -> new LicenseContainer().getProperties());
	}

	@Test
	public void legacyLicenseReadsCustomerProperties() throws Exception {
		// A raw map holding properties-format text under LEGACY_PROPERTIES_KEY is read as a legacy
		// licence. The assertion below relies on ORGANIZATION_NAME having the id org.name.
		WritableLicenseContainer legacy = new WritableLicenseContainer(Map.of(LicenseContainer.LEGACY_PROPERTIES_KEY, "org.name=Old Corp\n".getBytes()));
		LicenseContainer container = read(legacy.encrypt(vendor.getPrivate()), vendor);
		assertTrue(container.isLegacyLicense());
		assertEquals("Old Corp", new LicenseProperties(container.getProperties()).getProperty(LicenseProperties.ORGANIZATION_NAME));
	}

	@Test
	public void amendedLicenseKeepsTheRest() throws Exception {
		LicenseContainer original = read(issue(UUID.randomUUID(), new URL("https://updates.example.com")), vendor);
		// copy() gives a writable copy, and setting a property to null removes it, as the
		// hasProperty check further down shows.
		WritableLicenseProperties props = new LicenseProperties(original.getProperties()).copy();
		props.setProperty(LicenseProperties.ORGANIZATION_NAME, "Renamed Corp");
		props.setProperty(LicenseProperties.CUSTOMER_LOGO_ITEMNAME, null);
		// Starts from the original's items. Removing the logo item with null must not affect the
		// original container, as checked last.
		WritableLicenseContainer amended = new WritableLicenseContainer(original);
		amended.setProperties(props);
		amended.setItem("logo.png", null);

		LicenseContainer container = read(amended.encrypt(vendor.getPrivate()), vendor);
		LicenseProperties read = new LicenseProperties(container.getProperties());
		assertEquals("Renamed Corp", read.getProperty(LicenseProperties.ORGANIZATION_NAME));
		assertFalse(read.hasProperty(LicenseProperties.CUSTOMER_LOGO_ITEMNAME));
		assertEquals(LicenseType.trial, read.getProperty(LicenseProperties.LICENSE_TYPE));
		assertFalse(container.hasItem("logo.png"));
		assertTrue(original.hasItem("logo.png"));
	}

	@Test
	public void pemPublicKeyReadsBack() throws Exception {
		// The MIME encoder breaks the key into 64-character lines. The reader trims and joins
		// every line between the BEGIN and END markers.
		String pem = "-----BEGIN PUBLIC KEY-----\n"
				+ Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(vendor.getPublic().getEncoded())
				+ "\n-----END PUBLIC KEY-----\n";
		assertEquals(vendor.getPublic(), PEMUtil.readRSAPublicKey(new StringReader(pem)));
		// With no BEGIN line nothing is collected, and key decoding fails with a
		// GeneralSecurityException.
		assertThrows(GeneralSecurityException.class, () -> PEMUtil.readRSAPublicKey(new StringReader("not a key")));
	}
}

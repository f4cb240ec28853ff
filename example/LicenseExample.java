/*
 * Generates a throwaway 2048-bit RSA key pair and encrypts a licence with its private half. It
 * then decrypts the licence with the public half and prints every set property, the logo item's
 * size, one default value and the missing mandatory properties. It also prints each active
 * module's catalogue details. Finally it hands the same bytes to readEncrypted, which takes no
 * key, and prints whether that call accepted or refused them.
 */
import com.fennerix.license.LicenseContainer;
import com.fennerix.license.LicenseProperties;
import com.fennerix.license.LicenseProperty;
import com.fennerix.license.LicenseType;
import com.fennerix.license.WritableLicenseContainer;
import com.fennerix.license.WritableLicenseProperties;
import com.fennerix.license.module.ActiveLicenseModule;
import com.fennerix.license.module.ActiveLicenseModuleDetails;
import com.fennerix.license.module.LicenseModuleSpecs;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Issues a licence with a key pair made for this example alone, reads it back, and shows that the bundled key refuses it.
 * Run after building: java -cp target/classes example/LicenseExample.java
 */
public class LicenseExample {

	public static void main(String[] args) throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair keys = kpg.generateKeyPair();
		// The 24L makes the whole product a long: 86,400,000 ms per day. Later sums such as 365 *
		// day (31,536,000,000) then stay in long arithmetic.
		long day = 24L * 3600 * 1000;
		long now = System.currentTimeMillis();

		// Issue
		WritableLicenseProperties props = new WritableLicenseProperties(new Properties());
		props.setProperty(LicenseProperties.LICENSE_INSTANCE_ID, UUID.randomUUID());
		props.setProperty(LicenseProperties.ORGANIZATION_NAME, "Example Corp");
		props.setProperty(LicenseProperties.LICENSE_TYPE, LicenseType.full);
		props.setProperty(LicenseProperties.LICENSE_START_DATE, now);
		// The expiry is one year of 365 days after the start date set just above.
		props.setProperty(LicenseProperties.LICENSE_EXPIRY_DATE, now + 365 * day);
		props.setProperty(LicenseProperties.CUSTOMER_LOGO_ITEMNAME, "logo.png");
		// The backup module expires 10 days from now with 25 billable units, and the network
		// module has no expiry. Set.of has no defined iteration order, so the module lines printed
		// below may come in any order.
		props.setProperty(LicenseProperties.ACTIVE_MODULES, Set.of(
				new ActiveLicenseModule("backup", now, now + 10 * day, 25),
				new ActiveLicenseModule("network", now, null, 100)));
		WritableLicenseContainer issued = new WritableLicenseContainer();
		issued.setProperties(props);
		// The item name must match the CUSTOMER_LOGO_ITEMNAME value set above, because the
		// read-back step looks the item up by that property.
		issued.setItem("logo.png", new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// Only the private key is needed to issue a licence. The matching public key is what reads
		// it back.
		byte[] encrypted = issued.encrypt(keys.getPrivate());
		System.out.println("Issued licence: " + encrypted.length + " encrypted bytes");

		// Read back
		LicenseContainer container = LicenseContainer.decrypt(new ByteArrayInputStream(encrypted), (RSAPublicKey) keys.getPublic());
		// Wraps the decrypted raw properties so that values come back typed (UUID, Long,
		// LicenseType, module set).
		LicenseProperties read = new LicenseProperties(container.getProperties());
		// listSet yields only properties present in the licence, so HEARTBEAT_URL, which was never
		// set, is not printed here.
		for ( LicenseProperty<?> prop : read.listSet() ) {
			System.out.println(prop.getId() + " = " + read.getProperty(prop));
		}
		String logo = read.getProperty(LicenseProperties.CUSTOMER_LOGO_ITEMNAME);
		System.out.println("logo item '" + logo + "': " + container.getItem(logo).readAllBytes().length + " bytes");
		// HEARTBEAT_URL was never set, so this prints the property's default value.
		System.out.println("heartbeat.url (default) = " + read.getProperty(LicenseProperties.HEARTBEAT_URL));
		// The issue step never sets some mandatory properties, such as MACHINE_ID, so this set is
		// not empty.
		System.out.println("Missing mandatory: " + read.getMissingMandatoryProperties());
		for ( ActiveLicenseModule module : read.getProperty(LicenseProperties.ACTIVE_MODULES) ) {
			// Merges the catalogue spec for the module id (name, state) with the module's own
			// dates and units.
			ActiveLicenseModuleDetails details = LicenseModuleSpecs.getDetailedModule(module);
			System.out.println("Module " + details + " " + details.getName() + " (" + details.getState() + ")");
		}

		// The bundled vendor key did not make this licence
		try {
			// The licence was made with the example's own key, so any GeneralSecurityException is
			// caught and printed instead of ending the run.
			LicenseContainer.readEncrypted(new ByteArrayInputStream(encrypted));
			System.out.println("readEncrypted accepted the licence");
		} catch ( GeneralSecurityException e ) {
			System.out.println("readEncrypted refused it: " + e.getMessage());
		}
	}
}

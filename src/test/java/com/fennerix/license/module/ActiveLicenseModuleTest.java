/*
 * Tests active license modules and the module catalogue. Modules go through the properties string
 * form and back, and an older comma-and-pipe form is parsed too. The expiry flag is computed from
 * the current clock, and toString has a fixed format. Catalogue ids resolve to specs, and a module
 * merges with its spec into details.
 */
package com.fennerix.license.module;

import static org.junit.Assert.*;

import com.fennerix.license.LicenseProperties;
import com.fennerix.license.ModuleStatusFlag;
import com.fennerix.license.WritableLicenseProperties;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;

public class ActiveLicenseModuleTest {

	/**
	 * Milliseconds per day (86,400,000), kept long through the 24L.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Test
	public void activeModulesRoundTripAndShortFormsParse() {
		WritableLicenseProperties props = new WritableLicenseProperties(new Properties());
		// Writes the set and reads it straight back, so both the storage format and the parser are
		// exercised. The network module has null dates.
		props.setProperty(LicenseProperties.ACTIVE_MODULES, Set.of(new ActiveLicenseModule("backup", 1767225600000L, 1798761600000L, 25), new ActiveLicenseModule("network", null, null, 3)));
		Map<String, ActiveLicenseModule> read = new HashMap<>();
		for ( ActiveLicenseModule module : props.getProperty(LicenseProperties.ACTIVE_MODULES) ) {
			read.put(module.getId(), module);
		}
		assertEquals(Long.valueOf(1798761600000L), read.get("backup").getExpiryDate());
		assertEquals(25, read.get("backup").getBillableUnits());
		assertNull(read.get("network").getStartDate());
		assertEquals(3, read.get("network").getBillableUnits());

		Properties older = new Properties();
		// Older form: modules separated by commas, fields by |, as id|start|expiry. "client" gives
		// only an id.
		older.setProperty("modules.active", "backup|1767225600000|1798761600000,client");
		Set<ActiveLicenseModule> modules = new LicenseProperties(older).getProperty(LicenseProperties.ACTIVE_MODULES);
		assertEquals(2, modules.size());
		for ( ActiveLicenseModule module : modules ) {
			// Units missing from the older form read as 0, and a missing expiry reads as null.
			assertEquals(0, module.getBillableUnits());
			assertEquals(module.getId().equals("backup") ? Long.valueOf(1798761600000L) : null, module.getExpiryDate());
		}
	}

	@Test
	public void expiryFlagFollowsTheClock() {
		long now = System.currentTimeMillis();
		ActiveLicenseModule expired = new ActiveLicenseModule("backup", null, now - DAY, 1);
		// One day past expiry gives EXPIRED and 10 days ahead gives SOON_EXPIRE. 20 days ahead
		// gives no flag, so the warning window ends between 10 and 20 days.
		assertEquals(ModuleStatusFlag.EXPIRED, expired.getExpiryFlag());
		assertEquals(ModuleStatusFlag.SOON_EXPIRE, new ActiveLicenseModule("backup", null, now + 10 * DAY, 1).getExpiryFlag());
		assertNull(new ActiveLicenseModule("backup", null, now + 20 * DAY, 1).getExpiryFlag());
		ActiveLicenseModule open = new ActiveLicenseModule("backup", null, null, 4);
		assertNull(open.getExpiryFlag());
		// toString prints [id, bu:units] and appends the expiry flag only when one applies.
		assertEquals("[backup, bu:4]", open.toString());
		assertTrue(expired.toString().endsWith(", bu:1, EXPIRED]"));
	}

	@Test
	public void specsResolveById() {
		assertSame(LicenseModuleSpecs.BACKUP, LicenseModuleSpecs.fromId("backup"));
		// Lookup is case-sensitive, and any unmatched id returns null.
		assertNull(LicenseModuleSpecs.fromId("Backup"));
		assertNull(LicenseModuleSpecs.fromId("unknown"));

		// Details take the name, description and state from the directoryservice spec, and the
		// dates and units from the module.
		ActiveLicenseModuleDetails details = LicenseModuleSpecs.getDetailedModule(new ActiveLicenseModule("directoryservice", 5L, 6L, 9));
		assertEquals("Active Directory", details.getName());
		assertNull(details.getDescription());
		assertEquals(LicenseModuleState.BETA, details.getState());
		assertEquals(Long.valueOf(6L), details.getExpiryDate());
		assertEquals(9, details.getBillableUnits());

		// VSCOPE3 must equal ALL without the two legacy specs. Set equality ignores order.
		Set<LicenseModuleSpec> expected = new LinkedHashSet<>(LicenseModuleSpecs.ALL);
		expected.remove(LicenseModuleSpecs.LEGACY);
		expected.remove(LicenseModuleSpecs.LEGACY_DIRECTORY);
		assertEquals(expected, LicenseModuleSpecs.VSCOPE3);
	}
}

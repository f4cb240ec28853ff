/*
 * Checks the fixed rules around licences. Each licence type has its own pre- and post-expiry days,
 * status flags combine as bits, the property catalogue has a fixed size, and date and URL values
 * are parsed from raw strings.
 */
package com.fennerix.license;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class LicenseRulesTest {

	@Test
	public void expiryDaysDependOnType() {
		// A null type counts as no grace period in either direction.
		assertEquals(0, LicenseType.getPreExpiryDays(null));
		assertEquals(0, LicenseType.getPostExpiryDays(null));
		assertEquals(0, LicenseType.getPreExpiryDays(LicenseType.onetime));
		assertEquals(3, LicenseType.getPostExpiryDays(LicenseType.onetime));
		assertEquals(30, LicenseType.getPreExpiryDays(LicenseType.full));
		assertEquals(7, LicenseType.getPostExpiryDays(LicenseType.trial));
	}

	@Test
	public void statusFlagsAreBits() {
		// Flags combine with bitwise OR, and isSet tests each flag's bit in the combined status.
		int status = LicenseStatusFlag.EXPIRED.getFlag() | LicenseStatusFlag.MODULE_EXPIRED.getFlag();
		assertTrue(LicenseStatusFlag.EXPIRED.isSet(status));
		assertTrue(LicenseStatusFlag.MODULE_EXPIRED.isSet(status));
		assertFalse(LicenseStatusFlag.OK.isSet(status));
		assertFalse(LicenseStatusFlag.NONE.isSet(status));
		// NONE matches a status of zero, while OK is not set in zero.
		assertTrue(LicenseStatusFlag.NONE.isSet(0));
		assertFalse(LicenseStatusFlag.OK.isSet(0));
		assertTrue(ModuleStatusFlag.EXCEEDED.isSet(ModuleStatusFlag.EXCEEDED.getFlag() | ModuleStatusFlag.OK.getFlag()));
		assertFalse(ModuleStatusFlag.EXPIRED.isSet(ModuleStatusFlag.SOON_EXPIRE.getFlag()));
	}

	@Test
	public void catalogueAndParsing() {
		List<LicenseProperty<?>> defined = LicenseProperties.listDefined();
		// Adding or removing a defined property changes this count of 18.
		assertEquals(18, defined.size());
		assertTrue(defined.contains(LicenseProperties.HEARTBEAT_URL));

		Properties props = new Properties();
		props.setProperty(LicenseProperties.LICENSE_EXPIRY_DATE.getId(), "2027-01-31");
		props.setProperty(LicenseProperties.LICENSE_START_DATE.getId(), "31/01/2027");
		props.setProperty(LicenseProperties.HEARTBEAT_URL.getId(), "no url");
		LicenseProperties read = new LicenseProperties(props);
		// A date-only value is read as the start of that day in the system default time zone.
		long expected = LocalDate.of(2027, 1, 31).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(Long.valueOf(expected), read.getProperty(LicenseProperties.LICENSE_EXPIRY_DATE));
		// Bad values are accepted when the properties are built and only fail with
		// IllegalArgumentException when read.
		assertThrows(IllegalArgumentException.class, () -> read.getProperty(LicenseProperties.LICENSE_START_DATE));
		assertThrows(IllegalArgumentException.class, () -> read.getProperty(LicenseProperties.HEARTBEAT_URL));
	}
}

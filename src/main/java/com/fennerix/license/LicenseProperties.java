/*
 * Wraps a java.util.Properties of string pairs and reads them as typed values through static
 * LicenseProperty descriptors, each pairing a key with a sample value whose class picks the
 * parser. getProperty looks up the key, returning the descriptor default when it is absent or the
 * parsed text otherwise. listDefined finds descriptors by reflection over this class's static
 * fields, and listSet and getMissingMandatoryProperties test which keys are present. copy gives a
 * writable instance over a separate Properties object.
 */
package com.fennerix.license;

import com.fennerix.license.module.ActiveLicenseModule;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Typed access to license properties.
 *
 * Note that all property definitions are static in order to keep track of the property list in one central place.
 */
public class LicenseProperties {
	
	/**
	 * Sample values passed as the type argument of the descriptors below; LicenseProperty only
	 * reads their runtime class, so the random UUID, the 1 and the module contents do not matter.
	 */
	private static UUID uuid = UUID.randomUUID();
	private static String string = new String();
	private static Long lng = new Long(1);
	private static ActiveLicenseModule activeLicenseModule = new ActiveLicenseModule("1", null, null, 0);
	/**
	 * Goes through safeToURL because a field initializer cannot throw the checked
	 * MalformedURLException.
	 */
	private static URL url = safeToURL("http://localhost");
	
	// Once issued properties, not requiring dates
	public static final LicenseProperty<UUID> LICENSE_INSTANCE_ID = new LicenseProperty<UUID>("license.instance.id", LicenseProperties.uuid);
	public static final LicenseProperty<String> GENERATOR_ENV = new LicenseProperty<String>("generator.env", LicenseProperties.string);
	public static final LicenseProperty<String> GENERATOR_VERSION = new LicenseProperty<String>("generator.version", LicenseProperties.string);
	public static final LicenseProperty<String> GENERATOR_EXTRA_DATA = new LicenseProperty<String>("generator.extradata", LicenseProperties.string);
			
	public static final LicenseProperty<String> ORGANIZATION_NAME = new LicenseProperty<String>("org.name", LicenseProperties.string);
	public static final LicenseProperty<String> ORGANIZATION_ID = new LicenseProperty<String>("org.id", LicenseProperties.string);
	public static final LicenseProperty<String> MACHINE_ID = new LicenseProperty<String>("machine.id", LicenseProperties.string);	// Should probably never really be null
	public static final LicenseProperty<String> INSTALL_ID = new LicenseProperty<String>("install.id", LicenseProperties.string);		// Should probably never really be null
	/**
	 * The onetime sample only selects enum parsing; LicenseType.valueOf needs the stored text to
	 * match a constant name exactly, case included.
	 */
	public static final LicenseProperty<LicenseType> LICENSE_TYPE = new LicenseProperty<LicenseType>("license.type", LicenseType.onetime);
	/**
	 * The date properties are Long: stored text is read as epoch milliseconds, or failing that as
	 * yyyy-MM-dd in the JVM default time zone.
	 */
	public static final LicenseProperty<Long> LICENSE_START_DATE = new LicenseProperty<Long>("license.start.date", LicenseProperties.lng);
	public static final LicenseProperty<Long> LICENSE_EXPIRY_DATE = new LicenseProperty<Long>("license.expiry.date", LicenseProperties.lng);
	public static final LicenseProperty<Long> LICENSE_CREATION_DATE = new LicenseProperty<Long>("license.creation.date", LicenseProperties.lng);
	/**
	 * Declared as LicenseSetProperty, so the exact-type check in listDefined leaves it out of
	 * listDefined and listSet.
	 */
	public static final LicenseSetProperty<ActiveLicenseModule> ACTIVE_MODULES = new LicenseSetProperty<ActiveLicenseModule>("modules.active", LicenseProperties.activeLicenseModule);

	// Endpoint properties, previously stored separately in the "customer.properties" item
	public static final LicenseProperty<URL> HEARTBEAT_URL = new LicenseProperty<URL>("heartbeat.url", LicenseProperties.url, safeToURL("https://status.licensing.example/heartbeat/ping2"));
	/**
	 * These endpoint descriptors carry a default, so getProperty returns that URL instead of null
	 * when the key is absent.
	 */
	public static final LicenseProperty<URL> UPDATE_URL = new LicenseProperty<URL>("update.url", LicenseProperties.url, safeToURL("https://dist.licensing.example"));
	public static final LicenseProperty<URL> VSYNC_URL = new LicenseProperty<URL>("vsync.url", LicenseProperties.url, safeToURL("https://status.licensing.example/vsync"));
	public static final LicenseProperty<URL> GRAPHLOGSTORE_URL = new LicenseProperty<URL>("graphlogstore.url", LicenseProperties.url, safeToURL("https://status.licensing.example/graphlogs"));
	public static final LicenseProperty<URL> LIBI_URL = new LicenseProperty<URL>("libi.url", LicenseProperties.url, safeToURL("https://account.licensing.example"));
	
	// Development endpoint URLs
	public static final URL DEV_HEARTBEAT_URL = safeToURL("https://status.licensing.example:8443/heartbeat/ping2");
	public static final URL DEV_LIBI_URL = safeToURL("http://account.dev.licensing.example");

	// Other properties
	public static final LicenseProperty<String> CUSTOMER_LOGO_ITEMNAME = new LicenseProperty<String>("customer.logo", LicenseProperties.string);

	/**
	 * Shared with subclasses; WritableLicenseProperties writes into this same object.
	 */
	protected Properties props;
	
	public LicenseProperties(Properties props) {
		this.props = props;
	}
	
	/**
	 * The copy gets its own Properties, so setProperty on the result leaves this instance
	 * unchanged.
	 */
	public WritableLicenseProperties copy() {
		Properties propCopy = new Properties();
		propCopy.putAll(props);
		return new WritableLicenseProperties(propCopy);
	}

	/**
	 * Presence only: an empty or unparsable value still counts as set.
	 */
	public <T> boolean hasProperty(LicenseProperty<T> property) {
		return props.getProperty(property.getId()) != null;
	}
	

	private static URL safeToURL(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			// Unchecked, so a bad literal in a static initializer fails class initialization.
			throw new RuntimeException("Malformed URL: " + e.getMessage());
		}
	}
	
	public static List<LicenseProperty<?>> listDefined() {
		List<LicenseProperty<?>> ret = new ArrayList<LicenseProperty<?>>();
		// getDeclaredFields also returns the private samples and the DEV URL constants, which the
		// exact-type check filters out; result order follows reflection order.
		for ( Field field : LicenseProperties.class.getDeclaredFields() ) {
			if ( Modifier.isStatic(field.getModifiers()) && field.getType().equals(LicenseProperty.class) ) {
				try {
					// The argument is ignored for static fields; an access failure just skips the
					// field.
					ret.add( (LicenseProperty<?>) field.get(LicenseProperties.class) );
				} catch ( Exception ignore ) {}
			}
		}
		return ret;		
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<LicenseProperty<?>> listSet() {
		List<LicenseProperty<?>> ret = new ArrayList<LicenseProperty<?>>();
		for ( LicenseProperty<?> prop : listDefined() ) {
			if ( hasProperty(prop) ) {
				ret.add(prop);
			}
		}
		return ret;		
	}
	
	/**
	 * Returns the list of mandatory properties that are missing. If the list is empty, then, all mandatory properties are set.
	 */
	public List<LicenseProperty<?>> getMissingMandatoryProperties() {
		// Checks nine keys in fixed order, so an empty Properties yields all nine, starting with
		// ORGANIZATION_NAME.
		List<LicenseProperty<?>> ret = new ArrayList<LicenseProperty<?>>();
		if ( !hasProperty(ORGANIZATION_NAME)) {
			ret.add(ORGANIZATION_NAME);
		}
		if ( !hasProperty(ORGANIZATION_ID)) {
			ret.add(ORGANIZATION_ID);
		}
		if ( !hasProperty(MACHINE_ID)) {
			ret.add(MACHINE_ID);
		}
		if ( !hasProperty(INSTALL_ID)) {
			ret.add(INSTALL_ID);
		}
		if ( !hasProperty(LICENSE_TYPE)) {
			ret.add(LICENSE_TYPE);
		}
		if ( !hasProperty(LICENSE_START_DATE)) {
			ret.add(LICENSE_START_DATE);
		}
		if ( !hasProperty(LICENSE_EXPIRY_DATE)) {
			ret.add(LICENSE_EXPIRY_DATE);
		}
		if ( !hasProperty(LICENSE_CREATION_DATE)) {
			ret.add(LICENSE_CREATION_DATE);
		}
		if ( !hasProperty(LICENSE_INSTANCE_ID)) {
			ret.add(LICENSE_INSTANCE_ID);
		}
		return ret;
	}
		
	/**
	 * A present but malformed value lets the parser's exception propagate, for example
	 * IllegalArgumentException for a bad URL.
	 */
	public <T> T getProperty(LicenseProperty<T> prop) {
		String encodedValue = props.getProperty(prop.getId());
		if (encodedValue == null) {
			return prop.getDefaultValue();
		} else {
			return prop.valueFromString(encodedValue);
		}
	}
	
	/**
	 * Returns the live object, which WritableLicenseContainer.setProperties serializes.
	 */
	Properties getBackingProperties() {
		return props;
	}
	
	public List<String> getPropertyKeys() {
		List<String> ret = new ArrayList<String>();
		for ( Object key : props.keySet() ) {
			// Concatenation turns any non-String key into its text rather than failing.
			ret.add("" + key);
		}
		return ret;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((props == null) ? 0 : props.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a WritableLicenseProperties never equals a
		// LicenseProperties, even over identical entries.
		if (getClass() != obj.getClass())
			return false;
		LicenseProperties other = (LicenseProperties) obj;
		if (props == null) {
			if (other.props != null)
				return false;
		} else if (!props.equals(other.props))
			return false;
		return true;
	}

}

/*
 * Adds setProperty to LicenseProperties, writing into the shared backing Properties.
 */
package com.fennerix.license;

import java.util.Properties;

public class WritableLicenseProperties extends LicenseProperties {

	public WritableLicenseProperties(Properties props) {
		super(props);
	}

	public <T> void setProperty(LicenseProperty<T> prop, T value) {
		// A null value, or a null encoding such as an empty set, removes the key instead of
		// storing text.
		if ( value != null ) {
			String strValue = prop.valueToString(value);
			if ( strValue != null ) {
				props.setProperty(prop.getId(), strValue);
			} else {
				props.remove(prop.getId());
			}
		} else {
			props.remove(prop.getId());
		}
	}
	
}

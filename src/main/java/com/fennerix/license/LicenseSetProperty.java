/*
 * Stores a set under one key as comma-joined element strings, encoding and parsing each element
 * with the base helpers and the entry sample.
 */
package com.fennerix.license;

import java.util.HashSet;
import java.util.Set;

public class LicenseSetProperty<T> extends LicenseProperty<Set<T>> {

	private T entryType;
	
	public LicenseSetProperty(String id, T type) {
		super(id, new HashSet<T>());
		this.entryType = type;
	}
	
	@Override
	public String valueToString(Set<T> value) {
		String ret = null;
		// An empty set returns null, which WritableLicenseProperties.setProperty turns into
		// removing the key.
		for ( T colVal : value ) {
			if ( ret == null ) {
				ret = "";
			} else {
				ret += ",";
			}
			ret += valueToString_(colVal);
		}
		return ret;
	}

	@Override
	public Set<T> valueFromString(String encodedValue) {
		Set<T> ret = new HashSet<T>();
		// An empty stored value splits into one empty entry, which for module entries throws for
		// lack of an ID.
		for ( String entry : encodedValue.split(",") ) {
			T parsedEntry = valueFromString_(entryType, entry);
			if ( parsedEntry != null ) {
				ret.add(parsedEntry);
			}
		}
		return ret;
	}

}

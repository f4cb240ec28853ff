/*
 * Describes one license property as a key, a sample value of the target type and an optional
 * default, and converts values to and from the strings kept in a Properties object. valueToString
 * and valueFromString delegate to protected static helpers that branch on the runtime class of the
 * value or sample; LicenseSetProperty reuses them per element. Descriptors are equal when their
 * ids match, whatever their type or default.
 */
package com.fennerix.license;

import com.fennerix.license.module.ActiveLicenseModule;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Deprecation rules: If we deprecate an id (id.x cannot be reused), or if we change the class
 * (we cannot change the class of an id as it will make parsing old licenses impossible).
 * 
 */
public class LicenseProperty<T> {
	
	private final String id;
	/**
	 * Only its runtime class is used, to choose the branch in valueFromString_.
	 */
	private final T type;
	private final T defaultValue;
	
	public LicenseProperty(String id, T type) {
		this(id, type, null);
	}
	
	public LicenseProperty(String id, T type, T defaultValue) {
		this.id = id;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getId() {
		return id;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Keeps id and sample; since equality is by id, the copy equals the original.
	 */
	public LicenseProperty<T> copy(T defaultValue) {
		return new LicenseProperty<T>(this.id, this.type, defaultValue);
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "[" + this.id + "]";  
	}
	
	public String valueToString(T value) {
		return valueToString_(value);
	}

	public T valueFromString(String encodedValue) {
		return valueFromString_(type, encodedValue);
	}
	
	//
	// Protected statics
	//
	
	protected static String valueToString_(Object value) {
		// Each branch appends to this empty prefix; types not listed reach the final throw.
		String ret = ""; // Null should never be saved,
		if ( value instanceof String ) {
			ret += value;
		} else if (value instanceof Integer ) {
			ret += value;
		} else if (value instanceof Boolean ) {
			ret += value;
		} else if (value instanceof Long ) {
			ret += value;
		} else if (value instanceof Date) {
			// Dates are stored as epoch milliseconds.
			ret += ((Date) value).getTime();
		} else if (value instanceof URL) {
			ret += value.toString();
		} else if (value instanceof UUID) {
			ret += value.toString();
		} else if (value instanceof LicenseType) {
			ret += ((LicenseType) value).name();
		} else if (value instanceof ActiveLicenseModule) {
			ActiveLicenseModule mod = (ActiveLicenseModule) value;
			// Writes id|start|expiry|units; a null date is concatenated as the text null, e.g. id
			// mod, start 100, no expiry, 5 units gives mod|100|null|5.
			ret += mod.getId() + "|";
			ret += mod.getStartDate() + "|";
			ret += mod.getExpiryDate() + "|";
			ret += mod.getBillableUnits();
		} else {
			throw new RuntimeException("Unhandled type: " + value.getClass());
		}
		return ret;
	}
	
	@SuppressWarnings("unchecked")
	protected static <T> T valueFromString_(T type, String encodedValue) {
		// Null text yields null without consulting type.
		if ( encodedValue == null ) {
			return null;
		} else if ( String.class.equals(type.getClass()) ) {
			return (T) encodedValue;
		} else if ( Boolean.class.equals(type.getClass()) ) {
			return (T) Boolean.valueOf(encodedValue);
		} else if ( UUID.class.equals(type.getClass()) ) {
			return (T) UUID.fromString(encodedValue);
		} else if ( LicenseType.class.equals(type.getClass()) ) {
			return (T) LicenseType.valueOf(encodedValue);
		} else if ( Date.class.equals(type.getClass()) ) {
			return (T) new Date(Long.valueOf(encodedValue));
		} else if ( URL.class.equals(type.getClass()) ) {
			try {
				return (T) new URL(encodedValue);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException("Invalid URL: " + encodedValue, e);
			}
		} else if ( Long.class.equals(type.getClass()) ) {
			try {
				// Plain digits are epoch milliseconds; anything else falls to the date pattern.
				return (T) Long.valueOf(encodedValue);
			} catch ( NumberFormatException e ) {
				// Fall back to parsing the value as a date string
				try {
					return (T) Long.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(encodedValue).getTime());				
				} catch (ParseException e2) {
					throw new IllegalArgumentException("Invalid string date: " + encodedValue, e2);
				}
			}
		} else if ( Integer.class.equals(type.getClass()) ) {
			return (T) Integer.valueOf(encodedValue);
		} else if ( ActiveLicenseModule.class.equals(type.getClass()) ) {
			List<String> tokens = new ArrayList<String>();
			// StringTokenizer drops empty tokens, so mod||100 yields mod and 100, moving 100 into
			// the start position.
			StringTokenizer tokenizer = new StringTokenizer(encodedValue, "|");
			while ( tokenizer.hasMoreTokens() ) {
				tokens.add(tokenizer.nextToken());
			}
			
			String id = tokens.size() > 0 ? tokens.get(0) : null;
			Long startDate = null;
			Long endDate = null;
			Integer billableUnits = null;
			
			// Important to be backwards compatible! I.e. more tokens may be need to be added in the future
			try { 
				// Each optional field is parsed on its own and a failure leaves it null:
				// mod|100|null|5 gives start 100, no expiry, 5 units; extra tokens are ignored.
				startDate = tokens.size() > 1 ? ( tokens.get(1) != null ? Long.parseLong(tokens.get(1)) : null ) : null;  
			} catch ( Exception ignore ) {}
			try { 
				endDate = tokens.size() > 2 ? ( tokens.get(2) != null ? Long.parseLong(tokens.get(2)) : null ) : null; 
			} catch ( Exception ignore ) {}
			try { 
				billableUnits = tokens.size() > 3 ? ( tokens.get(3) != null ? Integer.parseInt(tokens.get(3)) : null ) : null; 
			} catch ( Exception ignore ) {}
			
			if ( id == null ) {
				throw new RuntimeException("ActiveLicenseModule missing ID. Encoded value: " + encodedValue);
			} else {
				// Missing or unparsable units become 0.
				return (T) new ActiveLicenseModule(id, startDate, endDate, billableUnits != null ? billableUnits : 0);
			}
		} else { 
			throw new RuntimeException("Unhandled type: " + type.getClass() );
		}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash uses only id, matching equals.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LicenseProperty<?> other = (LicenseProperty<?>) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}

/*
 * Lists the license kinds and gives each a day count before and a day count after expiry; a null
 * type gives zero for both.
 */
package com.fennerix.license;

public enum LicenseType {
	onetime,
	developer,
	trial,
	full, 
	getstarted,
	limited;
	
	
	public static int getPreExpiryDays(LicenseType type) {
		if ( type == null ) return 0;
		switch ( type ) {
			case developer:  return 7;
			case trial:  return 7; 
			case limited: return 7;
			case getstarted: return 7;
			case onetime:  return 0;
			// full has 30 days on each side; onetime has none before and 3 after.
			case full:  return 30;
			default: return 0;
		}
	}
	
	
	public static int getPostExpiryDays(LicenseType type) {
		if ( type == null ) return 0;
		switch ( type ) {
			case developer:  return 7;
			case trial:  return 7; 
			case limited: return 7;
			case getstarted: return 7;
			case onetime:  return 3;
			case full:  return 30;
			default: return 0;
		}
	}
	
}

package com.fennerix.license;

public enum ModuleStatusFlag {
	
	OK(0x0001),
	
	FAULTY(0x0002),			// Something is wrong with the license
	SOON_EXPIRE(0x0004),	// The license is about to expire, where 'about' is defined by the LicenseType
	EXPIRED(0x0008), 		// The license has expired, where 'expired' is defined by the LicenseType
	EXCEEDED(0x0010),		// The licensed quantity has been exceeded
	
	UNLIMITED(0x0020)
	
	;

	private final int flag;

	private ModuleStatusFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return this.flag;
	}
	
	public boolean isSet(int status) {
		return (this.flag & status) != 0;
	}

}

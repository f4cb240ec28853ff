package com.fennerix.license;

public enum LicenseStatusFlag {
	
	// NOTE: If something is added to this list, ensure serialization of the flags is still OK

	NONE(0x0000),
	OK(0x0001),				// License is valid
	
	FAULTY(0x0002),			// Something is wrong with the license
	SOON_EXPIRE(0x0004),	// The license is about to expire, where 'about' is defined by the LicenseType
	EXPIRED(0x0008), 		// The license has expired, where 'expired' is defined by the LicenseType 
	
	LONG_EXPIRED(0x0010), 	// The license has expired considerably, where 'considerably' is defined by the LicenseType

	WRONG_MACHINE(0x0020),	// The license defines another machine id
	WRONG_INSTALLATION(0x0040),	// The license defines another installation id
	MODULE_EXPIRED(0x0080),
	MODULE_SOON_EXPIRE(0x0100),
	MODULE_EXCEEDED(0x0200),
	
	LIMITED(0x0400)			// Limited functionality
	;

	private final int flag;

	private LicenseStatusFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return this.flag;
	}
	
	public boolean isSet(int status) {
		if ( status == 0 && this == NONE ) {
			return true;
		} else {
			return (this.flag & status) != 0;
		}
	}

}

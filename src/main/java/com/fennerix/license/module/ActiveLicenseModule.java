/*
 * Holds one licensed module's id, optional start and expiry times in epoch milliseconds, and a
 * billable-unit count, and works out an expiry status from the current clock each time it is
 * asked. Identity rests on the id alone, so equals and hashCode treat two entries with the same id
 * as the same module, whatever their dates or units.
 */
package com.fennerix.license.module;

import com.fennerix.license.ModuleStatusFlag;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActiveLicenseModule {
	private String id;
	private Long startDate;
	/**
	 * Epoch milliseconds; null means no end date is printed and no expiry flag is ever raised.
	 */
	private Long expiryDate;
	private long billableUnits;
	
	public ActiveLicenseModule(String id, Long startDate, Long expiryDate, long billableUnits) {
		this.id           = id;
		this.startDate    = startDate;
		this.expiryDate   = expiryDate;
		this.billableUnits = billableUnits;
	}
	
	@Override
	public String toString() {
		// A fresh formatter per call, in the JVM default time zone, because SimpleDateFormat is
		// not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String ret = "[" + id;
		if (startDate != null) {
			ret += ", start:" + df.format(new Date(startDate));
		}
		if (expiryDate != null) {
			ret += ", end:" + df.format(new Date(expiryDate));
		}
		ret+= ", bu:" + billableUnits;
		if (getExpiryFlag() != null) {
			ret += ", " + getExpiryFlag();
		}
		ret += "]";
		return ret;
	}
	
	public String getId() {
		return id;
	}
	public Long getStartDate() {
		return startDate;
	}
	public Long getExpiryDate() {
		return expiryDate;
	}
	public long getBillableUnits() {
		return billableUnits;
	}
	
	/**
	 * Reads the clock on every call, so the answer changes over time: expiry 10 days ahead gives
	 * SOON_EXPIRE, 20 days ahead gives null, and any past instant gives EXPIRED.
	 */
	public ModuleStatusFlag getExpiryFlag() {
		if (expiryDate != null) {
			if (expiryDate < System.currentTimeMillis()) {
				return ModuleStatusFlag.EXPIRED;
			} else if (expiryDate - System.currentTimeMillis() < 14 * 24 * 3600 * 1000) {
				return ModuleStatusFlag.SOON_EXPIRE;
			}
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id feeds the hash, keeping it consistent with equals, which also compares only
		// ids.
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
		ActiveLicenseModule other = (ActiveLicenseModule) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	
}

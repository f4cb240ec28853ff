/*
 * Copies an existing module's id, dates and units into a new instance and attaches a spec, so the
 * name, description and state are read from that spec on each call.
 */
package com.fennerix.license.module;

/**
 * ActiveLicenseModuleDetails represents a more detailed view of a currently Active License module
 */
public class ActiveLicenseModuleDetails extends ActiveLicenseModule {
	private LicenseModuleSpec spec;
	public ActiveLicenseModuleDetails(ActiveLicenseModule module, LicenseModuleSpec spec) {
		super(module.getId(), module.getStartDate(), module.getExpiryDate(), module.getBillableUnits());
		this.spec = spec;
	}
	
	public String getName() {
		return spec.getName();
	}

	public String getDescription() {
		return spec.getDescription();
	}
	
	public LicenseModuleState getState() {
		return spec.getState();
	}
}

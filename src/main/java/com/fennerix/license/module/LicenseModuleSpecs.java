/*
 * Defines the fixed catalog of module specs as static instances and groups them into
 * insertion-ordered sets filled by static initializers. ALL is the source that fromId scans for an
 * exact, case-sensitive id match. getDetailedModule uses that lookup to pair an active module with
 * its spec. VSCOPE3 holds the same specs as ALL, in the same order, minus LEGACY and
 * LEGACY_DIRECTORY.
 */
package com.fennerix.license.module;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * LicenseModuleSpecs hold the spec definition of a LicenseModuleSpec
 * 
 * Specs must be defined as a public static LicenseModuleSpec and added to the ALL set to be handled by these helper functions
 */
public class LicenseModuleSpecs {	
	/*
	 * Defined Specs
	 */
	public static LicenseModuleSpec LEGACY             = new LicenseModuleSpec("legacy",   "Legacy",           null, LicenseModuleState.LEGACY);
	/**
	 * Its id "directoryservice" differs from DIRECTORY's "directory", so fromId resolves the two
	 * as separate specs.
	 */
	public static LicenseModuleSpec LEGACY_DIRECTORY   = new LicenseModuleSpec("directoryservice",   "Active Directory",           null, LicenseModuleState.BETA);
	public static LicenseModuleSpec LIMITED            = new LicenseModuleSpec("limited",  "Limited",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec DIRECTORY          = new LicenseModuleSpec("directory","Directory",        null, LicenseModuleState.FULL);
	public static LicenseModuleSpec BACKUP             = new LicenseModuleSpec("backup",   "Backup",           null, LicenseModuleState.FULL);
	public static LicenseModuleSpec CERTIFICATE        = new LicenseModuleSpec("certificate", "Certificate",   null, LicenseModuleState.FULL);
	public static LicenseModuleSpec CLIENT             = new LicenseModuleSpec("client",   "Client",           null, LicenseModuleState.FULL);
	public static LicenseModuleSpec CLOUD              = new LicenseModuleSpec("cloud",    "Cloud",            null, LicenseModuleState.FULL);
	public static LicenseModuleSpec CONTAINER          = new LicenseModuleSpec("container","Container",        null, LicenseModuleState.FULL);
	public static LicenseModuleSpec DATABASE           = new LicenseModuleSpec("database", "Database",         null, LicenseModuleState.FULL);
	public static LicenseModuleSpec NETWORK            = new LicenseModuleSpec("network",  "Network",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec PRINTER            = new LicenseModuleSpec("printer",  "Printer",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec SERVER             = new LicenseModuleSpec("server",   "Server",           null, LicenseModuleState.FULL);
	public static LicenseModuleSpec STORAGE            = new LicenseModuleSpec("storage",  "Storage",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec VIRTUALIZATION     = new LicenseModuleSpec("virtualization",  "Virtualization",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec IIS     			= new LicenseModuleSpec("iis",  "IIS",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec CLOUD_SPEND    	= new LicenseModuleSpec("cloudspend",  "Cloud Spend",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec MOBILE_DEVICE    	= new LicenseModuleSpec("mobiledevice",  "Mobile Device",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec BILLING    	= new LicenseModuleSpec("billing",  "Billing",          null, LicenseModuleState.FULL);
	public static LicenseModuleSpec SERVICEMAPPING    	= new LicenseModuleSpec("servicemapping",  "Service Mapping",          null, LicenseModuleState.FULL);
	
	/**
	 * LinkedHashSet keeps the order of the add calls below for anyone iterating the set.
	 */
	public static Set<LicenseModuleSpec> VSCOPE3 = new LinkedHashSet<>();
	
	/*
	 * Add spec name to set to make available
	 */
	static {
		// The add order here is the set's iteration order; LEGACY and LEGACY_DIRECTORY are not
		// added.
		VSCOPE3.add(LIMITED);
		VSCOPE3.add(BACKUP);
		VSCOPE3.add(DIRECTORY);
		VSCOPE3.add(CERTIFICATE);
		VSCOPE3.add(CLIENT);
		VSCOPE3.add(CLOUD);
		VSCOPE3.add(CONTAINER);
		VSCOPE3.add(DATABASE);
		VSCOPE3.add(NETWORK);
		VSCOPE3.add(PRINTER);
		VSCOPE3.add(SERVER);
		VSCOPE3.add(STORAGE);
		VSCOPE3.add(VIRTUALIZATION);
		VSCOPE3.add(IIS);
		VSCOPE3.add(CLOUD_SPEND);
		VSCOPE3.add(MOBILE_DEVICE);
		VSCOPE3.add(BILLING);
		VSCOPE3.add(SERVICEMAPPING);
	}
	
	/**
	 * Enumerate all module specs that exist
	 */
	public static Set<LicenseModuleSpec> ALL = new LinkedHashSet<>();
	
	/*
	 * Add all the specs defined above so that we can get the details given an id later
	 */
	static {
		// A spec left out of this block cannot be found by fromId, even though its static field
		// exists.
		ALL.add(LEGACY);
		ALL.add(LEGACY_DIRECTORY);
		ALL.add(LIMITED);
		ALL.add(BACKUP);
		ALL.add(DIRECTORY);
		ALL.add(CERTIFICATE);
		ALL.add(CLIENT);
		ALL.add(CLOUD);
		ALL.add(CONTAINER);
		ALL.add(DATABASE);
		ALL.add(NETWORK);
		ALL.add(PRINTER);
		ALL.add(SERVER);
		ALL.add(STORAGE);
		ALL.add(VIRTUALIZATION);
		ALL.add(IIS);
		ALL.add(CLOUD_SPEND);
		ALL.add(MOBILE_DEVICE);
		ALL.add(BILLING);
		ALL.add(SERVICEMAPPING);
	}	
	
	/**
	 * Hidden Modules
	 */
	public static Set<LicenseModuleSpec> HIDDEN = new LinkedHashSet<>();
	
	/**
	 * To be used to enrich an ActiveLicenseModule with Module Spec
	 * @param  module active module
	 * @return 		  module with its spec details
	 */
	public static ActiveLicenseModuleDetails getDetailedModule(ActiveLicenseModule module) {
		// The module keeps its own dates and units, and only descriptive fields come from the
		// spec. For example, id "backup" resolves to BACKUP, so getName returns "Backup". If no
		// spec has the id, fromId yields null and that null is stored as the spec.
		return new ActiveLicenseModuleDetails(module, fromId(module.getId()));
	}

	/**
	 * Defined spec from ID, ID is case sensitive
	 * @param  licenseModuleSpecId spec id
	 * @return the matching spec, or null if none matches
	 */
	public static LicenseModuleSpec fromId(String licenseModuleSpecId) {
		// Linear scan in ALL's insertion order, returning the first spec whose id equals the
		// argument. "Backup" matches nothing because the comparison is case-sensitive.
		for (LicenseModuleSpec spec : ALL) {
			if (spec.getId().equals(licenseModuleSpecId)) {
				return spec;
			}
		}
		// Reached for unknown or mistyped ids; callers get null rather than an exception.
		return null;
	}
}

/*
 * Describes one licensable module: its id, display name, description and support state.
 */
package com.fennerix.license.module;

/**
 * LicenseModuleSpec is the definition of a module that can be licensed
 */
public class LicenseModuleSpec {
	private final String id;
	private final String name;
	private final String description;
	private final LicenseModuleState state;
	
	public LicenseModuleSpec(String id, String name, String description, LicenseModuleState state) {
		this.id          = id;
		this.name        = name;
		this.description = description;
		this.state       = state;
	}
	
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public LicenseModuleState getState() {
		return state;
	}
}

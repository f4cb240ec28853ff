/*
 * Labels each spec's support level; LicenseModuleSpecs assigns exactly one per spec.
 */
package com.fennerix.license.module;

/**
 * LicenseModuleState defines the state of a module spec and if it is fully supported for feature support and licensing
 */
public enum LicenseModuleState {
	LEGACY,
	BETA,
	FULL
}

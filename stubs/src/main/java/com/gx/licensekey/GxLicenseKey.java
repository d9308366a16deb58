/*
 * Stand-in for Examplesoft's licence key library: a key that it cannot decode, so it is
 * never valid, has no test period and names no OEM.
 */
package com.gx.licensekey;

public class GxLicenseKey {
	private final String key;

	GxLicenseKey(String key) {
		this.key = key;
	}

	public boolean isValid(String os, String installProgram, String oem) {
		return false;
	}

	public boolean testperiodAvailable(String os) {
		return false;
	}

	public String getKey() {
		return key;
	}

	public String getOemIdAsString() {
		return "";
	}
}

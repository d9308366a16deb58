/*
 * Stand-in for Examplesoft's licence key library, which is not in this source and is not
 * rebuilt: it decodes no key, so every key it makes is refused.
 */
package com.gx.licensekey;

public class GxLicenseKeyOperator {
	public static GxLicenseKey generate(String key) {
		return new GxLicenseKey(key);
	}
}

package com.gx;

/*
	Build and OEM constants of the installer.
*/

public interface IGXGetBuildVersion  
{
	/**
	 * buildversionnumber and BUILDNUMBER hold the same value; change them together.
	 */
	public final String buildversionnumber = "0005";	
	public final String oemid = "5";	
	
	public final String INSTALLER_VERSION = "${installer_version}";	
	public final String BUILDNUMBER = "0005";	

	// OEM_NAME
	public final String COMPANY_NAME = "EXAMPLE - VENDOR";	
}

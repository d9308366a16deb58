/*
 * Sets the installer variables BUILD_VERSION_NUMBER, OEM and COMPANY_NAME, blanking any value that
 * still equals its literal placeholder text. It then reads GXGetBuildVersion.properties from the
 * class's package and copies INSTALLER_VERSION and BUILDNUMBER into installer variables when they
 * hold real values. Uninstall sets the same three variables but without the placeholder check.
 */
package com.gx;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class GXGetBuildVersion extends CustomCodeAction implements IGXGetBuildVersion {
	static public HashMap <String,String> params = new HashMap <String,String> ();
	/**
	 * Replaced with a fresh object on every readProperties call.
	 */
	static public Properties myproperties = null;

	public GXGetBuildVersion() {
		super();
	}

	public String getInstallStatusMessage() {
		return "reporting the current buildversion number";
	}
	public String getUninstallStatusMessage() {
		return "this plugin is not meant for uninstall";
	}
	private void readProperties() {
		//Create Properties object
		GXGetBuildVersion.myproperties = new Properties();
	  try {
		GXGetBuildVersion.myproperties.load(this.getClass().getResourceAsStream("GXGetBuildVersion.properties"));
		System.out.println("GetBuildVersion: just read propertiesfile");
		System.out.println("buildnumber=" + GXGetBuildVersion.myproperties.getProperty("BUILDNUMBER"));
	  } catch (IOException e) {
		e.printStackTrace();
	   }
	}
	//this method is run on install
	public void install (InstallerProxy ip) throws InstallException {
		
		String build_version_number = buildversionnumber;
		String OEM = oemid;
		String COMPANY_NAME = "EXAMPLE - CORP";
		// The value is still the unreplaced token, so an empty string is published instead.
		if (build_version_number.equalsIgnoreCase("${BUILDNUMBER}")) build_version_number = "";
		if (OEM.equalsIgnoreCase("${OEM}")) OEM = "";
		if (COMPANY_NAME.equalsIgnoreCase("${COMPANY_NAME}")) COMPANY_NAME = "";
		
		ip.setVariable ("BUILD_VERSION_NUMBER", build_version_number);
		ip.setVariable("OEM", OEM);
		ip.setVariable("COMPANY_NAME", COMPANY_NAME);

		this.readProperties();
		// When no properties were loaded, the method returns before the final version line is
		// printed.
		if (GXGetBuildVersion.myproperties.isEmpty()) {
			return;
		}
		String varname = "INSTALLER_VERSION";
		String varvalue = GXGetBuildVersion.myproperties.getProperty("INSTALLER_VERSION");
		if (varvalue != null && varvalue.equalsIgnoreCase("${installer_version}") == false) {
			ip.setVariable(varname, varvalue);
		}
		// This sets the separate BUILDNUMBER variable and leaves BUILD_VERSION_NUMBER as set
		// above.
		varname = "BUILDNUMBER";
		varvalue = GXGetBuildVersion.myproperties.getProperty("BUILDNUMBER");
		if (varvalue != null && varvalue.equalsIgnoreCase("${BUILDNUMBER}") == false) {
			ip.setVariable(varname, varvalue);
		}
		System.out.println("GXGetBuildVersion="+build_version_number);
	}
	public void uninstall (UninstallerProxy up) throws InstallException {
		up.setVariable("BUILD_VERSION_NUMBER", buildversionnumber);
		up.setVariable("OEM", oemid);
		up.setVariable("COMPANY_NAME", "EXAMPLE - CORP");

		System.out.println("GXGetBuildVersion="+buildversionnumber);
	}
}

package com.gx;

import com.gx.licensekey.GxLicenseKey;
import com.gx.licensekey.GxLicenseKeyOperator;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Special Customcode which evaluates a licensekeystring and sets ABORT_INSTALL accordingly.
 */
public class GxEvaluateLKey extends CustomCodeAction {
    
    
    /**
     * This method returns the message that will be displayed on the installation
     * progress panel while this action is being executed during installation.
     * <BR> The returned string will not be translated by InstallAnywhere.
     *
     */
    public String getInstallStatusMessage() {
	    return "Evaluating license key";
    }
    
    
    /**
     * This method returns the message that will be displayed on the uninstallation
     * progress panel while this action is being executed during uninstallation.
     * <BR> The returned string will not be translated by InstallAnywhere.
     *
     */
    public String getUninstallStatusMessage() {
        return null;
    }
    
     
    /**
     * The main part of this custom action.
     *
     * checks the key given to the installer by installer.properties.
     *
     * @param installerProxy An instance of the InstallerProxy, which provides API
     *                       calls to allow for user interaction with the installer
     *
     * @exception InstallException Thrown if the install needs to be halted on an error
     */
    public void install( InstallerProxy installerProxy )
    throws InstallException {
		// ABORT_INSTALL codes: 0 valid key, 1 empty key, 2 key not valid for this OS, program and
		// OEM, 3 OEM mismatch under OEM "23".
		String ABORTInstall= "ABORT_INSTALL";
    	String key= installerProxy.substitute("$GXLICENSEKEY$");
    	String os= installerProxy.substitute("$prop.os.name$");
    	String GXINSTPROG= installerProxy.substitute("$GXINSTPROG$");
    	GxLicenseKey licensekey=null;
    	String OEM= installerProxy.substitute("$OEM$");
    	licensekey= GxLicenseKeyOperator.generate(key);

		// This OEM test runs before the empty-key test, so with OEM "23" code 3 can be set ahead
		// of 1.
		if (OEM.equals("23")) {
			if (!OEM.equalsIgnoreCase(licensekey.getOemIdAsString())) {
				System.err.println("Wrong OEM, refusing key");
				installerProxy.setVariable(ABORTInstall, "3");
				return;

			}
		}

		if (key.length() == 0) {
    		System.err.println("No valid GXLICENSEKEY provided in installer.properties. aborting");
    		installerProxy.setVariable(ABORTInstall, "1");
			return;
    	}
    	// normal use, check OEM
    		if (licensekey.isValid(os, GXINSTPROG,OEM)) {
    		// OEM is overwritten with the key's own OEM id, so later actions see the key's OEM.
    		installerProxy.setVariable("OEM", licensekey.getOemIdAsString());
    		installerProxy.setVariable("GXLICENSEKEY",licensekey.getKey());
			installerProxy.setVariable(ABORTInstall, "0");
    	} else {
    		System.err.println("No valid GXLICENSEKEY for OEM"+ OEM +" provided in installer.properties. aborting");
    		installerProxy.setVariable(ABORTInstall, "2");
    	}
    }
    
    
    /**
     * Does nothing.
     * 
     * @param uninstallerProxy An instance of the UninstallerProxy, which provides
     *                         API calls to allow for user interaction with the 
     *                         uninstaller
     *
     * @exception InstallException Thrown if the install needs to be halted on an error
     */
    public void uninstall( UninstallerProxy uninstallerProxy )
    throws InstallException {
    }


}

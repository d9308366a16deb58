package com.gx;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class RunUpsmanConfig extends CustomCodeAction {
    
    
    /**
     * This method returns the message that will be displayed on the installation
     * progress panel while this action is being executed during installation.
     * <BR> The returned string will not be translated by InstallAnywhere.
     *
     */
    public String getInstallStatusMessage() {
        return "executing Upsman config";
    }
    
    
    /**
     * This method returns the message that will be displayed on the uninstallation
     * progress panel while this action is being executed during uninstallation.
     * <BR> The returned string will not be translated by InstallAnywhere.
     *
     */
    public String getUninstallStatusMessage() {
        return "executing Upsman config";
    }
    
    /**
     * The main part of this custom action.  On Windows it runs
     * upsman_config.bat -config from $USER_MAGIC_FOLDER_1$.
     *
     * @param ip An instance of the InstallerProxy, which provides API calls
     *           to allow for user interaction with the installer
     *
     * @exception InstallException Thrown if the install needs to be halted on an error
     */
    public void install( InstallerProxy ip)
    throws InstallException {
    	System.out.println("This is RunUpsmanConfig customCode plugin");
    	String osName = ip.substitute("$prop.os.name$");
    	// Matches when os.name contains "Windows" anywhere. All other platforms return without
    	// doing anything.
    	if (!osName.matches(".*Windows.*")) { return; }
    	
    	String upsmanFolder = ip.substitute("$USER_MAGIC_FOLDER_1$");
    	String upsmanExeFile= "upsman_config.bat";

    	String execLine = "-config";
    	// An argument array keeps spaces in the folder path inside the program path instead of
    	// splitting it.
    	String[] prog   = new String[2];
    	
    	prog[0] =upsmanFolder +"\\"   + upsmanExeFile ;
    	prog[1] = execLine;
    	
    	int errorCode=0;
    	try {
    		Process execProgram= Runtime.getRuntime().exec(prog);
    		// Blocks until the batch file exits. The exit code is only logged and never halts the
    		// installation.
    		errorCode= execProgram.waitFor();
    		
    	} catch (Exception e) {
    		// errorCode stays 0 if the command could not be run
    	}
    	// Runs whether or not the command started, waking any thread waiting on the proxy's
    	// monitor.
    	synchronized (ip) { ip.notifyAll(); }
    	
    	System.out.println("ran command " + upsmanFolder +"\\"  + upsmanExeFile + " " + execLine);
    	System.out.println("errorcode of started upsman.exe was:" + errorCode);
    	System.out.println("This is RunUpsmanConfig customCode plugin: done");
    	
    }
    

    
    /**
     * Does nothing.
     *
     * @param up An instance of the UninstallerProxy, which provides API calls
     *           to allow for user interaction with the uninstaller
     *
     * @exception InstallException Thrown if the install needs to be halted on an error
     */
    public void uninstall( UninstallerProxy up )
    throws InstallException {
    }
}

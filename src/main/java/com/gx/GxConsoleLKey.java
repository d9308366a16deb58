package com.gx;

import com.gx.licensekey.GxLicenseKey;
import com.gx.licensekey.GxLicenseKeyOperator;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * Console mode custom action which prompts for the license key and checks it.
 */
public class GxConsoleLKey extends CustomCodeConsoleAction {

	/**
	 * Static, so the proxy stored by the most recent setup() is shared by every instance of this
	 * action.
	 */
	protected static CustomCodeConsoleProxy consoleProxy;

	protected String title ="Enter your license key."; // default title
	protected String prompt ="Enter your license key:"; // default prompt
	protected String message ="Examplesoft License key required"; // default content

	private String dialogText ="Test version - Only meant for testing purposes, key only valid for 30 days.";
	private String errorMsgConsole ="Would you like to enter a different license key?";
	private String defaultYes = "Yes";
	private String defaultNo  = "No";

	protected String err_msg ="License key is not valid";
	protected String console_Error ="Licensekey is not valid. Please retry.";

    
	private ConsoleUtils cu;

	
	/**
	 * Set up the action's local variables.
	 * Note that the failures here do not halt installation.
	 * setup overrides the method from the CustomCodeConsoleAction class
	 * @see CustomCodeConsoleAction#setup
	 * @see CustomCodeConsoleAction
	 */
	public boolean setup()
	{
		String title	= null;
		String prompt	= null;
		String message  = null;

		String invalid_key_text	= null;
		String err_msg_txt= null;
		String console_Error_txt= null;
		String errorMsgConsoleText=null;
		String defaultYesText =null;
		String defaultNoText =null;


		// Get the console utilities service and set the instance of this proxy for install
		// variable substitions.
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);

		consoleProxy = cccp;
		/*
		 * Declare local variables for all the text strings in the resource bundle. Get the
		 * instance of the string depending on the locale and assign the string to the local
		 * variables.
		 */
		if (consoleProxy.substitute("$CP_LOCALES_ENABLE$").equalsIgnoreCase("true")) {
			title				= cccp.getValue("gxlicenseKey.TitlePanel");
			prompt				= cccp.getValue("gxlicenseKey.Label");
			message				= cccp.getValue("gxlicenseKey.Intro");
			cccp.getValue("gxlicenseKey.TitleMessageDlg");
			invalid_key_text	= cccp.getValue("gxlicenseKey.InvalidKey");
			err_msg_txt			= cccp.getValue("gxlicenseKey.ErrorMsg");
			console_Error_txt	= cccp.getValue("gxlicenseKey.InvalidKey");
			errorMsgConsoleText = cccp.getValue("gxlicenseKey.ErrorMsgConsole");
			defaultYesText		= cccp.getValue("gxlicenseKey.DefaultYes");
			defaultNoText		= cccp.getValue("gxlicenseKey.DefaultNo");		
		}
		/*
		 * The local variable are always null unless the installer is configured to be
		 * in locale mode. Replace the default texts only if localization
		 * in the installer is enabled and locale specific strings exist.
		 */
		if (title != null)
			this.title = title;
		if (message != null)
			this.message = message;

		// The localized prompt must be non-empty and end in the character to drop, e.g. "Key:"
		// becomes "Key".
		if (prompt != null) {
			/*
			 * Drop the last character (the colon) of the localized prompt.
			 */
			this.prompt = prompt.substring(0, prompt.length() - 1);
		}
		if (invalid_key_text != null)
			this.err_msg = invalid_key_text;
		if (console_Error_txt != null)
			this.console_Error = console_Error_txt;
		// The localized ErrorMsg replaces the evaluation notice, while err_msg takes the
		// InvalidKey text.
		if (err_msg_txt != null)
			dialogText=err_msg_txt;
		if (errorMsgConsoleText != null)
			errorMsgConsole= errorMsgConsoleText;
		if (defaultYesText != null)
			defaultYes= defaultYesText;
		if (defaultNoText != null)
			defaultNo= defaultNoText;
		return true;
	}


    /**
     * Check license key
     * 
     * @param key
     * @return "true", "eval" or "false"
     */
    public String checkLKey(String key) {
    	GxLicenseKey licensekey=null;
    	// Cleared first, so a refused key never leaves an earlier key in GXLICENSEKEY.
    	cccp.setVariable("GXLICENSEKEY", "");

    	// generate and check license key
    	licensekey= GxLicenseKeyOperator.generate(key);
    	String os= cccp.substitute("$prop.os.name$");
    	String GXINSTPROG= cccp.substitute("$GXINSTPROG$");
    	String OEM= cccp.substitute("$OEM$");
    	// Only for OEM "23" must the key's own OEM id match. A mismatch aborts with code 300
    	// before isValid is tried.
    	if (OEM.equals("23")) {
    		if (!OEM.equalsIgnoreCase(licensekey.getOemIdAsString())) {
    			System.err.println("Wrong OEM, refusing key");
    			cccp.abortInstallation(300);
    			return "false";
    		}
    	}
    	if (licensekey.isValid(os, GXINSTPROG, OEM)) {
    		cccp.setVariable("GXLICENSEKEY", licensekey.getKey());
    		return "true";

    	} else if (licensekey.testperiodAvailable(os)) {
    		cccp.setVariable("GXLICENSEKEY", licensekey.getKey());
    		return "eval";
    	} else {
    		cccp.abortInstallation(300);
    		return "false";
    	}
    }

	
	/**
	 * Prompts the user for the license key until a valid one is entered
	 * or the user declines to enter a different one.
	 * @see CustomCodeConsoleAction#executeConsoleAction
	 */
	public void executeConsoleAction() throws PreviousRequestException
	{
		cu.wprintln(title);
		// A key already in GXLICENSEKEY skips the prompt only when fully valid. An "eval" result
		// still prompts.
		String licensekey =cccp.substitute("$GXLICENSEKEY$");

		// check if a licensekey is still valid
		if (!licensekey.equals("")) {
			if (checkLKey(licensekey).equals("true")) {
				cu.wprintln("returning without demanding key");
				return;
			}
		}
		cu.wprintln(message);

		licensekey = cu.promptAndGetValue(prompt, true);
		// loop while !valid
		while (!checkLKey(licensekey).equals("true")) {
			// evaluation key
			if (checkLKey(licensekey).equals("eval")) {
				// tell the user that testing is still possible
				cu.wprintln(dialogText);
				// and ask him if he wants to enter a different key
				String continueAction= cu.promptAndBilateralChoice(errorMsgConsole,defaultYes, defaultNo);
				// The answer must equal defaultNo exactly. The eval key stored by checkLKey is
				// kept.
				if (continueAction.equals(defaultNo))
					return;
			} else {
				// key is invalid
				cu.wprintln(err_msg);
			}
			licensekey = cu.promptAndGetValue(prompt, true);
		}
	}

	/**
	 * Returns the title.
	 */
	public String getTitle()
	{
	    return title;
	}
}

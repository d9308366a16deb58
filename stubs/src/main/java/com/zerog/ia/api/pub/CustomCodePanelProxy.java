/* Stand-in for InstallAnywhere's CustomCodePanelProxy: the installer's variables and services. */
package com.zerog.ia.api.pub;

import java.util.Properties;

public class CustomCodePanelProxy extends InstallerResources {
	public CustomCodePanelProxy(Properties variables) {
		super(variables);
	}
}

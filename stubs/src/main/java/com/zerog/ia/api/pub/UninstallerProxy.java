/* Stand-in for InstallAnywhere's UninstallerProxy: the installer's variables and services. */
package com.zerog.ia.api.pub;

import java.util.Properties;

public class UninstallerProxy extends InstallerResources {
	public UninstallerProxy(Properties variables) {
		super(variables);
	}
}

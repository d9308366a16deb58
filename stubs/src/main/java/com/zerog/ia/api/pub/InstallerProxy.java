/* Stand-in for InstallAnywhere's InstallerProxy: the installer's variables and services. */
package com.zerog.ia.api.pub;

import java.util.Properties;

public class InstallerProxy extends InstallerResources {
	public InstallerProxy(Properties variables) {
		super(variables);
	}
}

/* Stand-in for InstallAnywhere's CustomCodeConsoleProxy: the installer's variables and services. */
package com.zerog.ia.api.pub;

import java.util.Properties;

public class CustomCodeConsoleProxy extends InstallerResources {
	public CustomCodeConsoleProxy(Properties variables) {
		super(variables);
	}
}

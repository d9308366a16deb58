/*
 * Calls GXGetBuildVersion's install and uninstall directly on proxies over empty variables, then
 * reads back what each one set. Uninstall sets the build number and company name but leaves
 * INSTALLER_VERSION unset.
 */
package com.gx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Properties;

import org.junit.Test;

public class GXGetBuildVersionTest {
	@Test
	public void installSetsVersionsFilledByTheBuild() throws Exception {
		InstallerProxy ip = new InstallerProxy(new Properties());
		new GXGetBuildVersion().install(ip);

		assertEquals("0005", ip.getVariable("BUILD_VERSION_NUMBER"));
		assertEquals("5", ip.getVariable("OEM"));
		assertEquals("EXAMPLE - CORP", ip.getVariable("COMPANY_NAME"));
		assertEquals("1.0", ip.getVariable("INSTALLER_VERSION"));
		assertEquals("0005", ip.getVariable("BUILDNUMBER"));

		UninstallerProxy up = new UninstallerProxy(new Properties());
		new GXGetBuildVersion().uninstall(up);

		assertEquals("0005", up.getVariable("BUILD_VERSION_NUMBER"));
		assertEquals("EXAMPLE - CORP", up.getVariable("COMPANY_NAME"));
		// getVariable reads a Properties, so a name never set gives null.
		assertNull(up.getVariable("INSTALLER_VERSION"));
	}
}

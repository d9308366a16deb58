/*
 * Runs GxEvaluateLKey's install over a given key and OEM and reads back the ABORT_INSTALL value it
 * sets, which is a distinct code for each way a key is refused.
 */
package com.gx;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import java.util.Properties;

import org.junit.Test;

public class GxEvaluateLKeyTest {
	/**
	 * Each call builds a fresh proxy, so no value set in an earlier case can be read back.
	 */
	private static Object abortInstall(String key, String oem) throws Exception {
		Properties variables = new Properties();
		variables.setProperty("GXLICENSEKEY", key);
		variables.setProperty("OEM", oem);
		InstallerProxy ip = new InstallerProxy(variables);
		new GxEvaluateLKey().install(ip);
		return ip.getVariable("ABORT_INSTALL");
	}

	@Test
	public void setsAbortInstallForEachRefusal() throws Exception {
		assertEquals("1", abortInstall("", "5"));
		assertEquals("2", abortInstall("ABCD-1234", "5"));
		assertEquals("3", abortInstall("ABCD-1234", "23"));
	}
}

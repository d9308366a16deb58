/*
 * Runs DomParserExample's main in a JVM of its own, with the temporary folder as its working
 * folder. That folder holds a jar whose FindExtInstProps.xml entry gives three String properties,
 * a folder list and a file list. The test checks the printed NAME=value lines in file order, the
 * map of all values, and a found-file line only for a listed file that exists. It also checks that
 * test.source is created.
 */
package com.gx;

import static com.gx.InstallerRun.start;
import static com.gx.InstallerRun.write;
import static com.gx.InstallerRun.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DomParserExampleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsValuesAndXpFilesFound() throws Exception {
		File work = tmp.getRoot();
		// setup.exe only has to exist, so it stays empty; its folder, tools, is what the
		// FolderList names.
		File tools = write(new File(work, "tools/setup.exe"), "").getParentFile();
		// A File child is resolved under work, so on a Unix-like system "D:" is just a folder name
		// and the jar stays inside the run's working folder.
		zip(new File(work, "D:/buf/devuser/upsman/customCode/gxCallExtInstaller/libs/findExtInst.jar"), "FindExtInstProps.xml",
				"<props><prop><type>String</type><name>EXT_INST</name><value>setup</value></prop>"
				+ "<prop><type>String</type><name>LOGFILE</name><value>c:\\install.log</value></prop>"
				+ "<prop><type>String</type><name>DEBUG</name><value>true</value></prop>"
				+ "<prop><type>FolderList</type><name>ForeignExecutablesFoldersWindowsXP</name><folder>" + tools + "</folder></prop>"
				+ "<prop><type>FileList</type><name>ForeignExecutablesNamesWindowsXP</name><file>setup.exe</file><file>none.exe</file></prop>"
				+ "</props>");

		// Standard input is empty, and the class is started through its own main rather than
		// through the installer class.
		InstallerRun run = start(work, "", "com.gx.DomParserExample");

		assertEquals(run.output, 0, run.exitCode);
		assertTrue(new File(work, "test.source").exists());
		assertTrue(run.output, run.output.contains("EXT_INST=setup\nLOGFILE=c:\\install.log\nDEBUG=true\nAll values: {"));
		assertTrue(run.output, run.output.contains("Datei gefunden: " + tools + "/setup.exe"));
		// none.exe is listed but never written, so no line may report it as found.
		assertFalse(run.output, run.output.contains("Datei gefunden: " + tools + "/none.exe"));
	}
}

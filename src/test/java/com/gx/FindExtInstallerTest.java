/*
 * Runs FindExtInstaller through the installer class with prop.os.name set as a variable, on Linux,
 * Windows XP or an unknown OS. Each executable it may start is a shell script that appends its
 * path and arguments to a marks file, so the marks show what ran and in which order. The tests
 * vary where the properties come from: the OEM's entry in InstallerData/installer.zip under the
 * working folder, FindExtInstProps.xml in the install folder when that archive is absent, or
 * InstallerData/Execute.zip one folder up. They also check the DEBUG log and the LOGFILE.
 */
package com.gx;

import static com.gx.InstallerRun.install;
import static com.gx.InstallerRun.marks;
import static com.gx.InstallerRun.script;
import static com.gx.InstallerRun.write;
import static com.gx.InstallerRun.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindExtInstallerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * work is the run's working folder and inst is passed as USER_INSTALL_DIR. marks gets one line
	 * per started script and does not exist until a script runs.
	 */
	private File work, inst, marks;

	@Before
	public void folders() throws Exception {
		work = tmp.newFolder("work");
		inst = tmp.newFolder("inst");
		marks = new File(tmp.getRoot(), "marks.txt");
	}

	/**
	 * Builds a properties document with DEBUG, a LOGFILE under $USER_INSTALL_DIR$, one folder list
	 * and one file list. The list names carry the OS, Linux or WindowsXP.
	 */
	static String props(String debug, String foldersName, String folders, String filesName, String files) {
		return "<props>"
				+ "<prop><type>String</type><name>DEBUG</name><value>" + debug + "</value></prop>"
				+ "<prop><type>String</type><name>LOGFILE</name><value>$USER_INSTALL_DIR$\\install.log</value></prop>"
				+ "<prop><type>FolderList</type><name>" + foldersName + "</name>" + folders + "</prop>"
				+ "<prop><type>FileList</type><name>" + filesName + "</name>" + files + "</prop>"
				+ "</props>";
	}

	/** FindExtInstProps.xml in the install folder lists a/first.sh for Linux; no archive */
	private InstallerRun installFromInstallFolder(String debug, String osName) throws Exception {
		// The script lands in tmp/a, outside both the work and install folders, so only the listed
		// folder can lead the run to it.
		File a = script(new File(tmp.getRoot(), "a/first.sh"), marks).getParentFile();
		write(new File(inst, "FindExtInstProps.xml"),
				props(debug, "ForeignExecutablesFoldersLinux", "<folder>" + a + "</folder>",
						"ForeignExecutablesNamesLinux", "<file>first.sh</file>"));
		return install(work, "com.gx.FindExtInstaller", "prop.os.name=" + osName, "OEM=7", "USER_INSTALL_DIR=" + inst);
	}

	/** Linux: the OEM's properties in InstallerData/installer.zip; a $VAR$ folder; a missing file skipped */
	@Test
	public void linuxRunsEachListedFileFound() throws Exception {
		File a = script(new File(tmp.getRoot(), "a/first.sh"), marks).getParentFile();
		File b = script(new File(tmp.getRoot(), "b/second.sh"), marks).getParentFile();
		// The entry name carries the OEM number, FindExtInstProps_7.xml for OEM=7. The $EXT_DIR$
		// folder must be replaced by the EXT_DIR variable, folder b.
		zip(new File(work, "InstallerData/installer.zip"), "FindExtInstProps_7.xml",
				props("false", "ForeignExecutablesFoldersLinux", "<folder>" + a + "</folder><folder>$EXT_DIR$</folder>",
						"ForeignExecutablesNamesLinux", "<file>first.sh</file><file>second.sh</file><file>missing.sh</file>"));

		InstallerRun run = install(work, "com.gx.FindExtInstaller",
				"prop.os.name=Linux", "OEM=7", "EXT_DIR=" + b, "USER_INSTALL_DIR=" + inst);

		assertEquals(run.output, 0, run.exitCode);
		// Marks follow the file list's order, and missing.sh adds none. Each line ends in a space
		// because the script echoes "$0 $*" and gets no arguments.
		assertEquals(Arrays.asList(a + "/first.sh ", b + "/second.sh "), Files.readAllLines(marks.toPath()));
		// With DEBUG false, no java-plugin.log may appear in the install folder.
		assertFalse(new File(inst, "java-plugin.log").exists());
	}

	/** Linux without the archive: FindExtInstProps.xml from the install folder, and DEBUG logs there */
	@Test
	public void linuxFallsBackToInstallFolder() throws Exception {
		InstallerRun run = installFromInstallFolder("true", "Linux");
		File a = new File(tmp.getRoot(), "a");

		assertEquals(run.output, 0, run.exitCode);
		assertEquals(Arrays.asList(a + "/first.sh "), Files.readAllLines(marks.toPath()));
		// With DEBUG true, the log in the install folder names each file found by its full path.
		assertTrue(new String(Files.readAllBytes(new File(inst, "java-plugin.log").toPath()))
				.contains("found " + a + "/first.sh"));
	}

	/** Windows XP: ../InstallerData/Execute.zip; each file runs with the words of its param; LOGFILE written */
	@Test
	public void windowsRunsFilesWithParamWords() throws Exception {
		// On a Unix-like system this setup.exe is a shell script and runs through its #! line.
		File tools = script(new File(tmp.getRoot(), "tools/setup.exe"), marks).getParentFile();
		zip(new File(tmp.getRoot(), "InstallerData/Execute.zip"), "FindExtInstProps.xml",
				props("1", "ForeignExecutablesFoldersWindowsXP", "<folder>" + tools + "</folder>",
						"ForeignExecutablesNamesWindowsXP", "<file param=\"/S /D=C:\\x\">setup.exe</file>"));

		InstallerRun run = install(work, "com.gx.FindExtInstaller",
				"prop.os.name=Windows XP", "prop.os.version=5.1", "USER_INSTALL_DIR=" + inst);

		assertEquals(run.output, 0, run.exitCode);
		// marks polls up to 50 times at 100 ms for one line, since this run may end before the
		// started file has written its mark.
		List<String> ran = marks(marks, 1);
		assertEquals(Arrays.asList(tools + "/setup.exe /S /D=C:\\x"), ran);
		assertTrue(new File(inst, "install.log").length() > 0);
	}

	@Test
	public void unknownOsRunsNothing() throws Exception {
		InstallerRun run = installFromInstallFolder("false", "SunOS");

		// An OS name the code does not handle ends with the abort message, and no script runs, so
		// marks is never created.
		assertTrue(run.output, run.output.contains("unknown OS aborting."));
		assertFalse(marks.exists());
	}
}

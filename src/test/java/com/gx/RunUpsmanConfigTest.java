/*
 * Runs RunUpsmanConfig through the installer class with a given os.name and USER_MAGIC_FOLDER_1.
 * The test checks that a Windows name starts the batch file with the single argument -config and
 * prints its exit code. Any other OS name must start nothing.
 */
package com.gx;

import static com.gx.InstallerRun.install;
import static com.gx.InstallerRun.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunUpsmanConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File args;

	@Before
	public void argsFile() {
		args = new File(tmp.getRoot(), "args.txt");
	}

	/**
	 * The batch file records its arguments in args.txt and exits with 7. On Linux the backslash is
	 * part of the name: $USER_MAGIC_FOLDER_1$ /x/dir starts the file "dir" + backslash + "upsman_config.bat" in /x.
	 */
	private InstallerRun runAs(String osName) throws Exception {
		write(new File(tmp.getRoot(), "dir\\upsman_config.bat"), "#!/bin/sh\necho \"$@\" > '" + args + "'\nexit 7\n")
				.setExecutable(true);
		return install(tmp.getRoot(), "com.gx.RunUpsmanConfig",
				"prop.os.name=" + osName, "USER_MAGIC_FOLDER_1=" + new File(tmp.getRoot(), "dir"));
	}

	@Test
	public void windowsRunsBatchFileAndReportsItsExitCode() throws Exception {
		InstallerRun run = runAs("Windows 7");

		assertEquals(run.output, 0, run.exitCode);
		// echo "$@" writes all arguments on one line, so exactly one line holding -config means
		// that was the only argument.
		assertEquals(Arrays.asList("-config"), Files.readAllLines(args.toPath()));
		assertTrue(run.output, run.output.contains("errorcode of started upsman.exe was:7"));
	}

	@Test
	public void otherOsRunsNothing() throws Exception {
		InstallerRun run = runAs("Linux");

		assertEquals(run.output, 0, run.exitCode);
		assertFalse(args.exists());
		// Neither the args file nor a "ran command" line may appear, so nothing was started.
		assertFalse(run.output, run.output.contains("ran command"));
	}
}

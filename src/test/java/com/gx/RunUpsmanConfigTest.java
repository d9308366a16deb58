package com.gx;

import static com.gx.InstallerRun.install;
import static com.gx.InstallerRun.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunUpsmanConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** on Linux the backslash is part of the name: $USER_MAGIC_FOLDER_1$ /x/dir starts the file "dir" + backslash + "upsman_config.bat" in /x */
	private File batchFile(File args) throws Exception {
		File bat = write(new File(tmp.getRoot(), "dir\\upsman_config.bat"), "#!/bin/sh\necho \"$@\" > '" + args + "'\nexit 7\n");
		bat.setExecutable(true);
		return bat;
	}

	@Test
	public void windowsRunsBatchFileAndReportsItsExitCode() throws Exception {
		File args = new File(tmp.getRoot(), "args.txt");
		batchFile(args);

		InstallerRun run = install(tmp.getRoot(), "com.gx.RunUpsmanConfig",
				"prop.os.name=Windows 7", "USER_MAGIC_FOLDER_1=" + new File(tmp.getRoot(), "dir"));

		assertEquals(run.output, 0, run.exitCode);
		assertEquals(Arrays.asList("-config"), Files.readAllLines(args.toPath()));
		assertTrue(run.output, run.output.contains("errorcode of started upsman.exe was:7"));
	}

	@Test
	public void otherOsRunsNothing() throws Exception {
		File args = new File(tmp.getRoot(), "args.txt");
		batchFile(args);

		InstallerRun run = install(tmp.getRoot(), "com.gx.RunUpsmanConfig",
				"prop.os.name=Linux", "USER_MAGIC_FOLDER_1=" + new File(tmp.getRoot(), "dir"));

		assertEquals(run.output, 0, run.exitCode);
		assertFalse(args.exists());
		assertFalse(run.output, run.output.contains("ran command"));
	}
}

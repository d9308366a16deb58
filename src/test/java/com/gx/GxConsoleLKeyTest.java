/*
 * Runs GxConsoleLKey through the installer class with typed input and a variables file. Each case
 * must end in abortInstallation(300), which the installer class prints and turns into the exit
 * code. The cases cover the plain prompt, a key already set that is judged before any prompt, and
 * the localized texts.
 */
package com.gx;

import static com.gx.InstallerRun.INSTALLER;
import static com.gx.InstallerRun.start;
import static com.gx.InstallerRun.variables;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GxConsoleLKeyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private InstallerRun console(String input, String... variables) throws Exception {
		InstallerRun run = start(tmp.getRoot(), input, INSTALLER, "com.gx.GxConsoleLKey", variables(tmp.getRoot(), variables).getPath());
		assertTrue(run.output, run.output.contains("installation aborted: 300"));
		// A process exit status keeps only its low eight bits, so code 300 arrives as 300 & 0xff,
		// which is 44.
		assertEquals(300 & 0xff, run.exitCode);
		return run;
	}

	@Test
	public void typedKeyIsRefusedAndAbortsInstallation() throws Exception {
		InstallerRun run = console("ABCD-1234\n", "CP_LOCALES_ENABLE=false");
		assertTrue(run.output, run.output.startsWith("Enter your license key.\nExamplesoft License key required\nEnter your license key:"));
	}

	@Test
	public void keyAlreadySetIsCheckedBeforeAnyPrompt() throws Exception {
		InstallerRun run = console("", "GXLICENSEKEY=ABCD-1234");
		// Input is empty, so the key from the variables file is refused without the licence text
		// ever being printed.
		assertFalse(run.output, run.output.contains("Examplesoft License key required"));
	}

	@Test
	public void localizedTextsWithoutThePromptsColon() throws Exception {
		InstallerRun run = console("ABCD-1234\n", "CP_LOCALES_ENABLE=true");
		assertTrue(run.output, run.output.startsWith("Enter your license key\nUsually the license key is located"));
		// promptAndGetValue appends ": " to the prompt and prints no line end, so the abort
		// message follows on the prompt's own line.
		assertTrue(run.output, run.output.contains("\nEnter your license key: installation"));
	}
}

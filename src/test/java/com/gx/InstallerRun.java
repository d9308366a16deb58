package com.gx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts a class in a JVM of its own and in a working folder, as the installer or a user does,
 * and makes the files that a run reads.
 */
class InstallerRun {
	/**
	 * Named by string, since it is started as the main class of a separate JVM.
	 */
	static final String INSTALLER = "com.zerog.ia.api.pub.StandInInstaller";

	final int exitCode;
	final String output;

	private InstallerRun(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	/** java -cp the test class path ARGS, in workDir, with input on standard input */
	static InstallerRun start(File workDir, String input, String... args) throws Exception {
		// The same java and class path as the test JVM, so the classes under test and the stubs
		// are found.
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		// Standard error goes into output too, so stack traces show in assertion messages.
		Process p = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
		// Standard input is closed after the input, so a reader sees its end instead of waiting.
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is read to its end before waitFor; otherwise a full pipe could block the child
		// forever.
		try (InputStream is = p.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
		}
		return new InstallerRun(p.waitFor(), out.toString("UTF-8"));
	}

	/** the stand-in installer starts className over the variables given as NAME=value lines */
	static InstallerRun install(File workDir, String className, String... variables) throws Exception {
		return start(workDir, "", INSTALLER, className, variables(workDir, variables).getPath());
	}

	/** the installer's variables file, NAME=value lines, in dir */
	static File variables(File dir, String... variables) throws Exception {
		// Lines are joined by \n and read back with Properties.load, where a backslash in a value
		// is an escape.
		return write(new File(dir, "vars.properties"), String.join("\n", variables));
	}

	static File write(File file, String text) throws Exception {
		// The file needs a parent folder; missing ones are created.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** a shell script that appends its path and arguments to marks */
	static File script(File file, File marks) throws Exception {
		// marks is quoted in single quotes, so its path must hold none; $0 is the path the script
		// was started by.
		write(file, "#!/bin/sh\necho \"$0 $*\" >> '" + marks + "'\n").setExecutable(true);
		return file;
	}

	/** an archive holding one entry */
	static File zip(File file, String entry, String text) throws Exception {
		file.getParentFile().mkdirs();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
			zos.putNextEntry(new ZipEntry(entry));
			zos.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	/** the marks file once it has the given number of lines (a started program may not be waited for) */
	static List<String> marks(File marks, int lines) throws Exception {
		// At most 50 tries of 100 ms, about 5 s; after that the lines present are returned,
		// possibly fewer.
		for (int i = 0; i < 50 && (!marks.exists() || Files.readAllLines(marks.toPath()).size() < lines); i++) {
			Thread.sleep(100);
		}
		// An empty list when the file never appeared.
		return marks.exists() ? Files.readAllLines(marks.toPath()) : new ArrayList<String>();
	}
}

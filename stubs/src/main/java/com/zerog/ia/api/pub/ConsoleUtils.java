/* Stand-in for InstallAnywhere's ConsoleUtils: the console of a console installation. */
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ConsoleUtils {
	private final BufferedReader in;
	private final PrintStream out;

	ConsoleUtils(InputStream in, PrintStream out) {
		this.in = new BufferedReader(new InputStreamReader(in));
		this.out = out;
	}

	public void wprintln(String text) {
		out.println(text);
	}

	/** prints the prompt and reads the answer; "" at the end of input */
	public String promptAndGetValue(String prompt, boolean allowBack) {
		out.print(prompt + ": ");
		out.flush();
		try {
			String line = in.readLine();
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			return "";
		}
	}

	/** asks for one of two choices by number or by name; the first is the default */
	public String promptAndBilateralChoice(String prompt, String choice1, String choice2) {
		out.println(prompt);
		out.println("  1- " + choice1);
		out.println("  2- " + choice2);
		String answer = promptAndGetValue("ENTER THE NUMBER OF YOUR CHOICE (DEFAULT: 1)", false);
		return answer.equals("2") || answer.equalsIgnoreCase(choice2) ? choice2 : choice1;
	}
}

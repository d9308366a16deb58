/*
 * Stand-in for InstallAnywhere, which is not to be had here: the installer's variables,
 * locale strings, resources and services, written once for all the proxies that this
 * custom code is handed.
 */
package com.zerog.ia.api.pub;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerResources {
	/** the installer's locale strings that the project ships */
	static final String LOCALE_STRINGS = "custom_en.properties";
	private static final Pattern VARIABLE = Pattern.compile("\\$([\\w.]+)\\$");

	private final Properties variables;
	/** the variables that the custom code set, in the order it set them */
	final Map<String, String> setVariables = new LinkedHashMap<String, String>();
	private Properties localeStrings = null;
	private ConsoleUtils console = null;
	private GUIAccess gui = null;

	public InstallerResources(Properties variables) {
		this.variables = variables;
	}

	/** replaces every $NAME$ by the variable's value, an unknown one by "" */
	public String substitute(String text) {
		Matcher m = VARIABLE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			Object value = getVariable(name);
			if (value == null && name.startsWith("prop.")) {
				value = System.getProperty(name.substring(5));
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public Object getVariable(String name) {
		return variables.getProperty(name);
	}

	public void setVariable(String name, Object value) {
		variables.setProperty(name, value.toString());
		setVariables.put(name, value.toString());
	}

	/** a locale string, or null for a key that the strings lack */
	public String getValue(String key) {
		if (localeStrings == null) {
			localeStrings = new Properties();
			try (InputStream in = getClass().getClassLoader().getResourceAsStream(LOCALE_STRINGS)) {
				if (in != null) {
					localeStrings.load(in);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return localeStrings.getProperty(key);
	}

	public URL getResource(String name) {
		return getClass().getClassLoader().getResource(name);
	}

	public Object getService(Class<?> service) {
		if (service == ConsoleUtils.class) {
			if (console == null) {
				console = new ConsoleUtils(System.in, System.out);
			}
			return console;
		}
		if (service == GUIAccess.class) {
			if (gui == null) {
				gui = new GUIAccess();
			}
			return gui;
		}
		return null;
	}

	/** ends the installer run: the installer exits with the code */
	public void abortInstallation(int code) {
		throw new Aborted(code);
	}

	public static class Aborted extends RuntimeException {
		public final int code;

		Aborted(int code) {
			super("installation aborted with " + code);
			this.code = code;
		}
	}
}

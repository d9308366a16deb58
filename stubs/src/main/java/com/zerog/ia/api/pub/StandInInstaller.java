/*
 * Stand-in for the InstallAnywhere installer itself: creates the custom code class that
 * it is given and calls it as the installer would, over the variables of a properties file.
 * java com.zerog.ia.api.pub.StandInInstaller CLASS [uninstall] [VARIABLES.properties]
 */
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StandInInstaller {
	public static void main(String[] args) throws Exception {
		List<String> rest = Arrays.asList(args).subList(1, args.length);
		boolean uninstall = rest.contains("uninstall");
		Properties variables = new Properties();
		for (String arg : rest) {
			if (!arg.equals("uninstall")) {
				try (InputStream in = new FileInputStream(arg)) {
					variables.load(in);
				}
			}
		}
		Object custom = Class.forName(args[0]).getDeclaredConstructor().newInstance();
		try {
			if (custom instanceof CustomCodeAction) {
				runAction((CustomCodeAction) custom, uninstall, variables);
			} else if (custom instanceof CustomCodeConsoleAction) {
				CustomCodeConsoleAction action = (CustomCodeConsoleAction) custom;
				action.cccp = new CustomCodeConsoleProxy(variables);
				if (action.setup()) {
					action.executeConsoleAction();
				}
			} else if (custom instanceof CustomCodePanel) {
				showPanel((CustomCodePanel) custom, variables);
				return;
			}
		} catch (InstallerResources.Aborted aborted) {
			System.out.println("installation aborted: " + aborted.code);
			System.exit(aborted.code);
		}
		System.exit(0);
	}

	private static void runAction(CustomCodeAction action, boolean uninstall, Properties variables)
			throws InstallException {
		InstallerResources proxy;
		if (uninstall) {
			System.out.println(action.getUninstallStatusMessage());
			UninstallerProxy up = new UninstallerProxy(variables);
			action.uninstall(up);
			proxy = up;
		} else {
			System.out.println(action.getInstallStatusMessage());
			InstallerProxy ip = new InstallerProxy(variables);
			action.install(ip);
			proxy = ip;
		}
		for (Map.Entry<String, String> set : proxy.setVariables.entrySet()) {
			System.out.println("set " + set.getKey() + "=" + set.getValue());
		}
	}

	/** shows the panel with a Next button; Next ends the run once okToContinue agrees */
	private static void showPanel(CustomCodePanel panel, Properties variables) {
		CustomCodePanelProxy proxy = new CustomCodePanelProxy(variables);
		if (!panel.setupUI(proxy)) {
			System.exit(0);
		}
		Frame frame = ((GUIAccess) proxy.getService(GUIAccess.class)).getFrame();
		Button next = new Button("Next");
		next.addActionListener(e -> {
			if (panel.okToContinue()) {
				System.exit(0);
			}
		});
		frame.setTitle(panel.getTitle());
		frame.add(panel, BorderLayout.CENTER);
		frame.add(next, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}
}

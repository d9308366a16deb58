/*
 * Builds gxPanelLKey panels in the test's own JVM over a CustomCodePanelProxy. It checks the text
 * field and image that setupUI adds for the SWING and AWT installer UIs. It checks the refusal
 * that okToContinue shows in a modal ZGStandardDialog and the key it clears. It also checks that
 * the title comes from PASSWORD_TITLE or from the locale strings. A helper thread answers the
 * modal dialog, which would otherwise block the test.
 */
package com.gx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gx.util.ImageComponent;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.Test;

public class gxPanelLKeyTest {
	/**
	 * Set by each panel call, so a test can read back the variables that the panel changed.
	 */
	private CustomCodePanelProxy proxy;

	/** the panel after setupUI with the installer's proxy */
	private gxPanelLKey panel(boolean setUp, String... variables) throws Exception {
		Properties vars = new Properties();
		// Properties.load parses the NAME=value strings joined by line ends, the same format as
		// the installer's variables file.
		vars.load(new StringReader(String.join("\n", variables)));
		proxy = new CustomCodePanelProxy(vars);
		gxPanelLKey panel = new gxPanelLKey();
		assertEquals(setUp, panel.setupUI(proxy));
		return panel;
	}

	/**
	 * Searches the component tree depth first and returns the first component of the type, or
	 * null. Each child is tested before the search descends into it.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void setupUiBuildsSwingAndAwtPanels() throws Exception {
		gxPanelLKey swing = panel(true, "INSTALLER_UI=SWING", "CP_LOCALES_ENABLE=false",
				"GXLICENSEKEY=ABCD-1234", "LICENSEKEYIMG=com/gx/keyimage.png");
		assertEquals("ABCD-1234", find(swing, JTextField.class).getText());
		assertEquals(new Dimension(24, 12), find(swing, ImageComponent.class).getPreferredSize());

		gxPanelLKey awt = panel(true, "INSTALLER_UI=AWT", "CP_LOCALES_ENABLE=false",
				"GXLICENSEKEY=ABCD-1234", "LICENSEKEYIMG=com/gx/nothere.png");
		assertEquals("ABCD-1234", find(awt, TextField.class).getText());
		assertEquals(null, find(awt, ImageComponent.class));

		// Without INSTALLER_UI, setupUI must report false.
		panel(false, "CP_LOCALES_ENABLE=false");
	}

	@Test
	public void okToContinueShowsRefusalAndClearsKey() throws Exception {
		gxPanelLKey panel = panel(true, "INSTALLER_UI=SWING", "CP_LOCALES_ENABLE=false", "GXLICENSEKEY=ABCD-1234");
		List<String> messages = new ArrayList<String>();
		// okToContinue blocks while the modal dialog is shown. This thread polls the open windows
		// every 50 ms, records the dialog's Label text and presses its first Button.
		Thread answer = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof ZGStandardDialog && w.isShowing()) {
							messages.add(find(w, Label.class).getText());
							Button ok = find(w, Button.class);
							// The event is dispatched on the AWT event thread, where the button's
							// listener hides the dialog, which lets okToContinue return.
							EventQueue.invokeLater(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")));
							return;
						}
					}
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
				// the test ended first
			}
		});
		answer.start();

		assertFalse(panel.okToContinue());
		// Interrupting ends the polling loop if no dialog ever appeared.
		answer.interrupt();

		assertEquals("[License key is not valid]", messages.toString());
		assertEquals("", find(panel, JTextField.class).getText());
		// A refused key is cleared from both the text field and the GXLICENSEKEY variable.
		assertEquals("", proxy.getVariable("GXLICENSEKEY"));
	}

	@Test
	public void localizedTextsReplaceThePasswordVariables() throws Exception {
		// With locales off, PASSWORD_TITLE gives the title; with them on, the locale string
		// replaces it.
		assertEquals("Custom", panel(true, "INSTALLER_UI=AWT", "CP_LOCALES_ENABLE=false", "PASSWORD_TITLE=Custom").getTitle());
		assertEquals("Enter your license key",
				panel(true, "INSTALLER_UI=AWT", "CP_LOCALES_ENABLE=true", "PASSWORD_TITLE=Custom").getTitle());
	}
}

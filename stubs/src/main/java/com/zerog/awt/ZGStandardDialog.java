/*
 * Stand-in for InstallAnywhere's ZGStandardDialog: a modal dialog with a message,
 * a default and a cancel button.
 */
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

public class ZGStandardDialog extends Dialog {
	private final Button defaultButton = new Button("OK");
	private final Button cancelButton = new Button("Cancel");
	private int lastButtonPressed = 0;

	public ZGStandardDialog(Frame owner, String message, String title) {
		super(owner, title, true);
		add(new Label(message), BorderLayout.CENTER);
		Panel buttons = new Panel();
		buttons.add(defaultButton);
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);
		defaultButton.addActionListener(e -> press(1));
		cancelButton.addActionListener(e -> press(2));
		pack();
		setLocationRelativeTo(owner);
	}

	private void press(int button) {
		lastButtonPressed = button;
		setVisible(false);
	}

	public void setDefaultButtonLabel(String label) {
		defaultButton.setLabel(label);
	}

	public void setCancelButtonLabel(String label) {
		cancelButton.setLabel(label);
	}

	/** 1 for the default button, 2 for the cancel button, 0 before a press */
	public int getLastButtonPressed() {
		return lastButtonPressed;
	}
}

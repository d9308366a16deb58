/* Stand-in for InstallAnywhere's GUIAccess: the installer's frame. */
package com.zerog.ia.api.pub;

import java.awt.Frame;

public class GUIAccess {
	private final Frame frame = new Frame("Installer");

	GUIAccess() {
		// displayable, so that the frame has its font
		frame.addNotify();
	}

	public Frame getFrame() {
		return frame;
	}
}

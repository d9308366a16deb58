/* Stand-in for InstallAnywhere's CustomCodePanel: a panel of a GUI installation. */
package com.zerog.ia.api.pub;

import java.awt.Panel;

public abstract class CustomCodePanel extends Panel {
	public abstract boolean setupUI(CustomCodePanelProxy customCodePanelProxy);

	public abstract boolean okToContinue();

	public abstract String getTitle();
}

/* Stand-in for InstallAnywhere's CustomCodeConsoleAction: a step of a console installation. */
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction {
	protected CustomCodeConsoleProxy cccp;

	public abstract boolean setup();

	public abstract void executeConsoleAction() throws PreviousRequestException;

	public abstract String getTitle();
}

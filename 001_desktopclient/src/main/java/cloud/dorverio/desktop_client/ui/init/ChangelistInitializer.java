/*
 * First startup step: when the startup setting is on and a changelist exists, shows it modally, so
 * the next step waits until it closes.
 */
package cloud.dorverio.desktop_client.ui.init;

import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.ui.changelist.Changelist;
import cloud.dorverio.desktop_client.ui.changelist.ChangelistDialog;

class ChangelistInitializer extends Initializer
{
	@Override
	void init()
	{
		if (Settings.SHOW_CHANGELIST_ON_STARTUP.getValue())
		{
			Changelist.get().ifPresent(changelist -> new ChangelistDialog(changelist).showAndWait());
		}

		callNext();
	}
}

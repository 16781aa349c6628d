/*
 * Runs the startup steps as a chain: the changelist step is linked to the login step, then only
 * the first step is started and each step triggers its successor.
 */
package cloud.dorverio.desktop_client.ui.init;

import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.main.LoginController;

import com.google.inject.Inject;

public class ClientInitializer
{
	@Inject private CoreFacade      coreFacade;
	@Inject private LoginController loginController;

	public void init()
	{
		Initializer[] initializationChain =
		{
			new ChangelistInitializer(),
			new LoginInitializer(loginController)
		};

		for (int i = 0; i < initializationChain.length - 1; i++)
		{
			initializationChain[i].setNext(initializationChain[i + 1]);
		}
		initializationChain[0].init();
	}
}

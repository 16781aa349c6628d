/*
 * Startup step that starts login through LoginController, then continues the chain; it is last, so
 * callNext does nothing.
 */
package cloud.dorverio.desktop_client.ui.init;

import cloud.dorverio.desktop_client.ui.main.LoginController;

class LoginInitializer extends Initializer
{
	private LoginController loginController;

	LoginInitializer(LoginController loginController)
	{
		this.loginController = loginController;
	}

	@Override
	void init()
	{
		loginController.login();
		callNext();
	}
}

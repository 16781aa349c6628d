/*
 * Opens the server's imprint or privacy page in the default browser when the matching FXML action
 * fires, building each link from Network.SERVER_URL.
 */
package cloud.dorverio.desktop_client.ui.footer;

import cloud.dorverio.desktop_client.core.util.Network;
import cloud.dorverio.desktop_client.ui.browser.DefaultBrowser;

import javafx.fxml.FXML;

public class FooterView
{
	@FXML
	public void showImprint()
	{
		visit(Network.SERVER_URL + "/terms/imprint");
	}

	@FXML
	public void showPrivacy()
	{
		visit(Network.SERVER_URL + "/terms/privacy");
	}

	private void visit(String link)
	{
		new DefaultBrowser().open(link);
	}
}

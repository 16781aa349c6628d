/*
 * Sends an error report as the body of a POST to the error endpoint under the API base that
 * Network provides.
 */
package cloud.dorverio.desktop_client.core.error;

import cloud.dorverio.desktop_client.core.util.Network;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;

import java.io.IOException;

class ErrorReportNetworkController extends Network {

	void reportError(String report) throws ServerErrorException, IOException {
		POST(API + "/error", report);
	}
}

/*
 * Talks to the download server: it reads the latest version number from a JSON file and downloads
 * a client archive to a local path while reporting to a progress result.
 */
package cloud.dorverio.desktop_client.core.update;

import cloud.dorverio.desktop_client.CancellableDeferredResult;
import cloud.dorverio.desktop_client.core.util.Network;
import cloud.dorverio.desktop_client.core.util.ProtocolFormatException;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateNetworkController extends Network
{
	int getLatestVersion() throws IOException, ServerErrorException
	{
		String result = GET(SERVER_URL + "/download/latestVersion.json");
		
		try
		{
			JSONObject json = new JSONObject(result);
			return json.getInt("latestVersion");
		}
		
		catch (JSONException e)
		{
			// A body that is not JSON, or that lacks an integer latestVersion, is rethrown as a
			// protocol format error.
			throw new ProtocolFormatException(INVALID_FORMAT, e);
		}
	}
	
	void downloadClient(@NotNull String fileName, @NotNull Path destination, @NotNull CancellableDeferredResult<Boolean> progress) throws IOException
	{
		// The target folder may not exist yet, as with the download folder after it has been
		// cleaned up.
		Files.createDirectories(destination.getParent());
		downloadFile(SERVER_URL + "/download/" + fileName, destination, progress);
	}
}

/*
 * Handles the local file steps of an update inside a download folder under ROOT, and leaves the
 * archive type, file names and script location to platform subclasses.
 */
package cloud.dorverio.desktop_client.core.update;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.util.Persistence;

import java.io.IOException;
import java.nio.file.Path;

import org.rauschig.jarchivelib.Archiver;

abstract class UpdatePersistenceController extends Persistence
{
	static final Path DOWNLOAD_DIR = ROOT.resolve("download-temp");
	
	Path getDownloadPath()
	{
		return DOWNLOAD_DIR.resolve(getClientName());
	}
	
	abstract String getClientName();
	
	Path extractInstallationScript() throws IOException
	{
		Path updater = getInstallationScript();
		Path newLocation = DOWNLOAD_DIR.resolve(updater.getFileName());
		copyFile(updater, newLocation);
		return newLocation;
	}
	
	abstract Path getInstallationScript();
	
	abstract Path getMainExecutable();
	
	void extractDownloadedFile() throws IOException
	{
		Path file = DOWNLOAD_DIR.resolve(getClientName());
		Logger.log("extracting archive file " + file.getFileName() + " to " + DOWNLOAD_DIR);
		// Unpacks into the download folder itself, which is where getInstallationScript expects
		// the bin folder to be.
		createArchiver().extract(file.toFile(), DOWNLOAD_DIR.toFile());
	}
	
	abstract Archiver createArchiver();
	
	void removeDownloadDirectory()
	{
		try
		{
			deleteDirectory(DOWNLOAD_DIR);
		}
		
		catch (IOException e)
		{
			// a failed cleanup is ignored
		}
	}
}

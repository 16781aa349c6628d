/*
 * Supplies the Windows parts of the update flow: a zip download, an exe launcher and a cmd install
 * script.
 */
package cloud.dorverio.desktop_client.core.update;

import java.nio.file.Path;

import org.rauschig.jarchivelib.Archiver;
import org.rauschig.jarchivelib.ArchiverFactory;

class WindowsPersistenceController extends UpdatePersistenceController
{
	@Override
	String getClientName()
	{
		return "CodeStore-Windows.zip";
	}
	
	@Override
	Archiver createArchiver()
	{
		return ArchiverFactory.createArchiver("zip");
	}
	
	@Override
	Path getMainExecutable()
	{
		return ROOT.resolve("CodeStore.exe");
	}
	
	@Override
	Path getInstallationScript()
	{
		// Lives inside the extracted archive, so it exists only after extractDownloadedFile has
		// run.
		return DOWNLOAD_DIR.resolve("bin").resolve("install.cmd");
	}
}

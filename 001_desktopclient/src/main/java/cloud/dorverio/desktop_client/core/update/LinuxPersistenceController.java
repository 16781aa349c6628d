/*
 * Supplies the Linux parts of the update flow: a gzip-compressed tar download, a shell launcher
 * and a shell install script.
 */
package cloud.dorverio.desktop_client.core.update;

import java.nio.file.Path;

import org.rauschig.jarchivelib.Archiver;
import org.rauschig.jarchivelib.ArchiverFactory;

class LinuxPersistenceController extends UpdatePersistenceController
{
	@Override
	String getClientName()
	{
		return "CodeStore-Linux.tar.gz";
	}
	
	@Override
	Archiver createArchiver()
	{
		return ArchiverFactory.createArchiver("tar", "gz");
	}
	
	@Override
	Path getMainExecutable()
	{
		return ROOT.resolve("CodeStore.sh");
	}
	
	@Override
	Path getInstallationScript()
	{
		// Resolves inside the extracted archive, so it exists only after extractDownloadedFile has
		// run.
		return DOWNLOAD_DIR.resolve("bin").resolve("install.sh");
	}
}

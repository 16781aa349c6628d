/*
 * Drives the update: an optional version check against the server, a cancellable background
 * download and extraction, and an install script scheduled to run at shutdown. When the check is
 * enabled it also clears leftovers from the download folder before anything new is written there.
 */
package cloud.dorverio.desktop_client.core.update;

import cloud.dorverio.desktop_client.CancellableDeferredResult;
import cloud.dorverio.desktop_client.DeferredResult;
import cloud.dorverio.desktop_client.FxApplication;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.initialization.ShutdownService;
import cloud.dorverio.desktop_client.core.options.CoreSettings;

import com.google.inject.Inject;

import java.io.IOException;
import java.nio.file.Path;

public class UpdateService
{
	@Inject
	private UpdateNetworkController server;
	
	@Inject
	private UpdatePersistenceController persistenceController;
	
	@Inject
	private ShutdownService shutdownService;
	
	@Inject
	private ProcessExecutor processExecutor;
	
	private DeferredResult<Boolean> promise;
	
	public DeferredResult<Boolean> isUpdateAvailable()
	{
		// The check runs once per service, and later calls share the same result.
		if (promise == null)
		{
			promise = checkForUpdate();
		}
		
		return promise;
	}
	
	private DeferredResult<Boolean> checkForUpdate()
	{
		if (CoreSettings.CHECK_UPDATE_ON_STARTUP.getValue())
		{
			persistenceController.removeDownloadDirectory();
			
			return FxApplication.startBackgroundTask(() ->
			{
				int latestVersion = server.getLatestVersion();
				// An update counts only when the server number is strictly greater, so an equal or
				// older server version yields false.
				return latestVersion > FxApplication.VERSION;
			});
		}
		
		// With the check disabled, the result completes at once with false.
		DeferredResult<Boolean> result = new DeferredResult<>();
		result.succeeded(false);
		return result;
	}
	
	public CancellableDeferredResult<Boolean> downloadNewVersion()
	{
		CancellableDeferredResult<Boolean> progress = new CancellableDeferredResult<>();
		
		// The progress result is returned at once, and cancellation and completion are reported
		// through it from the background task.
		FxApplication.startBackgroundTask(() ->
		{
			try
			{
				boolean downloadFinished = downloadNewVersion(progress);
				
				if (!downloadFinished)
				{
					Logger.log("... update canceled");
				}
				
				progress.succeeded(downloadFinished);
			}
			
			catch (IOException e)
			{
				progress.failed(e);
			}
		});
		
		return progress;
	}
	
	private boolean downloadNewVersion(CancellableDeferredResult<Boolean> progress) throws IOException
	{
		Path destination = persistenceController.getDownloadPath();
		
		Logger.log("Downloading new version...");
		// The local file name doubles as the server file name, for example CodeStore-Linux.tar.gz.
		String clientName = destination.getFileName().toString();
		server.downloadClient(clientName, destination, progress);
		Logger.log("... Download finished");
		
		// Cancellation is checked between steps rather than inside one, so an update canceled here
		// leaves its files in the download folder.
		if (progress.isCanceled())
		{
			return false;
		}
		
		extract();
		
		if (progress.isCanceled())
		{
			return false;
		}
		
		installAfterShutdown();
		
		return true;
	}
	
	private void extract() throws IOException
	{
		persistenceController.extractDownloadedFile();
	}
	
	private void installAfterShutdown() throws IOException
	{
		Logger.log("Starting updater...");
		
		Path installationScript = persistenceController.extractInstallationScript();
		// The script is only registered here; it starts when the shutdown service runs its hooks.
		shutdownService.runOnShutdown(() -> processExecutor.runScript(installationScript));
	}
	
	public void restart()
	{
		Logger.log("Restarting application...");
		// This only starts a new instance and does not stop the running one.
		Path mainExecutable = persistenceController.getMainExecutable();
		processExecutor.run(mainExecutable);
	}
}

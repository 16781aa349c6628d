/*
 * Gives callers one entry point for checking for updates, downloading an update, restarting,
 * reading settings and getting the root path, passing update work to the UpdateService. Guice
 * fills that field when it builds Core, so an instance made with new has no service and fails on
 * the update calls.
 */
package cloud.dorverio.desktop_client.facade;

import cloud.dorverio.desktop_client.CancellableDeferredResult;
import cloud.dorverio.desktop_client.DeferredResult;
import cloud.dorverio.desktop_client.core.update.UpdateService;
import cloud.dorverio.desktop_client.core.util.Persistence;

import com.google.inject.Inject;

import java.nio.file.Path;

public class Core
{
    @Inject
    private UpdateService updateService;


    public DeferredResult<Boolean> isUpdateAvailable()
    {
        return this.updateService.isUpdateAvailable();
    }

    public CancellableDeferredResult<Boolean> update()
    {
        return this.updateService.downloadNewVersion();
    }

    public void restart()
    {
        this.updateService.restart();
    }

    public Settings getSettings()
    {
        // A new Settings per call costs little, because Settings has no fields and goes straight
        // to the shared CoreSettings options.
        return new Settings();
    }

    public Path getRootPath()
    {
        return Persistence.ROOT;
    }
}

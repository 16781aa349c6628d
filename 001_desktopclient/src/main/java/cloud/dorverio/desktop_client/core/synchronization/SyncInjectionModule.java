package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.core.synchronization.state.SyncStateManager;

import com.google.inject.Binder;
import com.google.inject.Singleton;

/**
 * Determines the mapping from interfaces and sub-classes to
 * concrete implementations of the synchronization service.
 */
public class SyncInjectionModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
        // Each of these three classes is created once per injector and shared by every class that
        // injects it.
        binder.bind(SynchronizationNetworkController.class).in(Singleton.class);
        binder.bind(SynchronizationService.class).in(Singleton.class);
        binder.bind(SyncStateManager.class).in(Singleton.class);
    }

}

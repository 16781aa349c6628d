/*
 * Guice module that binds InitializationService and ShutdownService as singletons, so every
 * injection point shares one instance of each.
 */
package cloud.dorverio.desktop_client.core.initialization;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Singleton;

public class InitInjectionModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(InitializationService.class).in(Singleton.class);
        binder.bind(ShutdownService.class).in(Singleton.class);
    }
}

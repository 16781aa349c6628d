package cloud.dorverio.desktop_client.core.snippet_manager;

import com.google.inject.Binder;
import com.google.inject.Singleton;

/**
 * Provides bindings for the classes encapsulated by the <em>{@code snippet_manager}</em> package.
 */
@SuppressWarnings("unused")
public class ManagerInjectionModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
        // Singleton scope gives every injection point, such as SearchService, the same manager and
        // the same index.
        binder.bind(SnippetManager.class).in(Singleton.class);
        binder.bind(SnippetIndex.class).in(Singleton.class);
    }
}

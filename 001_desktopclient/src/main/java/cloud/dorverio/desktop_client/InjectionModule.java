/*
 * Acts as the root Guice module, installing the option, manager, synchronization, initialization,
 * update, UI and theme modules and binding the core services as singletons.
 */
package cloud.dorverio.desktop_client;

import cloud.dorverio.desktop_client.core.initialization.InitInjectionModule;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.login.LoginService;
import cloud.dorverio.desktop_client.core.options.OptionInjectionModule;
import cloud.dorverio.desktop_client.core.search.SearchService;
import cloud.dorverio.desktop_client.core.snippet_manager.ManagerInjectionModule;
import cloud.dorverio.desktop_client.core.sort.SortService;
import cloud.dorverio.desktop_client.core.suggestion.FilterSuggestionService;
import cloud.dorverio.desktop_client.core.suggestion.UserSuggestionService;
import cloud.dorverio.desktop_client.core.synchronization.SyncInjectionModule;
import cloud.dorverio.desktop_client.core.update.UpdateInjectionModule;
import cloud.dorverio.desktop_client.core.update.UpdateService;
import cloud.dorverio.desktop_client.ui.UIInjectionModule;
import cloud.dorverio.desktop_client.ui.theme.ThemeInjectionModule;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class InjectionModule extends AbstractModule
{
    @Override
    protected void configure() {

        install(new OptionInjectionModule());
        install(new ManagerInjectionModule());
        bindServices();
        install(new UIInjectionModule());
        install(new ThemeInjectionModule());
    }

    /**
     * Binding a class to itself with Singleton scope makes Guice build it from its injectable
     * constructor and share that one instance across the whole injector, so any state held in
     * these services is seen by every injection point.
     */
    private void bindServices() {

        install(new SyncInjectionModule());
        install(new InitInjectionModule());
        install(new UpdateInjectionModule());

        bind(SortService.class).in(Singleton.class);
        bind(SearchService.class).in(Singleton.class);
        bind(LoginService.class).in(Singleton.class);
        // Requests for CurrentUserProvider receive the LoginService binding, so both resolve to
        // the same singleton LoginService instance.
        bind(CurrentUserProvider.class).to(LoginService.class);
        bind(UpdateService.class).in(Singleton.class);
        bind(UserSuggestionService.class).in(Singleton.class);
        bind(FilterSuggestionService.class).in(Singleton.class);
    }
}

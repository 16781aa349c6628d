/*
 * Configures Guice for the UI. It binds global handlers, dialogs, and the model, view and
 * controller of the header, selection, sort and filter parts, and it installs IoInjectionModule
 * for the IO bindings. The handlers, CoreFacade and every model, view and controller bound here
 * are singletons, so everything that injects one of them gets the same instance from a given
 * injector. Dialog controllers have no scope, so each injection creates a new instance.
 */
package cloud.dorverio.desktop_client.ui;

import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmDialogController;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialogController;
import cloud.dorverio.desktop_client.ui.dialogs.language.LanguageDialogController;
import cloud.dorverio.desktop_client.ui.dialogs.settings.SettingsController;
import cloud.dorverio.desktop_client.ui.editor.WindowEventHandler;
import cloud.dorverio.desktop_client.ui.filter.FilterController;
import cloud.dorverio.desktop_client.ui.filter.FilterModel;
import cloud.dorverio.desktop_client.ui.filter.FilterView;
import cloud.dorverio.desktop_client.ui.header.HeaderController;
import cloud.dorverio.desktop_client.ui.header.HeaderModel;
import cloud.dorverio.desktop_client.ui.header.HeaderView;
import cloud.dorverio.desktop_client.ui.io.IoInjectionModule;
import cloud.dorverio.desktop_client.ui.selection.SelectionController;
import cloud.dorverio.desktop_client.ui.selection.SelectionModel;
import cloud.dorverio.desktop_client.ui.selection.SelectionView;
import cloud.dorverio.desktop_client.ui.sort.SortController;
import cloud.dorverio.desktop_client.ui.sort.SortModel;
import cloud.dorverio.desktop_client.ui.sort.SortView;

import com.google.inject.Binder;
import com.google.inject.Singleton;

public class UIInjectionModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        // The order of these calls does not matter, because Guice collects all bindings before
        // resolving them when the injector is created. Binding one class twice, here or in the
        // installed module, makes injector creation fail.
        bindGlobalHandlers(binder);
        bindDialogs(binder);
        bindHeaderMVC(binder);
        bindIOMVC(binder);
        bindSelectionMVC(binder);
        bindSortMVC(binder);
        bindFilterMVC(binder);
    }

    private void bindGlobalHandlers(Binder binder)
    {
        binder.bind(WindowEventHandler.class).in(Singleton.class);
        binder.bind(GlobalShortcutHandler.class).in(Singleton.class);
        // Because CoreFacade is a singleton, the Core and SnippetList it holds are shared by every
        // class that gets the facade. Their own scope is not set in this module.
        binder.bind(CoreFacade.class).in(Singleton.class);
    }

    private void bindDialogs(Binder binder)
    {
        // With no scope, every injection point and every getInstance call gets a new dialog
        // controller. Binding them explicitly still makes Guice check their dependencies when the
        // injector is created.
        binder.bind(LanguageDialogController.class);
        binder.bind(ConfirmDialogController.class);
        binder.bind(ErrorDialogController.class);
        binder.bind(SettingsController.class);
    }

    private void bindHeaderMVC(Binder binder)
    {
        // In Guice's default development stage a singleton is built on first request rather than
        // when the injector is created.
        binder.bind(HeaderView.class).in(Singleton.class);
        binder.bind(HeaderModel.class).in(Singleton.class);
        binder.bind(HeaderController.class).in(Singleton.class);
    }

    private void bindIOMVC(Binder binder)
    {
        // install merges IoInjectionModule's bindings into this binder, so they live in the same
        // injector and are checked for conflicts against the bindings above.
        binder.install(new IoInjectionModule());
    }

    private void bindSelectionMVC(Binder binder)
    {
        binder.bind(SelectionModel.class).in(Singleton.class);
        binder.bind(SelectionView.class).in(Singleton.class);
        binder.bind(SelectionController.class).in(Singleton.class);
    }

    private void bindSortMVC(Binder binder)
    {
        binder.bind(SortModel.class).in(Singleton.class);
        binder.bind(SortView.class).in(Singleton.class);
        binder.bind(SortController.class).in(Singleton.class);
    }

    private void bindFilterMVC(Binder binder)
    {
        binder.bind(FilterModel.class).in(Singleton.class);
        binder.bind(FilterView.class).in(Singleton.class);
        binder.bind(FilterController.class).in(Singleton.class);
    }
}

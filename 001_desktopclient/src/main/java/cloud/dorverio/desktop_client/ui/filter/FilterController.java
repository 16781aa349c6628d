/*
 * Connects the filter model to the application's event channels. It restores saved filter settings
 * into the model and extends the tag and user filters on quick-filter events. It refreshes the
 * offered languages after a sync or when a snippet is created or removed. Whenever any filter
 * value changes, it publishes the model's current settings as a filter-changed event. On close the
 * settings go to the shutdown service, and FilterView calls init only after it has given the model
 * its tag and user lists.
 */
package cloud.dorverio.desktop_client.ui.filter;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.filter.FilterSettings;
import cloud.dorverio.desktop_client.core.initialization.InitializationService;
import cloud.dorverio.desktop_client.core.initialization.ShutdownService;
import cloud.dorverio.desktop_client.core.login.CurrentUser;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import javafx.collections.ListChangeListener;

public class FilterController extends Controller
{
    @Inject private InitializationService initializationService;

    @Inject private ShutdownService shutdownService;

    @Inject private CoreFacade coreFacade;

    @Inject private CurrentUserProvider userProvider;

    @Inject private FilterModel model;

    @Inject private FilterView view;

    public void init()
    {
        FilterSettings lastFilterSettings = initializationService.getFilterSettings();
        // The saved values are restored before the listeners below are added, so loading them
        // fires no filter events; the single explicit publish at the end covers them.
        model.init(lastFilterSettings);

        QUICK_FILTER_TAG.register(tag ->
        {
            // The contains check keeps a repeated quick filter from adding a duplicate; an actual
            // addition fires the tag list listener and so republishes the filter.
            if (!model.tagProperty().contains(tag))
                model.tagProperty().add(tag);
        });

        QUICK_FILTER_USER.register(user ->
        {
            if (!model.userProperty().contains(user))
                model.userProperty().add(user);
        });

        SYNC_END.register(syncResult ->
        {
            CurrentUser user = userProvider.get();
            boolean hasAccount = user.hasAccount();
            // The user filter panel is shown only when the current user has an account.
            view.setAdvancedFilterVisibility(hasAccount);
            updateLanguageFilter();
            // Published again after every sync, as the list is filled only then: the restored
            // filter reaches the selection only here.
            filterChanged();
        });
        // Both snippet events rebuild the offered languages, since a new or removed snippet can
        // change the set the snippet list reports.
        SNIPPET_CREATED.register(snippet -> updateLanguageFilter());
        SNIPPET_REMOVED.register(snippet -> updateLanguageFilter());

        model.languageProperty().addListener((observable, oldLanguage, newLanguage) -> filterChanged());
        model.tagProperty().addListener((ListChangeListener<String>) change -> filterChanged());
        model.userProperty().addListener((ListChangeListener<User>) change -> filterChanged());
        model.visibilityProperty().addListener((observable, oldVisibility, newVisibility) -> filterChanged());

        // Set initial filter (taken from application settings)
        filterChanged();
    }

    private void updateLanguageFilter()
    {
        Language[] languages = coreFacade.getSnippetList().getLanguages();
        // setAll replaces the whole list in one change, which the view answers by rebuilding its
        // language drop-down.
        model.userLanguages.setAll(languages);
    }

    private void filterChanged()
    {
        FilterSettings settings = model.getSettings();
        FILTER_CHANGED.trigger(settings);
    }

    @Override
    public void onClose()
    {
        FilterSettings settings = model.getSettings();
        shutdownService.saveFilterSettings(settings);
    }
}

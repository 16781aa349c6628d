/*
 * Runs the startup chain and supplies the startup values the UI needs: sorted language lists and
 * the saved sort and filter settings. init links a snippet, a login and a sync initializer so that
 * each one starts the next, then rethrows any exception the snippet step recorded. The settings
 * getters read stored JSON only when the matching save option is on, and fall back to defaults
 * when it is off or unreadable.
 */
package cloud.dorverio.desktop_client.core.initialization;

import cloud.dorverio.desktop_client.core.filter.FilterSettings;
import cloud.dorverio.desktop_client.core.login.LoginService;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetInitializer;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.desktop_client.core.sort.ComparatorFactory;
import cloud.dorverio.desktop_client.core.sort.SortSettings;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public class InitializationService {
    @Inject
    private SnippetManager snippetManager;

    @Inject
    private SynchronizationService synchronizationService;

    @Inject
    private LoginService loginService;

    public void init() throws Exception {
        Controller.SYNC_START.trigger();

        SnippetInitializer snippetInit = new SnippetInitializer(snippetManager);

        // Order matters: login comes before sync because SyncInitializer checks whether the user
        // is authenticated, which only a finished login sets.
        Initializer[] initializationChain = {
                snippetInit,
                new LoginInitializer(loginService),
                new SyncInitializer(synchronizationService, loginService)
        };

        // Links each initializer to its successor; the last one keeps a null next, so its callNext
        // does nothing.
        for (var i = 0; i < initializationChain.length - 1; i += 1) {
            initializationChain[i].setNext(initializationChain[i + 1]);
        }

        initializationChain[0].init();

        // The snippet step's failure is read back here, after the first init call returns, and
        // rethrown to the caller of init.
        if (snippetInit.getException() != null) {
            throw snippetInit.getException();
        }
    }

    @NotNull
    public Language[] getAllLanguages() {
        List<Language> languages = Arrays.asList(Language.values());
        // Arrays.asList is backed by the values array, so sorting in place works even though the
        // list has a fixed size.
        languages.sort(new LanguageComparator());
        return languages.toArray(new Language[0]);
    }

    @NotNull
    public Language[] getLanguages() {
        var languages = snippetManager.getLanguages();
        languages.sort(new LanguageComparator());
        return languages.toArray(new Language[0]);
    }

    @NotNull
    public SortSettings getSortSettings() {
        if (Settings.SAVE_SORT_SETTINGS.getValue()) {
            try {
                // A malformed or unexpected stored value throws JSONException or
                // IllegalArgumentException and falls through to the default below.
                return SortSettings.create(Settings.SORT_SETTINGS.getValue());
            } catch (JSONException | IllegalArgumentException e) {
                // use default sort settings
            }
        }

        return new SortSettings(ComparatorFactory.ComparatorType.CREATION_TIME_COMPARATOR);
    }

    @NotNull
    public FilterSettings getFilterSettings() {
        if (Settings.SAVE_FILTER_SETTINGS.getValue()) {
            try {
                return FilterSettings.create(Settings.FILTER_SETTINGS.getValue());
            } catch (JSONException | IllegalArgumentException e) {
                // use default filter settings
            }
        }

        return new FilterSettings();
    }
}

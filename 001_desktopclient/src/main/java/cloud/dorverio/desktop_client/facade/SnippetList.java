/*
 * Gives the UI the current snippets from SnippetManager and the languages from
 * InitializationService, both injected by Guice. It forwards each call and keeps nothing itself.
 * Its getLanguages asks the service for getLanguages, whereas CoreFacade.getLanguages asks the
 * same service for getAllLanguages.
 */
package cloud.dorverio.desktop_client.facade;

import cloud.dorverio.desktop_client.core.initialization.InitializationService;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import java.util.List;

public class SnippetList
{
    @Inject
    private InitializationService initializationService;

    @Inject
    private SnippetManager snippetManager;


    public List<Snippet> getSnippets()
    {
        return snippetManager.getSnippets();
    }

    public Language[] getLanguages()
    {
        return initializationService.getLanguages();
    }
}

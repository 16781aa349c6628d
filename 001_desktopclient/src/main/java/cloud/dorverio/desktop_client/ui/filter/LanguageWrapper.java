package cloud.dorverio.desktop_client.ui.filter;

import cloud.dorverio.shared.snippet.Language;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * An item of the language box: either a language or an entry with a label and no language (all
 * languages). Wrappers of the same language are equal, so a new wrapper selects the listed one.
 */
class LanguageWrapper
{
    private final String label;

    private final Language language;

    LanguageWrapper(String label)
    {
        this.label = label;
        this.language = null;
    }

    LanguageWrapper(Language language)
    {
        this.label = language.toString();
        this.language = language;
    }

    @Nullable
    Language getLanguage()
    {
        return language;
    }

    @Override
    public boolean equals(Object object)
    {
        return object instanceof LanguageWrapper wrapper
                && language == wrapper.language
                && Objects.equals(label, wrapper.label);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(label, language);
    }

    @Override
    public String toString()
    {
        return label;
    }
}

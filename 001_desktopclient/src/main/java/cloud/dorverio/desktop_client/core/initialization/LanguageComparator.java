/*
 * Orders languages by enum name, ignoring case, except that Objective-C is ranked as if it were C
 * and placed just after C.
 */
package cloud.dorverio.desktop_client.core.initialization;

import cloud.dorverio.shared.snippet.Language;

import java.util.Comparator;

class LanguageComparator implements Comparator<Language> {

    @Override
    public int compare(Language langA, Language langB) {
        // Example: compare(OBJECTIVE_C, C) returns 1 and compare(C, OBJECTIVE_C) returns -1, so
        // Objective-C directly follows C.
        if (langA == Language.OBJECTIVE_C) {
            langA = Language.C;
            if (langB == Language.C) return 1;
        } else if (langB == Language.OBJECTIVE_C) {
            langB = Language.C;
            if (langA == Language.C) return -1;
        }
        return langA.name().compareToIgnoreCase(langB.name());
    }
}

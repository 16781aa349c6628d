package cloud.dorverio.shared.snippet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dieses Enum enthält eine Liste aller Programmiersprachen, die das
 * Codestore-Programm unterstützt.
 * <p>
 * Im Codestore-Programm können Quellcode-Snippets verschiedene
 * Programmiersprachen als Syntax nutzen. Die einzelnen Programmiersprachen
 * werden alle in diesem Enum definiert und können unter anderem auch durch ihre
 * ID (siehe {@link #getId()}) identifiziert werden.
 */
public enum Language {

    /**
     * Ids are read by getLanguageById, not taken from the ordinal. Keep each id unique and
     * unchanged when constants are reordered or added.
     */
    TEXT(0, "Text", "text/plain"),
    C(1, "C", "text/x-csrc"),
    OBJECTIVE_C(2, "Objective-C", "text/x-objectivec"),
    CPP(3, "C++", "text/x-c++src"),
    CSHARP(4, "C#", "text/x-csharp"),
    COBOL(5, "COBOL", "text/x-cobol"),
    FORTRAN(6, "Fortran", "text/x-fortran"),
    HTML(7, "HTML", "text/html"),
    CSS(8, "CSS", "text/css"),
    JAVASCRIPT(9, "JavaScript", "text/javascript"),
    JAVA(10, "Java", "text/x-java"),
    SQL(11, "SQL", "text/x-mariadb"),
    SCALA(12, "Scala", "text/x-scala"),
    LUA(13, "Lua", "text/x-lua"),
    LATEX(14, "LaTeX", "text/x-stex"),
    CLISP(15, "Common Lisp", "text/x-common-lisp"),
    GROOVY(16, "Groovy", "text/x-groovy"),
    PERL(17, "Perl", "text/x-perl"),
    PYTHON(18, "Python", "text/x-python"),
    PHP(19, "PHP", "application/x-httpd-php"),
    RUBY(20, "Ruby", "text/x-ruby"),
    YAML(21, "YAML", "text/x-yaml"),
    XML(22, "XML", "application/xml"),
    MATLAB(23, "MATLAB", "text/x-octave"),
    MATHEMATICA(24, "Mathematica", "text/x-mathematica"),
    SWIFT(25, "Swift", "text/x-swift"),
    GO(26, "Go", "text/x-go"),
    SHELL(27, "Shell Script", "text/x-sh"),
    DOCKERFILE(28, "Dockerfile", "text/x-dockerfile"),
    BATCH(29, "Batch Script", "text/x-batch"),
    TYPESCRIPT(30, "TypeScript", "text/typescript"),
    KOTLIN(31, "Kotlin", "text/x-kotlin");

    /**
     * Beinhaltet die ID zu der Programmiersprache.
     */
    private final int id;
    /**
     * Beinhaltet den Namen der Programmiersprache.
     */
    private final String name;
    /**
     * Beinhaltet den MIME-Type, der verwendet wird, um Quellcode innerhalb eines String-Textes als
     * diese Programmiersprache zu deklarieren.
     */
    private final String mimeType;

    /**
     * Initialisiert alle Konstanten des Enums. Dies wird von der Java-VM gemacht.
     *
     * @param id       ID zur Programmiersprache.
     * @param name     Bezeichnung der Programmiersprache.
     * @param mimeType MimeType der Programmiersprache.
     */
    Language(int id, String name, String mimeType) {
        this.id = id;
        this.name = name;
        this.mimeType = mimeType;
    }

    /**
     * Liefert die ID der Programmiersprache.
     *
     * @return ID der Programmiersprache.
     */
    public int getId() {
        return id;
    }

    /**
     * Liefert den MIME-Type, der diese Programmiersprache beschreibt.
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Liefert einen für den Benutzer lesbaren Namen der Programmiersprache.
     *
     * @return Bezeichnung der Programmiersprache.
     */
    @Override
    public String toString() {
        // This returns the display name, not the constant name, so valueOf(toString()) fails for
        // entries like "C++". Use getLanguageByName for the reverse lookup.
        return name;
    }

    /**
     * Gibt die {@link Language} mit der entsprechenden ID zurück.
     *
     * @param id Id der Programmiersprache
     * @return Die Programmiersprache mit der entsprechenden ID.
     * @throws IllegalArgumentException Wenn keine Programmiersprache gefunden wurde.
     */
    @NotNull
    public static Language getLanguageById(int id) {
        for (Language lang : values()) {
            // This is a linear scan over all constants. If two constants shared an id, the first
            // declared would win.
            if (lang.id == id) return lang;
        }

        // Unlike getLanguageByName, an unknown id throws instead of returning null.
        throw new IllegalArgumentException("Es existiert keine Programmiersprache mit der Id " + id);
    }

    /**
     * Liefert die Sprache mit dem passenden Namen.
     *
     * @param name Name der gesuchten Sprache.
     * @return Die gesuchte Sprache oder {@code null}, wenn es die Sprache mit dem Namen nicht gibt.
     */
    @Nullable
    public static Language getLanguageByName(String name) {
        for (Language lang : values()) {
            // This matches the display name ignoring case, so "common lisp" finds CLISP but
            // "CLISP" does not. A null name matches nothing and yields null.
            if (lang.name.equalsIgnoreCase(name)) return lang;
        }
        return null;
    }


}

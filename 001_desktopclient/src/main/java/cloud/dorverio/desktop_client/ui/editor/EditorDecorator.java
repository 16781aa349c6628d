package cloud.dorverio.desktop_client.ui.editor;

import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.theme.Theme;
import cloud.dorverio.desktop_client.ui.theme.ThemeApplier;
import cloud.dorverio.shared.snippet.Language;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.concurrent.Worker;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import netscape.javascript.JSObject;

import static java.util.Map.entry;

/**
 * Runs CodeMirror 5 in a WebView. The page holds the script and style texts of the webjar itself,
 * because a page given to loadContent does not load scripts from jar: URLs. Until the page has
 * loaded, code, language, read-only state and theme are only kept, and applied once it has.
 */
public class EditorDecorator implements Editor, ThemeApplier {

    private static final String CODEMIRROR = "/META-INF/resources/webjars/codemirror/5.65.16/";

    private static final String LIGHT_THEME = "default";
    private static final String DARK_THEME = "darcula";

    /**
     * The CodeMirror mode that serves each mime type of Language. Text and Batch have none and
     * stay plain.
     */
    private static final Map<String, String> MODES = Map.ofEntries(
            entry("text/x-csrc", "clike"), entry("text/x-objectivec", "clike"), entry("text/x-c++src", "clike"),
            entry("text/x-csharp", "clike"), entry("text/x-java", "clike"), entry("text/x-scala", "clike"),
            entry("text/x-kotlin", "clike"), entry("text/x-cobol", "cobol"), entry("text/x-fortran", "fortran"),
            entry("text/html", "htmlmixed"), entry("text/css", "css"), entry("text/javascript", "javascript"),
            entry("text/typescript", "javascript"), entry("text/x-mariadb", "sql"), entry("text/x-lua", "lua"),
            entry("text/x-stex", "stex"), entry("text/x-common-lisp", "commonlisp"), entry("text/x-groovy", "groovy"),
            entry("text/x-perl", "perl"), entry("text/x-python", "python"), entry("application/x-httpd-php", "php"),
            entry("text/x-ruby", "ruby"), entry("text/x-yaml", "yaml"), entry("application/xml", "xml"),
            entry("text/x-octave", "octave"), entry("text/x-mathematica", "mathematica"), entry("text/x-swift", "swift"),
            entry("text/x-go", "go"), entry("text/x-sh", "shell"), entry("text/x-dockerfile", "dockerfile"));

    /**
     * A script's dependencies, e.g. require("../xml/xml") in htmlmixed.js.
     */
    private static final Pattern REQUIRE = Pattern.compile("require\\(\"(\\.\\./[^\"]+)\"\\)");

    private final BooleanProperty editable = new SimpleBooleanProperty(false);

    private final WebView browser;

    private String code = "";
    private Language language = Language.TEXT;
    private String editorTheme = LIGHT_THEME;

    /**
     * The CodeMirror instance; null until the page has loaded.
     */
    private JSObject editor;

    public EditorDecorator(CoreFacade coreFacade, WebView browser, AnchorPane container,
            WindowEventHandler windowEventHandler, Theme theme) {
        this.browser = browser;

        AnchorPane.setTopAnchor(browser, 0d);
        AnchorPane.setRightAnchor(browser, 0d);
        AnchorPane.setBottomAnchor(browser, 0d);
        AnchorPane.setLeftAnchor(browser, 0d);

        // The WebView consumes keys such as Esc, Ctrl+D and Alt+Left before the scene's
        // accelerators see them, so the window's shortcuts run first.
        browser.addEventFilter(KeyEvent.KEY_PRESSED, windowEventHandler::handle);

        editable.addListener((observable, wasEditable, isEditable) -> applyReadOnly());

        // The editor is built while the window's FXML loads, before the theme is first set; that
        // first setCurrentTheme fires SWITCH_THEME too.
        Controller.SWITCH_THEME.register(() -> theme.apply(this));

        WebEngine engine = browser.getEngine();
        engine.getLoadWorker().stateProperty().addListener((observable, oldState, state) -> {
            if (state == Worker.State.SUCCEEDED) {
                editor = (JSObject) engine.executeScript("editor");
                applyTheme();
                applyReadOnly();
                applyCode();
            }
        });
        engine.loadContent(createPage(coreFacade.getLanguages()));
    }

    @Override
    public void setCode(Language language, String code) {
        this.language = language;
        this.code = code;
        applyCode();
    }

    @Override
    public String getCode() {
        return editor == null ? code : (String) editor.call("getValue");
    }

    @Override
    public void setLanguage(Language language) {
        this.language = language;
        applyMode();
    }

    @Override
    public BooleanProperty editableProperty() {
        return editable;
    }

    @Override
    public void requestFocus() {
        browser.requestFocus();
        if (editor != null) {
            editor.call("focus");
        }
    }

    @Override
    public void applyLightTheme() {
        editorTheme = LIGHT_THEME;
        applyTheme();
    }

    @Override
    public void applyDarkTheme() {
        editorTheme = DARK_THEME;
        applyTheme();
    }


    private void applyCode() {
        applyMode();
        if (editor != null) {
            editor.call("setValue", code);
            // Undo must not return to the previous snippet's code.
            editor.call("clearHistory");
        }
    }

    private void applyMode() {
        if (editor != null) {
            editor.call("setOption", "mode", language.getMimeType());
        }
    }

    private void applyReadOnly() {
        if (editor != null) {
            editor.call("setOption", "readOnly", !editable.get());
        }
    }

    private void applyTheme() {
        if (editor != null) {
            editor.call("setOption", "theme", editorTheme);
        }
    }

    /**
     * The page template with the styles and the scripts of CodeMirror and of the modes the
     * languages need, each mode after the scripts it requires.
     */
    private String createPage(Language[] languages) {
        Map<String, String> scripts = new LinkedHashMap<>();
        addScript("lib/codemirror.js", scripts);
        for (Language language : languages) {
            String mode = MODES.get(language.getMimeType());
            if (mode != null) {
                addScript("mode/" + mode + "/" + mode + ".js", scripts);
            }
        }

        StringBuilder scriptTags = new StringBuilder();
        scripts.values().forEach(script -> scriptTags.append("<script>").append(script).append("</script>\n"));
        String styles = "<style>" + read(CODEMIRROR + "lib/codemirror.css") + read(CODEMIRROR + "theme/" + DARK_THEME
                + ".css") + "</style>";

        return read("editor.html")
                .replace("<!--styles-->", styles)
                .replace("<!--scripts-->", scriptTags);
    }

    private void addScript(String path, Map<String, String> scripts) {
        if (!scripts.containsKey(path)) {
            String script = read(CODEMIRROR + path);
            Matcher require = REQUIRE.matcher(script);
            while (require.find()) {
                addScript(URI.create(path).resolve(require.group(1) + ".js").toString(), scripts);
            }
            scripts.put(path, script);
        }
    }

    private String read(String resource) {
        try (InputStream in = EditorDecorator.class.getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

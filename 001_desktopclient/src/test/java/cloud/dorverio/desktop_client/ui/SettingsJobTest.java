/*
 * Starts the client offline and opens the settings dialog once by its shortcut; all three tests
 * then work against that open dialog. One test checks that each checkbox shows its stored option
 * and flips it when fired. One switches themes and compares the main window, the dialog, the
 * editor page and the splash image with the expected darkness. One opens help and two footer links
 * and reads the pages the browser was asked to open.
 */
package cloud.dorverio.desktop_client.ui;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cloud.dorverio.desktop_client.core.options.BooleanOption;
import cloud.dorverio.desktop_client.core.options.CoreSettings;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.util.Persistence;
import cloud.dorverio.desktop_client.ui.theme.ThemeOption;

import com.jthemedetecor.OsThemeDetector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The settings dialog and the theme; help, imprint and privacy in the browser.
 */
class SettingsJobTest {

    /**
     * Opened once in setup and shared by all tests, which run in no declared order, so none of
     * them may close it.
     */
    private static Stage settings;

    @BeforeAll
    static void startAndOpenSettings() throws Exception {
        startOffline();
        press(KeyCode.S, true, true, false);
        settings = window(MESSAGES.getString("dialog.settings.title"));
    }

    @Test
    void everyOptionIsStored() {
        // Maps each checkbox id to the option it is bound to; the entries are checked
        // independently, so the unordered iteration of Map.of does not matter.
        Map<String, BooleanOption> options = Map.of("#autoUpdate", CoreSettings.CHECK_UPDATE_ON_STARTUP,
                "#autoReport", CoreSettings.AUTO_SEND_ERROR_REPORT, "#showLogin", Settings.SHOW_LOGIN_ON_STARTUP,
                "#showChangelist", Settings.SHOW_CHANGELIST_ON_STARTUP,
                "#selectBestSearchResult", Settings.SELECT_BEST_SEARCH_RESULT, "#saveFilter", Settings.SAVE_FILTER_SETTINGS,
                "#filterAutoTags", Settings.FILTER_AUTO_APPLY_TAGS, "#saveSort", Settings.SAVE_SORT_SETTINGS);
        options.forEach((id, option) -> {
            CheckBox checkBox = node(settings, id);
            boolean stored = option.getValue();
            assertEquals(stored, checkBox.isSelected(), id);
            // Firing the box must change the stored option at once, with no confirmation step; the
            // option is left flipped.
            fx(checkBox::fire);
            assertEquals(!stored, option.getValue(), id);
        });
    }

    @Test
    void themeSwitchesWindowDialogsEditorAndSplash() throws Exception {
        // splash.jpg is the active splash image; the two variants differ in a single byte, so its
        // content shows which one the theme copied in.
        Path splash = Persistence.BIN_ROOT.resolve("splash.jpg");
        Files.write(Persistence.BIN_ROOT.resolve("splash_dark.jpg"), new byte[] {'d'});
        Files.write(Persistence.BIN_ROOT.resolve("splash_light.jpg"), new byte[] {'l'});
        WebView editor = node("#browser");
        // The page script defines a global "editor" object only once it has loaded, and the theme
        // asserts below query it.
        waitUntil("the editor is loaded", () -> Boolean.TRUE.equals(editor.getEngine().executeScript(
                "typeof editor === 'object'")));
        ComboBox<ThemeOption> themes = node(settings, "#themeSelection");

        // Dark, light and dark again, to see that a theme can be switched back; then system, whose
        // expected darkness is read from the operating system's theme detector.
        for (ThemeOption option : List.of(ThemeOption.DARK, ThemeOption.LIGHT, ThemeOption.DARK, ThemeOption.SYSTEM)) {
            fx(() -> themes.setValue(option));
            boolean dark = option == ThemeOption.DARK
                    || option == ThemeOption.SYSTEM && OsThemeDetector.getDetector().isDark();
            assertEquals(option, Settings.UI_THEME.getValue());
            assertEquals(dark, isDark(mainWindow().getScene().getRoot()), "main window " + option);
            assertEquals(dark, isDark(settings.getScene().getRoot()), "settings dialog " + option);
            // The editor theme name must follow the darkness: "darcula" when dark, "default"
            // otherwise.
            assertEquals(dark ? "darcula" : "default", fx(() -> editor.getEngine().executeScript(
                    "editor.getOption('theme')")), "editor " + option);
            assertArrayEquals(new byte[] {(byte) (dark ? 'd' : 'l')}, Files.readAllBytes(splash), "splash " + option);
        }
    }

    @Test
    void helpImprintAndPrivacyOpenTheServersPages() {
        // F1 asks for the help page; the two footer links are found by their localized text and
        // fired.
        press(KeyCode.F1, false, false, false);
        for (String link : List.of("footer.imprint", "footer.privacy")) {
            fx(() -> mainWindow().getScene().getRoot().lookupAll(".hyperlink").stream()
                    .map(ButtonBase.class::cast).filter(button -> MESSAGES.getString(link).equals(button.getText()))
                    .findFirst().orElseThrow().fire());
        }
        // Each page asked of the browser adds one line to the log, so three lines mean all three
        // requests have arrived.
        waitUntil("the browser opens three pages", () -> Files.exists(BROWSER_LOG)
                && read(BROWSER_LOG).lines().count() == 3);
        // Sorted before comparing, because the requests need not arrive in the order they were
        // made.
        assertEquals(List.of("http://127.0.0.1:9/help", "http://127.0.0.1:9/terms/imprint",
                "http://127.0.0.1:9/terms/privacy"), read(BROWSER_LOG).lines().sorted().toList());
    }

    /**
     * Darkness of a window is read from the "dark" style class on its scene root.
     */
    private static boolean isDark(Parent root) {
        return fx(() -> root.getStyleClass().contains("dark"));
    }
}

/*
 * Checks that saved filter and sort settings are applied at start and written back on exit. The
 * setup writes four snippets that differ in language, tag and creation time. It starts the app
 * with saving switched on for both settings, a title sort and a filter on language 10 and tag
 * "algorithm". The first test expects the list filtered and sorted that way. The second changes
 * the filter and the sort, switches the sort option off, shuts the program down and reads
 * settings.properties.
 */
package cloud.dorverio.desktop_client.ui;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.dorverio.desktop_client.core.initialization.ShutdownService;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.sort.ComparatorFactory.ComparatorType;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.stage.WindowEvent;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The filter and sort settings are kept across a restart when their options are on. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KeptSettingsJobTest {

    @BeforeAll
    static void startWithSavedSettings() throws Exception {
        // Quick sort and Binary search match language 10 and the tag, Bubble differs in language,
        // and Hello world differs in tag. Quick sort's tag is "Algorithm" yet the first test
        // expects it listed, so the tag match ignores case.
        Path snippets = Files.createDirectories(DATA.resolve("snippets"));
        Files.writeString(snippets.resolve("b0000000-0000-4000-8000-000000000001.json"), """
                {"language": 10, "title": "Quick sort", "tags": ["Algorithm"], "created": "2024-01-01T10:00:00Z"}""");
        Files.writeString(snippets.resolve("b0000000-0000-4000-8000-000000000002.json"), """
                {"language": 10, "title": "Binary search", "tags": ["algorithm"], "created": "2023-01-01T10:00:00Z"}""");
        Files.writeString(snippets.resolve("b0000000-0000-4000-8000-000000000003.json"), """
                {"language": 18, "title": "Bubble", "tags": ["algorithm"], "created": "2024-02-01T10:00:00Z"}""");
        Files.writeString(snippets.resolve("b0000000-0000-4000-8000-000000000004.json"), """
                {"language": 10, "title": "Hello world", "tags": ["demo"], "created": "2024-03-01T10:00:00Z"}""");
        // Login, changelist and update check are off, so the first thing the app does is show the
        // list with the restored filter and sort.
        start("http://127.0.0.1:9", Map.of("startup.showChangelist", "false", "startup.showLogin", "false",
                "startup.checkForUpdate", "false",
                "sort.saveSettings", "true", "sort.settings", "{\"comparator\": \"TITLE_COMPARATOR\"}",
                "filter.saveSettings", "true", "filter.settings", "{\"language\": 10, \"tags\": [\"algorithm\"]}"));
    }

    @Test
    @Order(1)
    void startRestoresFilterAndSort() {
        // The title order puts Binary search before Quick sort; Bubble and Hello world are
        // filtered out.
        waitUntil("the saved filter and order are applied",
                  () -> listed().equals(List.of("Binary search", "Quick sort")));
        ComboBox<?> sort = node("#comparatorMenu");
        assertEquals(ComparatorType.TITLE_COMPARATOR, fx(() -> sort.getValue()));
        ComboBox<?> language = node("#filterContainer #languageSelection");
        // The test expects language 10 to show as Java in the selection.
        assertEquals("Java", fx(() -> language.getValue().toString()));
        // The "filled" style class on the filter button marks that a filter is active.
        assertTrue(fx(() -> node("#filterButton").getStyleClass().contains("filled")));
    }

    @Test
    @Order(2)
    void exitSavesTheChosenFilterAndDropsTheSortOnceItsOptionIsOff() throws Exception {
        ComboBox<Object> language = node("#filterContainer #languageSelection");
        // Switching the language to Python leaves only Bubble, which still needs the unchanged
        // "algorithm" tag to pass.
        fx(() -> language.getSelectionModel().select(language.getItems().stream()
                .filter(item -> item.toString().equals("Python")).findFirst().orElseThrow()));
        assertEquals(List.of("Bubble"), listed());
        ComboBox<ComparatorType> sort = node("#comparatorMenu");
        // The sort is changed before its option is switched off, so the test checks that
        // sort.settings is dropped rather than saved with the new value.
        fx(() -> sort.getSelectionModel().select(ComparatorType.CREATION_TIME_COMPARATOR));
        Settings.SAVE_SORT_SETTINGS.setValue(false);

        // the close request lets the program exit, whereupon FxApplication.stop shuts it down
        fx(() -> mainWindow().fireEvent(new WindowEvent(mainWindow(), WindowEvent.WINDOW_CLOSE_REQUEST)));
        // Called directly, so the file read below reflects a completed shutdown.
        instance(ShutdownService.class).shutDown();

        Properties saved = new Properties();
        try (Reader reader = Files.newBufferedReader(DATA.resolve("configuration/settings.properties"))) {
            saved.load(reader);
        }
        // similar compares JSON content regardless of key order; the saved filter keeps the tag
        // and now has language 18. The supplier prints all saved properties when an assertion
        // fails.
        assertTrue(new JSONObject("{\"language\": 18, \"tags\": [\"algorithm\"]}")
                .similar(new JSONObject(saved.getProperty("filter.settings"))), saved::toString);
        assertFalse(saved.containsKey("sort.settings"), saved::toString);
    }

    private static List<String> listed() {
        // The titles are read in the list's current order on the FX thread, so they reflect the
        // applied filter and sort.
        ListView<Snippet> list = node("#listView");
        return fx(() -> list.getItems().stream().map(Snippet::getTitle).toList());
    }
}

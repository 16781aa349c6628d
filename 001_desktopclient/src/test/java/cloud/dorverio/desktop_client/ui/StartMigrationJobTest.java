/*
 * Builds the legacy snippet tree and a configuration file under a fresh temporary root, points the
 * client at it through a system property and starts it offline. The test then waits until both
 * snippets are listed. It reads the migrated JSON files by title to check the language, the
 * fields, the author and whether a modification time is kept. Last it checks the copied
 * configuration, the backup tree, and that the old data folder is gone.
 */
package cloud.dorverio.desktop_client.ui;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.scene.control.ListView;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * A start finding the legacy {@code data/snippets/<language>/<id>/{meta,content}} tree in
 * the installation folder writes its snippets in the current format, lists them, copies the
 * configuration and keeps the old tree as {@code data_backup}.
 */
class StartMigrationJobTest {

    @Test
    void startMigratesLegacySnippets() throws Exception {
        // A fresh temporary folder, so no earlier run's data or backup can be found there.
        Path root = Files.createTempDirectory("codestore-root");
        // The folder names give the language and the id; meta holds title, epoch-millisecond times
        // and tags, content holds description and code. Here modified differs from created, so a
        // modification time must be kept.
        writeLegacy(root.resolve("data/snippets/java/1234"),
                "{\"title\": \"Legacy sort\", \"created\": 1500000000000, \"modified\": 1500000001000, \"tags\": [\"sort\"]}",
                "{\"description\": \"Sorts a list\", \"code\": \"Collections.sort(list);\"}");
        // ids of old versions were negative numbers, authors plain names, and modified == created meant unmodified
        writeLegacy(root.resolve("data/snippets/python/-42"),
                "{\"title\": \"Old parser\", \"created\": 1400000000000, \"modified\": 1400000000000, \"author\": \"bob\"}",
                "{\"code\": \"def parse(s): pass\"}");
        // A configuration file that the migration must copy into the current data folder
        // unchanged.
        Files.writeString(Files.createDirectories(root.resolve("data/configuration")).resolve("legacy.properties"), "a=b");
        // Set before the start so that the client looks for its installation folder under the
        // temporary root.
        System.setProperty("codestore.root", root.toString());

        startOffline();

        ListView<Snippet> list = node("#listView");
        // The migrated snippets are listed some time after start, so the test waits for exactly
        // two.
        waitUntil("the migrated snippets are listed", () -> list.getItems().size() == 2);

        Map<String, JSONObject> migrated;
        // Files.list is closed by try-with-resources; the map by title would throw if two files
        // had the same title.
        try (var files = Files.list(DATA.resolve("snippets"))) {
            migrated = files.map(file -> new JSONObject(read(file)))
                    .collect(Collectors.toMap(json -> json.getString("title"), Function.identity()));
        }
        JSONObject sort = migrated.get("Legacy sort");
        // The "java" folder becomes language 10, and below the "python" folder becomes 18.
        assertEquals(10, sort.getInt("language"));
        assertEquals("Sorts a list", sort.getString("description"));
        assertEquals("Collections.sort(list);", sort.getString("code"));
        assertEquals("sort", sort.getJSONArray("tags").getString(0));
        assertTrue(sort.has("modified"));
        JSONObject parser = migrated.get("Old parser");
        assertEquals(18, parser.getInt("language"));
        // The plain author name "bob" becomes an author object with that name.
        assertEquals("bob", parser.getJSONObject("author").getString("name"));
        // Its created and modified times were equal, so no modification time is written.
        assertFalse(parser.has("modified"));

        assertEquals("a=b", read(DATA.resolve("configuration/legacy.properties")));
        // The old tree is kept under data_backup with its snippet folders.
        assertTrue(Files.isDirectory(root.resolve("data_backup/snippets/java/1234")));
        assertFalse(Files.exists(root.resolve("data")));
    }

    /**
     * Creates one legacy snippet folder holding its meta and content files.
     */
    private static void writeLegacy(Path snippet, String meta, String content) throws Exception {
        Files.createDirectories(snippet);
        Files.writeString(snippet.resolve("meta"), meta);
        Files.writeString(snippet.resolve("content"), content);
    }
}

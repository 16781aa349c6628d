/*
 * Runs ordered tests against the running client with its on-disk snippet files. The first creates
 * a snippet through the UI, including two refused saves. The second shows a pre-stored snippet
 * with links, highlighting, tags, times and author. The third edits, cancels and deletes the
 * snippet the first one created. The client starts once for the class, so the third test depends
 * on the first, and the JSON file under the snippets folder is the proof of each save or deletion.
 */
package cloud.dorverio.desktop_client.ui;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.dorverio.desktop_client.RunningApp;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.shared.snippet.Language;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.FlowPane;
import javafx.scene.text.Text;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import netscape.javascript.JSObject;

import org.fxmisc.richtext.GenericStyledArea;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Create, show, edit, cancel and delete snippets. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SnippetJobTest {

    /**
     * Stores a snippet that has a description link, two tags, a modification time and an author,
     * for the show test.
     */
    @BeforeAll
    static void startWithSharedSnippet() throws Exception {
        Files.createDirectories(DATA.resolve("snippets"));
        Files.writeString(DATA.resolve("snippets/0b1c2d3e-4f50-4617-8283-949596979899.json"), new JSONObject()
                .put("language", Language.PYTHON.getId()).put("title", "Shared parser")
                .put("description", "Parses [the format](https://example.org/format) well")
                .put("code", "def parse(s):\n    return s").put("tags", List.of("parse", "python"))
                .put("created", "2021-03-04T05:06:07Z").put("modified", "2021-04-05T06:07:08Z")
                .put("author", new JSONObject().put("id", 7).put("name", "alice")).toString());
        startOffline();
        // Waits for the editor page because the later editor calls run script in it.
        waitUntil("the editor page is loaded", () -> browser().getEngine().getLoadWorker().getState()
                == Worker.State.SUCCEEDED);
    }

    @Test
    @Order(1)
    void createSnippet() {
        click(mainWindow(), MESSAGES.getString("selection.new"));
        waitUntil("the new snippet is editable", () -> title().isEditable());

        press(KeyCode.S, true, false, false);
        // An empty title is refused first, before any code has been entered.
        assertInvalid("error.invalidSnippet.noTitle");

        fx(() -> title().setText("Quick sort"));
        press(KeyCode.S, true, false, false);
        // With a title but no code, the code check is the next to fail.
        assertInvalid("error.invalidSnippet.noCode");

        press(KeyCode.ESCAPE, false, false, false);
        // Escape discards the unsaved new snippet and turns the form read-only again.
        waitUntil("the new snippet is discarded", () -> !title().isEditable());

        press(KeyCode.N, true, false, false);
        // An empty title shows that the form was started fresh and that nothing was kept from the
        // discarded draft.
        waitUntil("the new snippet is editable", () -> title().isEditable() && title().getText().isEmpty());
        fx(() -> {
            title().setText("Quick sort");
            description().replaceText("Sorts in place, see https://example.org/sort");
            // Sets the editor's content through its script object, as a user typing into it would.
            editor().call("setValue", "void sort(int[] a) {}");
            RunningApp.<ComboBox<Language>>node(".io #languageSelection").setValue(Language.JAVA);
            TextField tag = lastTagField();
            tag.setText("sort");
            // The action event commits "sort" as a tag, which adds a new empty field; that field
            // is the one filled next.
            tag.fireEvent(new ActionEvent());
            // "java" is typed but never committed, yet it is stored with the save.
            lastTagField().setText("java");
            // Fired once from unchecked, so the snippet becomes public.
            RunningApp.<CheckBox>node("#publicCheckBox").fire();
        });
        press(KeyCode.S, true, false, false);

        // The save finishes after the key press returns, so the test polls the list for the new
        // title.
        waitUntil("the snippet is listed", () -> listed("Quick sort") != null);
        Snippet created = fx(() -> listed("Quick sort"));
        // The stored file is named after the snippet's id and holds the fields checked below.
        JSONObject stored = new JSONObject(read(DATA.resolve("snippets/" + created.getId() + ".json")));
        assertEquals(Language.JAVA.getId(), stored.getInt("language"));
        assertEquals("Sorts in place, see https://example.org/sort", stored.getString("description"));
        assertEquals("void sort(int[] a) {}", stored.getString("code"));
        assertEquals(List.of("sort", "java"), stored.getJSONArray("tags").toList());
        assertTrue(stored.getBoolean("public"));
        // A successful save leaves the form read-only.
        assertFalse(fx(() -> title().isEditable()));
    }

    @Test
    @Order(2)
    void showSnippet() {
        fx(() -> list().getSelectionModel().select(listed("Shared parser")));

        waitUntil("the snippet is shown", () -> title().getText().equals("Shared parser"));
        fx(() -> {
            // The Markdown link is shown by its text alone, with brackets and address removed.
            assertEquals("Parses the format well", description().getText());
            // The link text is a separate node with the snippetLink style class.
            assertEquals(List.of("the format"), description().lookupAll(".snippetLink").stream()
                    .map(node -> ((Text) node).getText()).toList());
            assertEquals("def parse(s):\n    return s", editor().call("getValue"));
            // highlighted: the Python mode reads "def" as a keyword
            assertEquals("keyword", browser().getEngine().executeScript("editor.getTokenTypeAt({line: 0, ch: 1})"));
            // Labels inside tag items that have empty text are filtered out, so only the two tag
            // names are compared.
            assertEquals(List.of("parse", "python"), RunningApp.<FlowPane>node(".io #tagPane").lookupAll(".tag-item .label")
                    .stream().map(node -> ((Label) node).getText()).filter(text -> !text.isEmpty()).toList());
            assertFalse(RunningApp.<Label>node("#creationTime").getText().isEmpty());
            // Visible because the stored snippet has a modification time.
            assertTrue(RunningApp.<Label>node("#modificationTime").isVisible());
            assertEquals("alice", RunningApp.<Label>node("#userName").getText());
            // The author name is shown and visible because the stored snippet has an author.
            assertTrue(RunningApp.<Label>node("#userName").isVisible());
        });
    }

    @Test
    @Order(3)
    void editCancelAndDeleteSnippet() {
        // Works on the snippet stored by the first test.
        fx(() -> list().getSelectionModel().select(listed("Quick sort")));
        waitUntil("the snippet is shown", () -> title().getText().equals("Quick sort"));
        // The id is read while the old title still finds the snippet; after the rename the file is
        // reached through the id alone.
        String id = fx(() -> listed("Quick sort").getId());
        Path file = DATA.resolve("snippets/" + id + ".json");

        press(KeyCode.E, true, false, false);
        waitUntil("the snippet is editable", () -> title().isEditable());
        fx(() -> title().setText("Merge sort"));
        press(KeyCode.S, true, false, false);
        // Waits for both the form to turn read-only and the list to show the new title.
        waitUntil("the edit is saved", () -> !title().isEditable() && listed("Merge sort") != null);
        String saved = read(file);
        assertEquals("Merge sort", new JSONObject(saved).getString("title"));
        // The edit writes a modification time to the file.
        assertTrue(new JSONObject(saved).has("modified"));

        press(KeyCode.E, true, false, false);
        waitUntil("the snippet is editable", () -> title().isEditable());
        fx(() -> title().setText("Bubble sort"));
        press(KeyCode.ESCAPE, false, false, false);
        waitUntil("the edit is discarded", () -> !title().isEditable());
        assertEquals("Merge sort", fx(() -> title().getText()));
        // Cancelling restores the title and leaves the file exactly as the last save wrote it.
        assertEquals(saved, read(file));

        press(KeyCode.D, true, false, false);
        Stage confirm = window(MESSAGES.getString("dialog.confirm.remove.title"));
        click(confirm, MESSAGES.getString("dialog.button.yes"));
        waitUntil("the snippet is deleted", () -> listed("Merge sort") == null);
        // Deletion removes the JSON file as well as the list entry.
        assertFalse(Files.exists(file));
    }

    /**
     * Checks that the error dialog shows the message for the given key, then closes it and waits,
     * so the next key press reaches the main window.
     */
    private static void assertInvalid(String messageKey) {
        Stage dialog = window(MESSAGES.getString("dialog.error.title"));
        assertEquals(MESSAGES.getString(messageKey), fx(() -> ((Text) node(dialog, "#detailedMessageText")).getText()));
        click(dialog, MESSAGES.getString("dialog.error.close"));
        waitUntil("the error dialog is closed", () -> !dialog.isShowing());
    }

    private static TextField title() {
        return RunningApp.node("#snippetTitle");
    }

    private static GenericStyledArea<?, ?, ?> description() {
        return RunningApp.node(".descriptionTextArea");
    }

    private static WebView browser() {
        return RunningApp.node("#browser");
    }

    /** The CodeMirror instance of the editor page. */
    private static JSObject editor() {
        // Reads the page's global "editor" variable; calls on the returned object run its methods
        // inside the page.
        return (JSObject) browser().getEngine().executeScript("editor");
    }

    private static TextField lastTagField() {
        // The last text field of the form's tag pane is the empty one for the next tag.
        List<Node> fields = List.copyOf(RunningApp.<FlowPane>node(".io #tagPane").lookupAll(".text-field"));
        return (TextField) fields.get(fields.size() - 1);
    }

    private static ListView<Snippet> list() {
        return RunningApp.node("#listView");
    }

    /**
     * Returns null when no listed snippet has the title, which the wait conditions test for.
     */
    private static Snippet listed(String title) {
        return list().getItems().stream().filter(snippet -> snippet.getTitle().equals(title)).findFirst().orElse(null);
    }
}

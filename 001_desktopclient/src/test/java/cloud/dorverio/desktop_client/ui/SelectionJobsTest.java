/*
 * Drives the running client through three ordered tests over three fixed stored snippets: search
 * as you type with best-hit selection, filters and sort orders, and back and forward history. The
 * application starts once for the class, so every test inherits the state the one before left
 * behind. Each test therefore ends with no search term or filter set and all three snippets
 * listed. Helpers find controls by CSS lookup and poll until the list or the shown title has
 * changed before asserting.
 */
package cloud.dorverio.desktop_client.ui;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.dorverio.desktop_client.core.filter.FilterSettings.Visibility;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.sort.ComparatorFactory.ComparatorType;
import cloud.dorverio.desktop_client.ui.filter.FilterModel;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Search as you type, filter and sort the list, history back and forward. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SelectionJobsTest {

    /**
     * Titles of the three fixture snippets, compared against list order and against the shown
     * title.
     */
    private static final String QUICK = "Quick sort", BUBBLE = "Bubble", HELLO = "Hello world";

    /**
     * Writes the fixture files before the application starts, so the snippets are there when the
     * stored snippets are listed at startup.
     */
    @BeforeAll
    static void startWithSnippets() throws Exception {
        Path snippets = Files.createDirectories(DATA.resolve("snippets"));
        // Quick sort has "sort" in both its title and its code, is public, has the capitalized tag
        // "Algorithm" and the oldest creation time.
        Files.writeString(snippets.resolve("a0000000-0000-4000-8000-000000000001.json"), """
                {"language": 10, "title": "Quick sort", "code": "void sort(int[] values) {}",
                 "tags": ["Algorithm"], "public": true, "created": "2024-01-01T10:00:00Z"}""");
        // Bubble has "sort" only in its code, no "public" key, lower-case tags and the only
        // modification time, so it leads the modified-time order.
        Files.writeString(snippets.resolve("a0000000-0000-4000-8000-000000000002.json"), """
                {"language": 18, "title": "Bubble", "code": "def sort(items): pass", "tags": ["algorithm", "python"],
                 "created": "2024-02-01T10:00:00Z", "modified": "2024-03-05T10:00:00Z"}""");
        // Hello world is public and created last, and it is the only snippet with an author, which
        // the author quick filter needs.
        Files.writeString(snippets.resolve("a0000000-0000-4000-8000-000000000003.json"), """
                {"language": 10, "title": "Hello world", "code": "System.out.println(1);", "tags": ["demo"],
                 "public": true, "created": "2024-03-01T10:00:00Z", "author": {"id": 7, "name": "alice"}}""");
        startOffline();
        // Listing happens after the start returns, so the class waits until all three snippets are
        // there; every test relies on that count.
        waitUntil("the snippets are listed", () -> listed().size() == 3);
    }

    @Test
    @Order(1)
    void searchAsYouTypeSelectsTheBestHit() {
        TextField search = node("#searchInput");
        // The upper-case term still finds both "sort" snippets, so matching ignores case; Hello
        // world has no "sort" and drops out.
        fx(() -> search.setText("SORT"));
        // the title match ranks above the code match, although the latter is newer
        assertEquals(List.of(QUICK, BUBBLE), listed());
        // The best hit is selected some time after typing, so the test polls the title field
        // instead of asserting at once.
        waitUntil("the best hit is shown", () -> QUICK.equals(shown()));
        assertEquals(QUICK, fx(() -> list().getSelectionModel().getSelectedItem().getTitle()));

        // with the option off, typing only narrows the list
        Settings.SELECT_BEST_SEARCH_RESULT.setValue(false);
        // "hello" matches only Hello world, but with the option off it must not be selected.
        fx(() -> search.setText("hello"));
        assertEquals(List.of(HELLO), listed());
        // Waits long enough for a delayed selection to have happened, so the next assertion shows
        // that none took place and Quick sort is still shown, although it is no longer listed.
        sleep(1000);
        assertEquals(QUICK, shown());
        // The option is a shared setting, so it is turned back on for the later tests.
        Settings.SELECT_BEST_SEARCH_RESULT.setValue(true);

        fx(() -> search.requestFocus());
        // Escape only clears the search while the search field has focus, which the line before
        // requests.
        press(KeyCode.ESCAPE, false, false, false);
        waitUntil("the search is cleared", () -> listed().size() == 3);
    }

    @Test
    @Order(2)
    void filterAndSort() {
        // quick filters: the author of the shown snippet, first thing after the start
        select(HELLO);
        // Clicking the author name in the details panel filters the list by that author, and only
        // Hello world has one.
        clickLabel(node("#detailsPanel"), "alice");
        assertEquals(List.of(HELLO), listed());
        clearFilters();

        // Opens the filter pane through the button found by its localized text; the language and
        // tag fields below live inside it.
        click(mainWindow(), UiMessages.MESSAGES.getString("selection.filter"));
        ComboBox<Object> languages = node("#filterContainer #languageSelection");
        // Items are matched by their text, because the combo box is typed as Object and only its
        // display text "Python" is known here.
        fx(() -> languages.getSelectionModel().select(languages.getItems().stream()
                .filter(item -> item.toString().equals("Python")).findFirst().orElseThrow()));
        assertEquals(List.of(BUBBLE), listed());
        clearFilters();

        TextField tag = node("#filterContainer #tagPane .text-field");
        // The tag is typed in upper case and matches both "Algorithm" and "algorithm", so tag
        // filtering ignores case.
        fx(() -> tag.setText("ALGORITHM"));
        assertEquals(List.of(BUBBLE, QUICK), listed());
        ComboBox<Visibility> visibility = node("#visibilityDropdown");
        fx(() -> visibility.getSelectionModel().select(Visibility.PUBLIC));
        // Bubble has no "public" key and drops out, leaving only Quick sort, which is both tagged
        // and public.
        assertEquals(List.of(QUICK), listed());
        clearFilters();

        // tags set and one removed by the program, then one removed with its button: an unfinished tag stays
        FilterModel filter = instance(FilterModel.class);
        fx(() -> filter.tagProperty().setAll("algorithm", "python", "demo"));
        fx(() -> filter.tagProperty().remove("demo"));
        // After the removal, the two remaining tags are followed by an empty field for typing a
        // new tag.
        assertEquals(List.of("algorithm", "python", ""), tags());
        fx(() -> tagField("").setText("x y"));
        // Clicks the remove button next to the "python" field, found through that field's parent.
        mouseClick(fx(() -> tagField("python").getParent().lookup(".button")));
        // The uncommitted text "x y" survives the rebuild, and a new empty field follows it.
        assertEquals(List.of("algorithm", "x y", ""), tags());
        // Only "algorithm" filters now, matching both Bubble and Quick sort; the uncommitted "x y"
        // has no effect.
        assertEquals(List.of(BUBBLE, QUICK), listed());
        clearFilters();

        // quick filters: a tag of the shown snippet, its language
        select(QUICK);
        // The tag labels are clicked in the details panel of Quick sort, and case is again
        // ignored, so Bubble is listed as well.
        clickLabel(node("#detailsPanel"), "Algorithm");
        assertEquals(List.of(BUBBLE, QUICK), listed());
        Button language = node("#languageQuickfilter");
        // Adds the language of the shown Quick sort. Bubble has another language and drops out;
        // Hello world shares the language but lacks the tag.
        fx(language::fire);
        assertEquals(List.of(QUICK), listed());
        clearFilters();

        ComboBox<ComparatorType> sort = node("#comparatorMenu");
        fx(() -> sort.getSelectionModel().select(ComparatorType.TITLE_COMPARATOR));
        // By title: Bubble, Hello world, Quick sort.
        assertEquals(List.of(BUBBLE, HELLO, QUICK), listed());
        fx(() -> sort.getSelectionModel().select(ComparatorType.MODIFIED_TIME_COMPARATOR));
        // Only Bubble has a modification time, so only its first place is fixed; the order of the
        // other two is left open.
        assertEquals(BUBBLE, listed().get(0));
        fx(() -> sort.getSelectionModel().select(ComparatorType.CREATION_TIME_COMPARATOR));
        // Newest creation first: Hello world in March, Bubble in February, Quick sort in January.
        assertEquals(List.of(HELLO, BUBBLE, QUICK), listed());

        // relevance is chosen while a search term is set, and the former order comes back after it
        TextField search = node("#searchInput");
        fx(() -> search.setText("sort"));
        // Typing a term switches the sort menu itself to relevance.
        assertEquals(ComparatorType.RELEVANCE_COMPARATOR, fx(() -> sort.getValue()));
        waitUntil("the best hit is shown", () -> QUICK.equals(shown()));
        fx(search::clear);
        // Clearing the term restores the order chosen before the search, here creation time.
        assertEquals(ComparatorType.CREATION_TIME_COMPARATOR, fx(() -> sort.getValue()));
        assertEquals(List.of(HELLO, BUBBLE, QUICK), listed());
    }

    /**
     * Builds the history Bubble, Quick sort, Hello world by selecting them in turn, then walks it
     * with the arrow-key shortcut.
     */
    @Test
    @Order(3)
    void historyBackAndForward() {
        select(BUBBLE);
        select(QUICK);
        select(HELLO);

        press(KeyCode.LEFT, false, false, true);
        waitUntil("the previous snippet is shown", () -> QUICK.equals(shown()));
        press(KeyCode.LEFT, false, false, true);
        waitUntil("the one before is shown", () -> BUBBLE.equals(shown()));
        // Going back also moves the list selection, not only the details.
        assertEquals(BUBBLE, fx(() -> list().getSelectionModel().getSelectedItem().getTitle()));
        press(KeyCode.RIGHT, false, false, true);
        waitUntil("the next snippet is shown", () -> QUICK.equals(shown()));

        // a new selection drops the entries ahead
        select(BUBBLE);
        Button next = node("#nextSnippetButton");
        // History is now Bubble, Quick sort, Bubble: the forward entry Hello world is gone and the
        // new entry is the last one, so "next" is disabled.
        assertTrue(fx(() -> next.isDisabled()));
        press(KeyCode.LEFT, false, false, true);
        waitUntil("the snippet before the new one is shown", () -> QUICK.equals(shown()));
        press(KeyCode.LEFT, false, false, true);
        waitUntil("the snippet before is shown", () -> BUBBLE.equals(shown()));

        // deleting the shown snippet shows the entry left in its place, and none is ahead of it
        press(KeyCode.D, true, false, false);
        // The delete shortcut opens a confirmation dialog; it is answered by clicking its
        // localized "yes" button.
        click(window(UiMessages.MESSAGES.getString("dialog.confirm.remove.title")),
              UiMessages.MESSAGES.getString("dialog.button.yes"));
        // With the shown Bubble deleted, its history entries go too, and the remaining Quick sort
        // is shown with nothing ahead of it.
        waitUntil("the remaining entry is shown", () -> QUICK.equals(shown()));
        assertTrue(fx(() -> next.isDisabled()));
    }

    private static ListView<Snippet> list() {
        return node("#listView");
    }

    /**
     * Titles in the list's current displayed order, so assertions check both the filtering and the
     * sorting.
     */
    private static List<String> listed() {
        return fx(() -> list().getItems().stream().map(Snippet::getTitle).toList());
    }

    /**
     * The title field of the details view, used throughout as the measure of which snippet is
     * shown.
     */
    private static String shown() {
        TextField title = node("#snippetTitle");
        return fx(() -> title.getText());
    }

    /**
     * Throws if no listed snippet has the title, then waits until the details have caught up with
     * the selection.
     */
    private static void select(String title) {
        fx(() -> list().getSelectionModel().select(list().getItems().stream()
                .filter(snippet -> snippet.getTitle().equals(title)).findFirst().orElseThrow()));
        waitUntil(title + " is shown", () -> title.equals(shown()));
    }

    /**
     * Waits for all three snippets again, which holds only while no search term is set.
     */
    private static void clearFilters() {
        click(mainWindow(), UiMessages.MESSAGES.getString("filter.clear"));
        waitUntil("the filters are cleared", () -> listed().size() == 3);
    }

    /**
     * Texts of every tag field in the filter pane, including the trailing empty one.
     */
    private static List<String> tags() {
        return fx(() -> node("#filterContainer #tagPane").lookupAll(".text-field").stream()
                .map(field -> ((TextField) field).getText()).toList());
    }

    /**
     * First tag field whose text equals the given one exactly; throws if there is none.
     */
    private static TextField tagField(String text) {
        return fx(() -> node("#filterContainer #tagPane").lookupAll(".text-field").stream().map(TextField.class::cast)
                .filter(field -> text.equals(field.getText())).findFirst().orElseThrow());
    }

    private static void clickLabel(Node parent, String text) {
        // Throws when no label in the given subtree has exactly this text.
        mouseClick(fx(() -> parent.lookupAll(".label").stream().map(Label.class::cast)
                .filter(node -> text.equals(node.getText())).findFirst().orElseThrow()));
    }

    private static void mouseClick(Node node) {
        // A primary-button single click with no modifier keys, marked as synthesized and fired
        // straight at the node, so no screen position or hit test is involved.
        fx(() -> Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null)));
    }
}

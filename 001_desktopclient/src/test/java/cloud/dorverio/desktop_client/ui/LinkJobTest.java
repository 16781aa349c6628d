/*
 * Exercises description links, the link dialog, copy actions, notifications and error dialogs in
 * an offline app. The setup writes Alpha, whose description holds a link to Beta, a web link and a
 * link to an id that has no file, and Beta, whose description is plain text. The tests run in
 * order and share state: the second rewrites Beta's description, and the later ones still need
 * Alpha. The helpers find nodes by style class or id and run UI work on the FX thread through fx
 * and later.
 */
package cloud.dorverio.desktop_client.ui;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.dorverio.desktop_client.core.error.FatalErrorException;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.ui.notification.Notification;
import cloud.dorverio.desktop_client.ui.notification.NotificationDuration;
import cloud.dorverio.desktop_client.ui.notification.NotificationType;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.fxmisc.richtext.GenericStyledArea;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Links in the description, copying the code and the public link, and the error dialogs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LinkJobTest {

    private static final String ALPHA = "aaaaaaaa-0000-0000-0000-000000000001";
    private static final String BETA = "bbbbbbbb-0000-0000-0000-000000000002";
    /**
     * No file is written for GONE, so following a link to it fails to read the snippet.
     */
    private static final String GONE = "cccccccc-0000-0000-0000-000000000003";

    @BeforeAll
    static void startWithLinkedSnippets() throws Exception {
        Path snippets = Files.createDirectories(DATA.resolve("snippets"));
        // Links use [label](target) form; codestore:snippets/<id> targets snippets, and a plain
        // URL stays in the text as a web link.
        Files.writeString(snippets.resolve(ALPHA + ".json"), new JSONObject()
                .put("language", 18).put("title", "Alpha").put("code", "print('alpha')").put("public", true)
                .put("description", "See [Beta](codestore:snippets/" + BETA + "), https://example.org/docs"
                        + " and [gone](codestore:snippets/" + GONE + ")").toString());
        Files.writeString(snippets.resolve(BETA + ".json"), new JSONObject()
                .put("language", 0).put("title", "Beta").put("code", "beta").put("description", "Read more").toString());
        startOffline();
    }

    @Test
    @Order(1)
    void followLinks() {
        select("Alpha");
        clickLink("Beta");
        waitUntil("Beta is shown", () -> "Beta".equals(title()));

        select("Alpha");
        clickLink("https://example.org/docs");
        // The test sees the web link's opening only through BROWSER_LOG, so it polls until the
        // file exists and holds the URL.
        waitUntil("the browser opens the web link", () -> Files.exists(BROWSER_LOG)
                && read(BROWSER_LOG).contains("https://example.org/docs"));

        // A failing action: the linked snippet is gone.
        clickLink("gone");
        Stage error = window(MESSAGES.getString("dialog.error.title"));
        assertTrue(texts(error).contains(MESSAGES.getString("error.crud.readSnippet.deleted")));
        click(error, MESSAGES.getString("dialog.error.close"));
        waitUntil("the error dialog is closed", () -> !error.isShowing());
        // After the failed read, Alpha is still the shown snippet.
        assertEquals("Alpha", title());
    }

    @Test
    @Order(2)
    void insertWebAndSnippetLinks() {
        select("Beta");
        // Ctrl+E puts the selected snippet into edit mode, which the wait on isEditable confirms.
        press(KeyCode.E, true, false, false);
        GenericStyledArea<?, ?, ?> description = node(".descriptionTextArea");
        waitUntil("Beta is editable", description::isEditable);

        // In "Read more", characters 5 to 8 are "more", which becomes the label of the web link.
        fx(() -> description.selectRange(5, 9));
        click(mainWindow(), MESSAGES.getString("io.insertLink"));
        Stage dialog = window(MESSAGES.getString("dialog.snippetLink.title"));
        fx(() -> ((RadioButton) node(dialog, "#webLinkRadioButton")).fire());
        fx(() -> ((TextField) node(dialog, "#urlInputField")).setText("https://example.org/more"));
        click(dialog, MESSAGES.getString("dialog.button.ok"));
        waitUntil("the link dialog is closed", () -> !dialog.isShowing());

        // An empty selection at the end places the snippet link after the web link; the expected
        // text shows that the snippet title becomes the label.
        fx(() -> description.selectRange(description.getLength(), description.getLength()));
        click(mainWindow(), MESSAGES.getString("io.insertLink"));
        Stage snippetDialog = window(MESSAGES.getString("dialog.snippetLink.title"));
        ListView<Snippet> found = node(snippetDialog, "#snippetList");
        fx(() -> ((TextField) node(snippetDialog, "#searchField")).setText("Alpha"));
        // The search narrows the dialog's list to exactly Alpha before it is selected.
        waitUntil("the search finds Alpha", () -> found.getItems().size() == 1);
        fx(() -> found.getSelectionModel().select(0));
        click(snippetDialog, MESSAGES.getString("dialog.button.ok"));
        waitUntil("the link dialog is closed", () -> !snippetDialog.isShowing());

        // The web link wraps the selected word, and the snippet link follows it directly with no
        // space.
        saveBeta(description, "Read [more](https://example.org/more)[Alpha](codestore:snippets/" + ALPHA + ")");

        // A click on a stored link while editing edits it.
        press(KeyCode.E, true, false, false);
        waitUntil("Beta is editable", description::isEditable);
        // While editing, a click on the stored link opens the dialog for that link; only the label
        // is changed, and the target stays.
        clickLink("more");
        Stage editDialog = window(MESSAGES.getString("dialog.snippetLink.title"));
        fx(() -> ((TextField) node(editDialog, "#labelInputField")).setText("much more"));
        click(editDialog, MESSAGES.getString("dialog.button.ok"));
        waitUntil("the link dialog is closed", () -> !editDialog.isShowing());
        saveBeta(description, "Read [much more](https://example.org/more)[Alpha](codestore:snippets/" + ALPHA + ")");
        // Once saved, the new snippet link navigates like the one written in the setup.
        clickLink("Alpha");
        waitUntil("the new snippet link selects Alpha", () -> "Alpha".equals(title()));
    }

    @Test
    @Order(3)
    void copyCodeAndPublicLink() {
        select("Alpha");
        click(mainWindow(), MESSAGES.getString("io.copyCode"));
        // Polled until the clipboard holds Alpha's code.
        waitUntil("the code is copied", () -> "print('alpha')".equals(Clipboard.getSystemClipboard().getString()));
        waitUntilNotified(MESSAGES.getString("notification.codeCopiedToClipboard"));

        // Ctrl+L copies the public link, which the test expects to be the public-snippets path
        // followed by Alpha's id.
        press(KeyCode.L, true, false, false);
        waitUntil("the public link is copied", () -> ("http://127.0.0.1:9/public-snippets/" + ALPHA)
                .equals(Clipboard.getSystemClipboard().getString()));
        waitUntilNotified(MESSAGES.getString("notification.linkCopiedToClipboard"));

        // a warning shown while the copy notification still grows stays past the copy's 3 seconds
        fx(Controller.HIDE_NOTIFICATION::trigger);
        waitUntil("the notification is hidden", () -> !notified(MESSAGES.getString("notification.linkCopiedToClipboard")));
        click(mainWindow(), MESSAGES.getString("io.copyCode"));
        // later queues the warning behind the copy's notification. Its INFINITE duration must
        // outlast the copy's 3 seconds, so after 3.5 s the warning must still show.
        later(() -> Controller.SHOW_NOTIFICATION.trigger(new Notification(NotificationType.WARNING, "Not synchronized"),
                                                         NotificationDuration.INFINITE));
        waitUntilNotified("Not synchronized");
        sleep(3500);
        assertTrue(notified("Not synchronized"));
    }

    @Test
    @Order(4)
    void uncaughtErrorShowsUnexpectedErrorDialog() {
        // The exception is thrown inside an FX task, so it reaches the uncaught-error handling,
        // which opens the dialog with the message.
        later(() -> {
            throw new IllegalStateException("Something broke");
        });
        Stage dialog = window(MESSAGES.getString("dialog.error.title"));
        assertTrue(texts(dialog).contains(MESSAGES.getString("dialog.error.unexpected")));
        assertTrue(texts(dialog).contains("Something broke"));
        click(dialog, MESSAGES.getString("dialog.error.close"));
        waitUntil("the dialog is closed", () -> !dialog.isShowing());

        // the fatal error dialog closes by the keyboard: Enter pressed and released
        later(() -> {
            throw new FatalErrorException("Something fatal", null, false);
        });
        // This dialog's title is a fixed string rather than a bundle entry.
        Stage fatal = window("FATAL ERROR");
        // Closing the window by the keyboard needs both the press and the release of Enter.
        pressAndRelease(fatal.getScene(), KeyCode.ENTER);
        waitUntil("the fatal error dialog is closed", () -> !fatal.isShowing());
    }

    /** Saves Beta with Ctrl+S and checks the description in its file. */
    private static void saveBeta(GenericStyledArea<?, ?, ?> description, String expected) {
        // Saving ends edit mode, so waiting until the area is no longer editable waits for the
        // save before the file is read.
        press(KeyCode.S, true, false, false);
        waitUntil("Beta is saved", () -> !description.isEditable());
        assertEquals(expected, new JSONObject(read(DATA.resolve("snippets/" + BETA + ".json"))).getString("description"));
    }

    private static void select(String title) {
        ListView<Snippet> list = node("#listView");
        // orElseThrow fails at once when no listed snippet has that title; the wait then lets the
        // title field catch up with the selection.
        fx(() -> list.getSelectionModel().select(list.getItems().stream()
                .filter(snippet -> title.equals(snippet.getTitle())).findFirst().orElseThrow()));
        waitUntil(title + " is shown", () -> title.equals(title()));
    }

    private static String title() {
        return ((TextField) node("#snippetTitle")).getText();
    }

    /** Clicks the link of the description that shows this label. */
    private static void clickLink(String label) {
        // The whole scene is searched, and the first link whose Text shows the label is used; no
        // match fails with an AssertionError.
        Node link = fx(() -> mainWindow().getScene().getRoot().lookupAll(".snippetLink").stream()
                .filter(node -> label.equals(((Text) node).getText())).findFirst()
                .orElseThrow(() -> new AssertionError("No link " + label)));
        // Later: while editing, the click opens the modal link dialog.
        later(() -> Event.fireEvent(link, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, false, false, false, false, false, true, null)));
    }

    private static String texts(Stage window) {
        // Joins the text of every Text node in the window into one list string, so callers can
        // check for a substring.
        return fx(() -> window.getScene().getRoot().lookupAll("Text").stream()
                .map(node -> ((Text) node).getText()).toList().toString());
    }

    private static void waitUntilNotified(String message) {
        waitUntil("the notification shows '" + message + "'", () -> notified(message));
    }

    private static boolean notified(String message) {
        // A width above 0 counts only notifications that have been laid out; the message label
        // must match exactly.
        return fx(() -> mainWindow().getScene().getRoot()
                .lookupAll(".notification").stream().anyMatch(notification -> ((Region) notification).getWidth() > 0
                        && message.equals(((Label) notification.lookup("#messageLabel")).getText())));
    }
}

/*
 * Wires the FXML snippet pane to the shared IOModel: initialize builds the description area and
 * code editor, binds toolbars, buttons and editability to the model's properties, and registers
 * keyboard shortcuts. User actions from buttons and shortcuts are forwarded to IOController, while
 * changes to the model's state or snippet flow back through updateContent into the title,
 * description, editor and language controls. Descriptions are stored as plain text but shown in a
 * rich area where snippet links are separate segments; setDescription and getDescription convert
 * between the two. A click on a description link either navigates or opens an edit dialog,
 * depending on the current IOState.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.AnimatedProperty;
import cloud.dorverio.desktop_client.ui.GlobalShortcutHandler;
import cloud.dorverio.desktop_client.ui.dialogs.snippetLink.SnippetLinkDialog;
import cloud.dorverio.desktop_client.ui.editor.Editor;
import cloud.dorverio.desktop_client.ui.editor.EditorDecorator;
import cloud.dorverio.desktop_client.ui.editor.WindowEventHandler;
import cloud.dorverio.desktop_client.ui.io.IOModel.IOState;
import cloud.dorverio.desktop_client.ui.notification.NotificationController;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.desktop_client.ui.theme.Theme;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.web.WebView;

import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.model.Paragraph;
import org.reactfx.util.Either;

import static cloud.dorverio.desktop_client.ui.Controller.HIDE_NOTIFICATION;
import static cloud.dorverio.desktop_client.ui.Controller.QUICK_FILTER_LANG;
import static cloud.dorverio.desktop_client.ui.Controller.SHOW_NOTIFICATION;
import static cloud.dorverio.desktop_client.ui.io.IOModel.IOState.CREATE;
import static cloud.dorverio.desktop_client.ui.io.IOModel.IOState.EDIT;
import static cloud.dorverio.desktop_client.ui.io.IOModel.IOState.SHOW;
import static javafx.scene.input.KeyCode.TAB;
import static javafx.scene.input.KeyCombination.CONTROL_DOWN;
import static javafx.scene.input.KeyCombination.SHIFT_DOWN;
import static org.fxmisc.wellbehaved.event.EventPattern.keyPressed;
import static org.fxmisc.wellbehaved.event.InputMap.consumeWhen;
import static org.fxmisc.wellbehaved.event.Nodes.addInputMap;

public class IOView {


    private static final String SHOW_DETAILS = UiMessages.MESSAGES.getString("io.details.showDetails");

    private static final String HIDE_DETAILS = UiMessages.MESSAGES.getString("io.details.hideDetails");

    /**
     * Preferred height in pixels that the details panel is set to when expanded; collapsed, it is
     * 0.
     */
    private static final int DETAILS_HEIGHT = 150;

    private static final String DESCRIPTION_PLACEHOLDER = UiMessages.MESSAGES.getString("io.description.placeholder");

    @FXML private VBox snippetView;

    @FXML private VBox emptyView;

    @FXML private HBox inputToolbar, outputToolbar;
    @FXML private Button modifyButton, deleteButton;
    @FXML private Button linkButton;

    @FXML private TextField snippetTitle;
    @FXML private Button prevSnippetButton;
    @FXML private Button nextSnippetButton;

    @FXML private AnchorPane descriptionContainer;
    /**
     * Built in code by createTextArea rather than injected from FXML, so it is null until
     * initialize runs.
     */
    private HyperlinkTextArea descriptionTextArea;
    @FXML private Button snippetLinkButton;

    @FXML private AnchorPane editorContainer;
    @FXML private WebView browser;
    @FXML private ComboBox<Language> languageSelection;
    @FXML private Button languageQuickfilter;

    @FXML private NotificationController notificationController;

    @FXML private Button toggleDetailsButton;
    @FXML private Pane detailsPanel;

    private Editor editor;


    @Inject
    private CoreFacade coreFacade;

    @Inject
    private Theme theme;

    @Inject
    private SnippetHistory history;

    @Inject
    private IOController controller;

    @Inject
    private DetailsController detailsController;

    @Inject
    private IOModel model;

    @Inject
    private GlobalShortcutHandler shortcutHandler;

    @Inject
    private WindowEventHandler globalEventHandler;


    @FXML
    public void initialize() {
        // The description area must exist before createPlaceholder binds to its length and before
        // the focus and editing handlers attach to it, and the editor must exist before
        // handleEditingChange binds its editability; this order keeps all of them non-null.
        createTextArea();
        createPlaceholder();
        editor = new EditorDecorator(coreFacade, browser, editorContainer, globalEventHandler, theme);

        handleFocus();
        handleEditingChange();
        handleSnippetSelection();
        handleDetailsVisibility();
        handleHistoryNavigation();
        handleNotifications();

        // Either a state change or a snippet change redraws the content, so entering edit mode for
        // the same snippet also resets the visible fields from the model.
        model.stateProperty().addListener((observable, oldState, newState) -> updateContent());
        model.snippetProperty().addListener((observable, oldSnippet, newSnippet) -> updateContent());

        // Binding managed to visible makes the hidden link button give up its layout space; its
        // visibility then follows publicLinkAvailable.
        linkButton.managedProperty().bind(linkButton.visibleProperty());
        linkButton.setVisible(false);
        linkButton.visibleProperty().bind(model.publicLinkAvailableProperty());

        //noinspection unchecked
        languageSelection.getItems().setAll(coreFacade.getLanguages());

        // The language combo box appears only while editing and the quick-filter button only while
        // not; the button also drops out of layout when hidden.
        languageSelection.visibleProperty().bind(model.editingProperty());

        languageQuickfilter.visibleProperty().bind(model.editingProperty().not());
        languageQuickfilter.managedProperty().bind(languageQuickfilter.visibleProperty());

        // Modify and delete stay disabled unless the model marks the current snippet as editable,
        // a flag the model recomputes on each snippet change.
        this.modifyButton.disableProperty().bind(this.model.editingAllowedProperty().not());
        this.deleteButton.disableProperty().bind(this.model.editingAllowedProperty().not());

        shortcutHandler.on(new KeyCodeCombination(KeyCode.E, KeyCombination.CONTROL_DOWN), this::edit);
        shortcutHandler.on(new KeyCodeCombination(KeyCode.S, KeyCombination.CONTROL_DOWN), this::save);
        shortcutHandler.on(new KeyCodeCombination(KeyCode.L, KeyCombination.CONTROL_DOWN), this::copyLink);
        shortcutHandler.on(new KeyCodeCombination(KeyCode.ESCAPE), this::cancel);
        shortcutHandler.on(new KeyCodeCombination(KeyCode.RIGHT, KeyCombination.ALT_DOWN), this::selectNextSnippet);
        shortcutHandler.on(new KeyCodeCombination(KeyCode.LEFT, KeyCombination.ALT_DOWN), this::selectPreviousSnippet);
        shortcutHandler.on(new KeyCodeCombination(KeyCode.D, KeyCombination.CONTROL_DOWN), this::delete);
    }


    @FXML
    public void toggleDetails() {
        // Only flips the model flag; the listener from handleDetailsVisibility updates the button
        // text and the panel height.
        this.model.detailsVisibleProperty().setValue(!this.model.detailsVisibleProperty().getValue());
    }

    @FXML
    public void languageChanged() {
        // Combo box changes outside an edit session are ignored, so only editing writes the chosen
        // language into the model's snippet and the editor.
        if (model.editingProperty().get()) {
            Language language = languageSelection.getValue();
            this.model.getSnippet().setLanguage(language);
            this.editor.setLanguage(language);
        }
    }


    @FXML
    void edit() {
        this.controller.editSnippet();
    }

    @FXML
    void delete() {
        this.controller.deleteSnippet();
    }

    @FXML
    void cancel() {
        this.controller.cancelInput();
    }

    @FXML
    void save() {
        // A null title becomes an empty string and surrounding whitespace is trimmed, e.g. "  Sort
        // " is saved as "Sort".
        String title = this.snippetTitle.getText();
        title = title == null ? "" : title.trim();
        // Every edited field is copied onto the model's snippet before the controller is asked to
        // save, so the controller sees the current UI values.
        Snippet snippet = this.model.getSnippet();
        snippet.setTitle(title);
        snippet.setDescription(getDescription());
        snippet.setCode(editor.getCode());
        snippet.setTags(detailsController.getTags());
        snippet.setShares(detailsController.getShares());
        snippet.setPublic(detailsController.isPublic());

        this.controller.save();
    }

    @FXML
    void showSnippetLinkDialog() {
        // The selected text, possibly empty, becomes the label of the new link, and its URI starts
        // empty.
        this.showLinkDialog(this.descriptionTextArea.getSelectedText());
    }

    @FXML
    void copyLink() {
        this.controller.copyLink();
    }

    @FXML
    void copyCode() {
        this.controller.copyCode();
    }

    @FXML
    void selectNextSnippet() {
        this.controller.selectNextHistoryEntry();
    }

    @FXML
    void selectPreviousSnippet() {
        this.controller.selectPreviousHistoryEntry();
    }

    @FXML
    void quickfilterLanguage() {
        QUICK_FILTER_LANG.trigger(model.getSnippet().getLanguage());
    }


    private void updateContent() {
        // With no selection the model supplies a factory snippet, so the fields still receive
        // values.
        Snippet snippet = model.getSnippet();

        snippetTitle.setText(snippet.getTitle());
        setDescription(snippet.getDescription());
        editor.setCode(snippet.getLanguage(), snippet.getCode());

        languageSelection.setValue(snippet.getLanguage());
        languageQuickfilter.setText(snippet.getLanguage().toString());
    }

    private void setDescription(String description) {
        // Clearing first keeps text of the previously shown snippet from surviving.
        this.descriptionTextArea.clear();

        // Each token is tried as a link: one that parses to an empty link is appended as plain
        // text, any other as a link segment.
        List<String> tokens = SnippetLink.tokenize(description);
        for (String token : tokens) {
            SnippetLink snippetLink = SnippetLink.parse(token);
            if (snippetLink.isEmpty()) {
                descriptionTextArea.appendText(token);
            } else {
                descriptionTextArea.appendLink(snippetLink);
            }
        }
        // Dropping the undo history stops an undo from reverting the area to an earlier snippet's
        // text or to empty.
        descriptionTextArea.getUndoManager().forgetHistory();
    }

    private String getDescription() {
        List<String> lines = new LinkedList<>();
        // Each paragraph becomes one line, with link segments appended through
        // StringBuilder.append(Object), i.e. their toString; lines are joined with newlines, so
        // paragraphs "a" and "b" give "a\nb".
        for (Paragraph<Void, Either<String, SnippetLink>, LinkStyle> paragraph : descriptionTextArea.getDocument()
                .getParagraphs()) {
            StringBuilder line = new StringBuilder();
            for (Either<String, SnippetLink> segment : paragraph.getSegments()) {
                segment.unify(line::append, line::append);
            }
            lines.add(line.toString());
        }
        return String.join("\n", lines);
    }

    private void createPlaceholder() {
        Text placeholder = new Text(DESCRIPTION_PLACEHOLDER);
        placeholder.getStyleClass().add("placeholder");

        // Inserting at index 0 puts the placeholder before the scroll pane added by
        // createTextArea, so the text area is drawn over it.
        descriptionContainer.getChildren().add(0, placeholder);
        AnchorPane.setTopAnchor(placeholder, 0.0);
        AnchorPane.setLeftAnchor(placeholder, 0.0);

        // The placeholder is visible only while the description is empty, recomputed on every
        // length change.
        placeholder
                .visibleProperty()
                .bind(Bindings.createBooleanBinding(() -> (descriptionTextArea.getLength() == 0),
                        descriptionTextArea.lengthProperty()));
    }

    private void createTextArea() {
        // The click handler is set through a static method, before the area is created.
        HyperlinkTextArea.onLinkClicked(this::followSnippetLink);
        descriptionTextArea = new HyperlinkTextArea();
        // No horizontal scrolling, a vertical bar only when needed, and the pane is anchored to
        // all four sides of the container.
        VirtualizedScrollPane<HyperlinkTextArea> scrollPane = new VirtualizedScrollPane<>(descriptionTextArea,
                ScrollBarPolicy.NEVER, ScrollBarPolicy.AS_NEEDED);
        descriptionContainer.getChildren().add(0, scrollPane);
        AnchorPane.setTopAnchor(scrollPane, 0d);
        AnchorPane.setRightAnchor(scrollPane, 0d);
        AnchorPane.setBottomAnchor(scrollPane, 0d);
        AnchorPane.setLeftAnchor(scrollPane, 0d);

        // The container keeps its size when the split pane resizes; its sizing is handed to
        // DescriptionHeightHandler together with the scroll pane.
        SplitPane.setResizableWithParent(descriptionContainer, false);
        new DescriptionHeightHandler()
                .bindSizeOf(descriptionContainer)
                .toSizeOf(scrollPane);
    }

    private void handleFocus() {
        // These Tab mappings apply only while the area is editable; otherwise the keys are not
        // consumed here. Ctrl+Tab inserts a literal tab, Shift+Tab moves focus back to the title,
        // and Tab moves on to the code editor.
        addInputMap(descriptionTextArea, consumeWhen(keyPressed(TAB, CONTROL_DOWN),
                () -> descriptionTextArea.isEditable(), event -> descriptionTextArea.replaceSelection("\t")));

        addInputMap(descriptionTextArea, consumeWhen(keyPressed(TAB, SHIFT_DOWN),
                () -> descriptionTextArea.isEditable(), event -> snippetTitle.requestFocus()));

        addInputMap(descriptionTextArea,
                consumeWhen(keyPressed(TAB), () -> descriptionTextArea.isEditable(), event -> editor.requestFocus()));
    }

    private void handleDetailsVisibility() {
        // The clip hides panel content that does not fit the current height, so the collapsed
        // panel at height 0 shows nothing.
        clipDetails();

        detailsPanel.setPrefHeight(0.0);
        toggleDetailsButton.setText(model.detailsVisibleProperty().getValue() ? HIDE_DETAILS : SHOW_DETAILS);

        model.detailsVisibleProperty().addListener((observable, wasVisible, isVisible) -> {
            toggleDetailsButton.setText(isVisible ? HIDE_DETAILS : SHOW_DETAILS);
            // A new wrapper around the preferred height is made on each toggle and given the
            // target 150 or 0.
            AnimatedProperty currentHeight = new AnimatedProperty(detailsPanel.prefHeightProperty());
            currentHeight.setValue(isVisible ? DETAILS_HEIGHT : 0);
        });
    }

    /**
     * Clips the details panel's content when the panel is not expanded.
     */
    private void clipDetails() {
        Rectangle clipRect = new Rectangle(detailsPanel.getWidth(), detailsPanel.getHeight());
        clipRect.heightProperty().bind(detailsPanel.heightProperty());
        clipRect.widthProperty().bind(detailsPanel.widthProperty());
        detailsPanel.setClip(clipRect);
    }

    private void handleEditingChange() {
        BooleanProperty editingProperty = model.editingProperty();

        // One editing flag drives the editability of title, description and code, which toolbar
        // shows, and whether the link-insert button is visible.
        snippetTitle.editableProperty().bind(editingProperty);
        descriptionTextArea.editableProperty().bind(editingProperty);
        editor.editableProperty().bind(editingProperty);

        inputToolbar.visibleProperty().bind(editingProperty);
        outputToolbar.visibleProperty().bind(editingProperty.not());

        snippetLinkButton.visibleProperty().bind(editingProperty);

        // Focus moves to the title only on the transition into editing, not when editing ends.
        editingProperty.addListener((observable, wasEditing, isEditing) -> {
            if (isEditing) {
                snippetTitle.requestFocus();
            }
        });
    }

    private void handleSnippetSelection() {
        ReadOnlyBooleanProperty snippetSelectedProperty = model.snippetSelectedProperty();
        // The two visibility bindings are complementary, so exactly one of the snippet view and
        // the empty view is visible.
        snippetView.visibleProperty().bind(snippetSelectedProperty);
        emptyView.visibleProperty().bind(snippetSelectedProperty.not());
    }

    private void followSnippetLink(SnippetLink link) {
        // In SHOW a click navigates through the controller; in CREATE or EDIT it opens the dialog
        // to change the link; in NO_SELECTION it does nothing.
        IOState state = model.getState();
        if (state == SHOW) {
            controller.followSnippetLink(link);
        } else if (state == CREATE || state == EDIT) {
            showLinkDialog(link);
        }
    }

    private void showLinkDialog(String label) {
        // A cancelled dialog yields an empty Optional and leaves the description unchanged.
        new SnippetLinkDialog(label, "")
                .showAndWaitForOptionalResult()
                .ifPresent(descriptionTextArea::insertLink);
    }

    private void showLinkDialog(SnippetLink link) {
        // The dialog is prefilled with the clicked link's label and URI, and a confirmed result
        // replaces that link in place.
        new SnippetLinkDialog(link.getLabel(), link.getUri())
                .showAndWaitForOptionalResult()
                .ifPresent(newLink -> descriptionTextArea.replaceLink(link, newLink));
    }

    private void handleHistoryNavigation() {
        history.setListener(snippetId -> controller.showSnippet(snippetId));
        // Previous and next are disabled at the ends of the history and hidden entirely while
        // editing.
        prevSnippetButton.disableProperty().bind(history.hasPrevious().not());
        nextSnippetButton.disableProperty().bind(history.hasNext().not());

        prevSnippetButton.visibleProperty().bind(model.editingProperty().not());
        nextSnippetButton.visibleProperty().bind(model.editingProperty().not());
    }

    private void handleNotifications() {
        // A notification is never wider than the editor container, and its button hides it.
        notificationController.maxWidthProperty().bind(editorContainer.widthProperty());
        notificationController.setButtonStyle("remove");
        notificationController.onButtonClick(notificationController::hide);

        SHOW_NOTIFICATION.register(notificationController::show);
        HIDE_NOTIFICATION.register(notificationController::hide);
    }


}

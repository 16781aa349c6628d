/*
 * Runs the link dialog, which builds either a web link from a typed address or a link to a stored
 * snippet picked from a searchable list. Each mode is an AbstractState bound to its own pane and
 * to the shared label field. The web radio button switches between the two modes through setState,
 * and the active one sets pane visibility, whether submit is disabled and the label's prompt text.
 */
package cloud.dorverio.desktop_client.ui.dialogs.snippetLink;

import cloud.dorverio.desktop_client.core.search.SearchService;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.dialogs.DialogController;
import cloud.dorverio.desktop_client.ui.io.SnippetLink;

import com.google.inject.Inject;

import java.util.Objects;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import org.jetbrains.annotations.NotNull;

public class SnippetLinkDialogController extends DialogController<SnippetLink> {

    @Inject
    private CoreFacade coreFacade;

    @Inject
    private SearchService searchService;

    @FXML
    private RadioButton webLinkRadioButton;
    @FXML
    private RadioButton snippetLinkRadioButton;

    @FXML
    private TextField labelInputField;

    @FXML
    private Pane webInputPane;
    @FXML
    private TextField urlInputField;

    @FXML
    private Pane snippetInputPane;
    @FXML
    private TextField searchField;
    @FXML
    private ListView<Snippet> snippetList;

    @FXML
    private Button submitButton;

    /**
     * Current state a user has to deal with.
     */
    private AbstractState currentState;

    private WebLinkState webLinkState;

    private SnippetLinkState snippetLinkState;

    @FXML
    public void initialize() {
        // Setup web link

        webLinkState = new WebLinkState();
        // Both states capture the FXML prompt text here, before setState binds the prompt text
        // property, so it stays available as the default placeholder.
        webLinkState.setDefaultLabelPlaceholder(labelInputField.getPromptText());

        webLinkState.bindPane(webInputPane);
        webLinkState.bindLabel(labelInputField.textProperty());
        webLinkState.bindUrl(urlInputField.textProperty());

        // Setup snippet link

        snippetLinkState = new SnippetLinkState();
        snippetLinkState.setDefaultLabelPlaceholder(labelInputField.getPromptText());

        snippetLinkState.bindPane(snippetInputPane);
        snippetLinkState.bindLabel(labelInputField.textProperty());
        snippetLinkState.bindSnippetSearch(snippetList, coreFacade, searchService, searchField.textProperty());

        bindStateChange();

        // Initialize view
        if (snippetLinkRadioButton.isSelected()) {
            setState(snippetLinkState);
        } else {
            setState(webLinkState);
        }
    }

    @FXML
    public void submit() {
        // Submit is disabled while the state is invalid, so createLink runs only on complete
        // input, such as a non-empty address or a selected snippet.
        SnippetLink snippetLink = currentState.createLink();

        getDialog().setResult(snippetLink);
        getDialog().close();
    }

    @FXML
    public void cancel() {
        labelInputField.clear();
        urlInputField.clear();
        searchField.clear();

        getDialog().setResult(null);
        getDialog().close();
    }

    private void setState(AbstractState state) {
        // The old state is switched off before the new one is switched on, so only the new state's
        // pane stays visible.
        if (currentState != null) {
            currentState.activeStateProperty.setValue(false);
        }

        currentState = state;
        currentState.activeStateProperty.setValue(true);

        // Submit is rebound so that only the new state's validity controls it.
        submitButton.disableProperty().unbind();
        submitButton.disableProperty().bind(currentState.stateInvalidProperty);

        // Relates the prompt text of the label to the current state.
        labelInputField.textProperty().unbind();
        labelInputField.promptTextProperty().unbind();
        currentState.bindLabelPlaceholder(labelInputField.textProperty(), labelInputField.promptTextProperty());
    }

    private void bindStateChange() {
        // Deselecting the web button moves to snippet mode, and selecting it moves back to web
        // mode.
        webLinkRadioButton.selectedProperty().addListener((o, wasSelected, isSelected) ->
                setState(isSelected ? webLinkState : snippetLinkState));
    }

    void setLabel(@NotNull String label) {
        labelInputField.setText(label);
    }

    void setUrl(@NotNull String uri) {
        // The address is classified by building a temporary link with an empty label.
        boolean webLink = SnippetLink.ofUri("", uri).isWebLink();

        if (webLink) {
            urlInputField.setText(uri);

            // A label equal to the address is cleared, so the prompt shows the address instead of
            // a duplicate in the field.
            if (Objects.equals(uri, labelInputField.getText())) {
                labelInputField.setText("");
            }
        }

        // A change in selection fires the listener above, which switches the state; setting the
        // same value again fires nothing.
        webLinkRadioButton.setSelected(webLink);
    }
}

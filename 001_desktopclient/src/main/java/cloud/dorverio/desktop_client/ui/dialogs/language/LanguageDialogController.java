/*
 * Backs the language dialog: when the FXML loads, it fills a combo box with the languages from the
 * core facade and preselects the first. submit stores the chosen language as the dialog result
 * before closing, while cancel closes without setting one.
 */
package cloud.dorverio.desktop_client.ui.dialogs.language;

import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.dialogs.DialogController;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;

/**
 * Controls the dialog to allow the user to specify the language of a code snippet.
 * <p>
 * See {@code languageDialog.fxml}.
 */
public class LanguageDialogController extends DialogController<Language>
//---------------------------------------------------------------
//  Attributes
//---------------------------------------------------------------
{
    @Inject
    private CoreFacade coreFacade;

    @FXML
    private ComboBox<Language> languageSelection;

//---------------------------------------------------------------
//  FXML Event Handler
//---------------------------------------------------------------
    @FXML
    public void initialize()
    {
        // Relies on coreFacade already being injected when FXML calls initialize, otherwise this
        // line fails with a null reference.
        Language[] languages = coreFacade.getLanguages();
        languageSelection.setItems(FXCollections.observableArrayList(languages));
        // Preselecting index 0 gives submit a language without any user choice, unless the array
        // is empty and nothing can be selected.
        languageSelection.getSelectionModel().select(0);
    }

    @FXML
    public void submit(ActionEvent event)
    {
        Language selectedLanguage = languageSelection.getValue();
        // The result is set before close so it is already in place when the dialog finishes.
        getDialog().setResult(selectedLanguage);
        getDialog().close();
    }

    @FXML
    public void cancel()
    {
        getDialog().close();
    }

}

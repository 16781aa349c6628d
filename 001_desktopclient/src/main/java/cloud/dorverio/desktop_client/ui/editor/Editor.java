package cloud.dorverio.desktop_client.ui.editor;

import cloud.dorverio.shared.snippet.Language;

import javafx.beans.property.BooleanProperty;

/**
 * The code editor of the snippet view.
 */
public interface Editor {

    /**
     * Shows the code highlighted for the language; the undo history starts anew.
     */
    void setCode(Language language, String code);

    /**
     * Returns the code as edited by the user.
     */
    String getCode();

    /**
     * Changes the highlighting and keeps the code.
     */
    void setLanguage(Language language);

    /**
     * The code is read-only while this is false.
     */
    BooleanProperty editableProperty();

    void requestFocus();
}

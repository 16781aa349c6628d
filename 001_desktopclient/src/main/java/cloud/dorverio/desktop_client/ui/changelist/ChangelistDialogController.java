/*
 * Fills the changelist dialog by turning each VersionChanges into a VersionChangeControl, appended
 * to the container in array order, while the checkbox drives the startup setting. setChangeList
 * needs the injected container, which exists because the Dialog constructor loads the FXML before
 * ChangelistDialog calls it.
 */
package cloud.dorverio.desktop_client.ui.changelist;

import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.ui.OptionBinder;
import cloud.dorverio.desktop_client.ui.dialogs.DialogController;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class ChangelistDialogController extends DialogController<Void> {

    @FXML
    private VBox changelistContainer;

    @FXML
    private CheckBox doNotShowAgainCheckBox;

    @FXML
    public void initialize() {
        // Binds the checkbox inversely to the startup setting, so a checked box goes with the
        // setting being off.
        OptionBinder.bindInverse(doNotShowAgainCheckBox, Settings.SHOW_CHANGELIST_ON_STARTUP);
    }

    @FXML
    void close(ActionEvent event) {
        getDialog().close();
    }

    void setChangeList(Changelist changelist) {
        // getChanges is non-null for any Changelist returned by Changelist.get, which only yields
        // instances with at least one entry.
        for (Changelist.VersionChanges versionChanges : changelist.getChanges()) {
            changelistContainer.getChildren().add(new VersionChangeControl(versionChanges));
        }
    }

    private static class VersionChangeControl extends VBox {

        /**
         * Shows the version in bold with 10 px of space above it, then each change as a bullet
         * label inside a box indented 20 px on the left.
         */
        private VersionChangeControl(Changelist.VersionChanges changes) {
            final Label versionLabel = new Label(changes.getVersion());
            versionLabel.setPadding(new Insets(10, 0, 0, 0));
            versionLabel.setStyle("-fx-font-weight: bold;");
            getChildren().add(versionLabel);

            final VBox changeList = new VBox();
            changeList.setPadding(new Insets(0, 0, 0, 20));
            for (String text : changes.getChanges()) {
                changeList.getChildren().add(new Label("\u2022 " + text));
            }

            getChildren().add(changeList);
        }
    }
}

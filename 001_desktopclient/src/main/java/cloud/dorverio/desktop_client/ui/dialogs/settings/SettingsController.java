/*
 * Backs the settings dialog: initialize binds each checkbox and the theme combo box through
 * OptionBinder to a stored setting. Some are bound through getter and setter pairs on the core
 * facade's settings object, and the rest to option constants. The theme combo lists every
 * ThemeOption and is bound to the UI_THEME option, while themeChanged passes the chosen option to
 * the injected Theme. closeSettings only closes the dialog and sets no result.
 */
package cloud.dorverio.desktop_client.ui.dialogs.settings;

import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.facade.Settings;
import cloud.dorverio.desktop_client.ui.OptionBinder;
import cloud.dorverio.desktop_client.ui.dialogs.DialogController;
import cloud.dorverio.desktop_client.ui.theme.Theme;
import cloud.dorverio.desktop_client.ui.theme.ThemeOption;

import com.google.inject.Inject;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class SettingsController extends DialogController<Void>
{
    @Inject
    private CoreFacade coreFacade;

    @Inject
    private Theme theme;

    @FXML
    private CheckBox autoUpdate;

    @FXML
    private CheckBox autoReport;

    @FXML
    private CheckBox showLogin;

    @FXML
    private CheckBox showChangelist;

    @FXML
    private ComboBox<ThemeOption> themeSelection;

    @FXML
    private CheckBox selectBestSearchResult;

    @FXML
    private CheckBox saveFilter;

    @FXML
    private CheckBox filterAutoTags;

    @FXML
    private CheckBox saveSort;

    @FXML
    public void initialize()
    {
        // Two Settings types are in use: the imported facade type supplies the update-check and
        // error-report getter and setter pairs, and the core options are written fully qualified
        // because their simple name clashes with the import.
        Settings coreSettings = coreFacade.getCore().getSettings();

        OptionBinder.bind(autoUpdate, coreSettings::isCheckUpdateOnStartup, coreSettings::setCheckUpdateOnStartup);
        OptionBinder.bind(autoReport, coreSettings::isAutoSendErrorReport, coreSettings::setAutoSendErrorReport);
        OptionBinder.bind(showLogin, cloud.dorverio.desktop_client.core.options.Settings.SHOW_LOGIN_ON_STARTUP);
        OptionBinder.bind(showChangelist, cloud.dorverio.desktop_client.core.options.Settings.SHOW_CHANGELIST_ON_STARTUP);

        themeSelection.setItems(FXCollections.observableArrayList(ThemeOption.values()));
        // Unlike the checkbox bindings, the theme option is read and written through method
        // references on UI_THEME rather than by passing the constant itself.
        OptionBinder.bind(themeSelection, cloud.dorverio.desktop_client.core.options.Settings.UI_THEME::getValue, cloud.dorverio.desktop_client.core.options.Settings.UI_THEME::setValue);

        OptionBinder.bind(saveSort, cloud.dorverio.desktop_client.core.options.Settings.SAVE_SORT_SETTINGS);
        OptionBinder.bind(saveFilter, cloud.dorverio.desktop_client.core.options.Settings.SAVE_FILTER_SETTINGS);
        OptionBinder.bind(filterAutoTags, cloud.dorverio.desktop_client.core.options.Settings.FILTER_AUTO_APPLY_TAGS);
        OptionBinder.bind(selectBestSearchResult, cloud.dorverio.desktop_client.core.options.Settings.SELECT_BEST_SEARCH_RESULT);
    }

    @FXML
    public void closeSettings()
    {
        getDialog().close();
    }

    @FXML
    public void themeChanged()
    {
        ThemeOption selectedOption = themeSelection.getValue();
        theme.setCurrentTheme(selectedOption);
    }
}

/*
 * Builds the filter panel from the FXML-injected controls and wires them to FilterModel, so the
 * language drop-down, the tag and user item editors and the visibility drop-down each read from
 * and write into the model. initialize follows a fixed order. The item controllers must exist
 * before controller.init restores settings into their lists, and the visibility binding comes
 * afterwards so the drop-down adopts the restored value. The panel's preferred height is computed
 * from the tag pane's height plus fixed rows and is published through the model.
 */
package cloud.dorverio.desktop_client.ui.filter;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.filter.FilterSettings.Visibility;
import cloud.dorverio.desktop_client.core.suggestion.FilterSuggestionService;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.items.ItemController;
import cloud.dorverio.desktop_client.ui.items.ItemValueFactory;
import cloud.dorverio.desktop_client.ui.items.TagWidgetBuilder;
import cloud.dorverio.desktop_client.ui.items.UserWidgetBuilder;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import java.util.Collections;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class FilterView
{
    @Inject private FilterModel model;

    @Inject private FilterController controller;

    @Inject private FilterSuggestionService suggestionService;

    @FXML private Pane filterContainer;

    @FXML private VBox detailedFilter;

    /**
     * Holds wrappers rather than languages, so the first entry can be the text-only all-languages
     * choice.
     */
    @FXML private ComboBox<LanguageWrapper> languageSelection;

    @FXML private ComboBox<Visibility> visibilityDropdown;

    @FXML private Pane userFilterPanel;

    @FXML private FlowPane tagPane;

    @FXML private FlowPane userPane;

    /// region PRIVATE

    private ItemController<String> tagController;

    private ItemController<User> userController;

    /// endregion

    /// region CONSTANTS

    private static final double DEFAULT_HEIGHT = 32;

    /**
     * SEPARATOR_HEIGHT and DEFAULT_HEIGHT are the separator line and one fixed filter row, summed
     * in bindFilterViewHeight.
     */
    private static final double SEPARATOR_HEIGHT = 1;

    /// endregion

    /// region INIT

    @FXML
    public void initialize()
    {
        // The panel stays hidden until a sync reports a user with an account; this call also makes
        // the first height binding.
        setAdvancedFilterVisibility(false);

        initLanguageSelection();
        initTagController();
        initUserController();

        // This call must follow the controller setup above, because controller.init calls
        // model.init, which writes into the tag and user lists those setups hand to the model.
        controller.init();

        visibilityDropdown.setCellFactory(listView -> new VisibilityComboBoxCell());
        visibilityDropdown.setItems(FXCollections.observableArrayList(Visibility.values()));
        // bindBidirectional first copies the model's value into the drop-down, so the restored
        // visibility is shown.
        visibilityDropdown.valueProperty().bindBidirectional(model.visibilityProperty());
        // The button cell is rebuilt on each visibility change so the closed drop-down shows the
        // current value's text.
        visibilityDropdown.buttonCellProperty().bind(Bindings.createObjectBinding(() ->
        {
            Visibility visibility = model.visibilityProperty().getValue();
            return new VisibilityComboBoxCell(visibility);
        }, model.visibilityProperty()));

        model.focusedProperty.addListener((observable, wasFocused, isFocused) ->
        {
            if (isFocused)
            {
                tagController.focus();
                // The flag is reset so that a later true is again a change that reaches this
                // listener.
                model.focusedProperty.setValue(false);
            }
        });

        Controller.QUICK_FILTER_LANG.register(language ->
        {
            languageSelection.getSelectionModel().select(new LanguageWrapper(language));
        });
    }

    /// endregion

    /// region FXML ACTIONS

    @FXML
    public void clearFilters()
    {
        model.clear();
        // model.clear sets the language to null, and selecting index 0 puts the drop-down back on
        // the all-languages entry.
        languageSelection.getSelectionModel().selectFirst();
    }

    @FXML
    public void togglePublicVisibility()
    {
        Visibility visibility = model.visibilityProperty().getValue();

        // Toggles whether public snippets are included: ALL and PUBLIC both become PRIVATE, and
        // PRIVATE or no value returns to ALL.
        if (visibility == Visibility.ALL)
            model.visibilityProperty().setValue(Visibility.PRIVATE);
        else if (visibility == Visibility.PUBLIC)
            model.visibilityProperty().setValue(Visibility.PRIVATE);
        else
            model.visibilityProperty().setValue(Visibility.ALL);
    }

    @FXML
    public void togglePrivateVisibility()
    {
        Visibility visibility = model.visibilityProperty().getValue();

        // Mirror of togglePublicVisibility: ALL and PRIVATE become PUBLIC, and anything else
        // returns to ALL.
        if (visibility == Visibility.ALL)
            model.visibilityProperty().setValue(Visibility.PUBLIC);
        else if (visibility == Visibility.PRIVATE)
            model.visibilityProperty().setValue(Visibility.PUBLIC);
        else
            model.visibilityProperty().setValue(Visibility.ALL);
    }

    @FXML
    void onLanguageChanged()
    {
        languageSelection.hide();

        LanguageWrapper wrapper = languageSelection.getValue();
        // With no selection the language filter is cleared.
        model.languageProperty().setValue(wrapper == null ? null : wrapper.getLanguage());
    }

    /// endregion

    void setAdvancedFilterVisibility(boolean visible)
    {
        userFilterPanel.setVisible(visible);
        // The height is rebound on every call because its binding depends only on the tag pane's
        // height, not on the panel's visibility, so only a fresh binding picks up the change.
        bindFilterViewHeight();
    }

    /// region LANGUAGE COMBOBOX

    private void initLanguageSelection()
    {
        model.userLanguages.addListener((ListChangeListener<Language>) change ->
        {
            // The list is rebuilt from scratch with the "all languages" entry first. The filtered
            // language (e.g. restored at start) stays selected while it is offered, else that entry.
            Language language = model.languageProperty().getValue();
            ObservableList<LanguageWrapper> items = languageSelection.getItems();
            items.clear();
            items.add(new LanguageWrapper(UiMessages.MESSAGES.getString("filter.language.all")));

            for (Language userLanguage : model.userLanguages)
                items.add(new LanguageWrapper(userLanguage));

            // With items [all, A, B] and B filtered, indexOf yields 2; if B is no longer offered
            // it yields -1 and Math.max selects 0, and a null language selects 0 directly.
            languageSelection.getSelectionModel().select(language == null ? 0
                    : Math.max(0, items.indexOf(new LanguageWrapper(language))));
        });

        // Initially show a list with "all languages" only
        languageSelection.getItems().setAll(new LanguageWrapper(UiMessages.MESSAGES.getString("filter.language.all")));
        languageSelection.getSelectionModel().selectFirst();
    }

    /// endregion

    /// region TAG CONTROLLER

    private void initTagController()
    {
        tagController = new ItemController<>(tagPane);
        tagController.setItemValueFactory(new ItemValueFactory.TagItemValueFactory());
        // The user controller is created afterwards, so it is looked up when focus moves on
        tagController.setWidgetBuilder(new TagWidgetBuilder(UiMessages.MESSAGES.getString("filter.tags"),
                () -> {
                    if (userController != null)
                        userController.focus();
                }));
        tagController.setItems(Collections.emptyList(), true);

        // The model uses the controller's observable list itself, so tag edits in the pane change
        // the model and fire the controller's filter listener.
        model.setTagProperty(tagController.getObservableItems());

        // Tags shall occupy the entire width
        tagPane.prefWrapLengthProperty().bind(detailedFilter.widthProperty());
    }

    /// endregion

    /// region USER CONTROLLER

    private void initUserController()
    {
        // getSettings reads only the first user of this controller's list.
        userController = new ItemController<>(userPane, 1);
        userController.setItemValueFactory(new ItemValueFactory.UserItemValueFactory());
        userController.setWidgetBuilder(new UserWidgetBuilder(UiMessages.MESSAGES.getString("filter.users"),
                suggestionService));
        userController.setItems(Collections.emptyList(), true);

        model.setUserProperty(userController.getObservableItems());

        // Users shall occupy the entire width
        userPane.prefWrapLengthProperty().bind(detailedFilter.widthProperty());
    }

    /// endregion

    /// region AUXILIARY

    private void bindFilterViewHeight()
    {
        // Publishes the container's height through the model; bind replaces any earlier binding,
        // so repeated calls do not stack.
        model.filterHeightProperty.bind(filterContainer.prefHeightProperty());

        filterContainer.prefHeightProperty().bind(Bindings.createDoubleBinding(() ->
        {
            // Example: a tag pane 40 high gives 40 + 1 + 32 = 73, and with the user panel visible
            // two more separator-and-row pairs add 66, giving 139.
            double filterHeight = tagPane.getHeight();
            filterHeight += SEPARATOR_HEIGHT;
            filterHeight += DEFAULT_HEIGHT;
            if (userFilterPanel.isVisible())
            {
                filterHeight += SEPARATOR_HEIGHT;
                filterHeight += DEFAULT_HEIGHT;
                filterHeight += SEPARATOR_HEIGHT;
                filterHeight += DEFAULT_HEIGHT;
            }

            return filterHeight;
        }, tagPane.heightProperty()));
    }

    /// endregion
}

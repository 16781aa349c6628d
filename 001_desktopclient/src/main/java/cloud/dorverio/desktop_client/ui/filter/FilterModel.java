/*
 * Holds the current filter state as JavaFX observables: a language, a tag list, a user list and a
 * visibility, plus the offered languages, the filter area's height and a focus request. The tag
 * and user lists are not created here; the view injects its item controllers' lists, so they must
 * be set before init, clear or getSettings run. getSettings snapshots the four filter values into
 * a FilterSettings, while init and clear write them back.
 */
package cloud.dorverio.desktop_client.ui.filter;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.filter.FilterSettings;
import cloud.dorverio.desktop_client.core.filter.FilterSettings.Visibility;
import cloud.dorverio.shared.snippet.Language;

import java.util.stream.Stream;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.jetbrains.annotations.NotNull;

public class FilterModel
{
    /// region PROPERTIES

    private ObjectProperty<Language> languageProperty = new SimpleObjectProperty<>();

    /**
     * Set through setTagProperty and null until then, as is userProperty below.
     */
    private ObservableList<String> tagProperty;

    private ObservableList<User> userProperty;

    private ObjectProperty<Visibility> visibilityProperty = new SimpleObjectProperty<>();

    /// endregion

    /// region PUBLIC ACCESSORS

    public final ObservableList<Language> userLanguages = FXCollections.observableArrayList();

    /**
     * Follows the filter container's preferred height through a binding made in the view.
     */
    public final DoubleProperty filterHeightProperty = new SimpleDoubleProperty();

    /**
     * A request flag: setting it to true makes the view focus the tag input, and the view then
     * resets it to false so the next request fires again.
     */
    public final BooleanProperty focusedProperty = new SimpleBooleanProperty(false);

    /// endregion

    /// region INIT

    void init(@NotNull FilterSettings initialSettings)
    {
        languageProperty.setValue(initialSettings.getLanguage());
        tagProperty.setAll(initialSettings.getTags());
        // No user filter leaves the list empty rather than holding null.
        userProperty.setAll(Stream.ofNullable(initialSettings.getUser()).toList());
        visibilityProperty.setValue(initialSettings.getVisibility());
    }

    /// endregion

    /// region PROPERTY ACCESSORS

    public ObjectProperty<Language> languageProperty()
    {
        return languageProperty;
    }

    void setTagProperty(ObservableList<String> tagList)
    {
        this.tagProperty = tagList;
    }

    void setUserProperty(ObservableList<User> userList)
    {
        this.userProperty = userList;
    }

    public @NotNull
    ObservableList<String> tagProperty()
    {
        return tagProperty;
    }

    @NotNull ObservableList<User> userProperty()
    {
        return userProperty;
    }

    @NotNull ObjectProperty<Visibility> visibilityProperty()
    {
        return visibilityProperty;
    }

    /// endregion

    /// region SETTINGS

    public @NotNull FilterSettings getSettings()
    {
        // Only the first user in the list goes into the settings, and an empty list yields a null
        // user, meaning no user filter.
        return new FilterSettings()
                .setLanguage(languageProperty.getValue())
                .setTags(tagProperty)
                .setUser(userProperty.size() > 0 ? userProperty.get(0) : null)
                .setVisibility(visibilityProperty.getValue());
    }

    public void clear()
    {
        languageProperty.setValue(null);
        tagProperty.clear();
        userProperty.clear();
        // Visibility returns to its default rather than to null, unlike the language.
        visibilityProperty.setValue(Visibility.getDefault());
    }

    /// endregion
}

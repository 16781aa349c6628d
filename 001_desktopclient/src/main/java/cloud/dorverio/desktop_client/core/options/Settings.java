/*
 * UI, startup, search, sorting and filter settings, all in the settings.properties object shared
 * with CoreSettings.
 */
package cloud.dorverio.desktop_client.core.options;

import cloud.dorverio.desktop_client.ui.theme.ThemeOption;

public class Settings {

    /**
     * Options.getInstance must already hold an instance when this class initializes, or
     * getConfiguration is called on null.
     */
    private static final ConfigurationFile file = Options.getInstance().getConfiguration("settings.properties");

    public static final BooleanOption SHOW_LOGIN_ON_STARTUP = new BooleanOption(file, "startup.showLogin", true);
    public static final BooleanOption SHOW_CHANGELIST_ON_STARTUP = new BooleanOption(file, "startup.showChangelist", true);

    /**
     * Themes are stored by constant name; a stale or unknown name reads as the given default.
     */
    public static final EnumOption<ThemeOption> UI_THEME = new EnumOption<>(file, "ui.theme", ThemeOption.class, ThemeOption.SYSTEM);
    public static final EnumOption<ThemeOption> UI_SPLASH_THEME = new EnumOption<>(file, "ui.theme.splash", ThemeOption.class, ThemeOption.LIGHT);

    public static final BooleanOption SELECT_BEST_SEARCH_RESULT = new BooleanOption(file, "search.selectBestResult", true);

    // view sorting and filter options

    public static final BooleanOption SAVE_SORT_SETTINGS = new BooleanOption(file, "sort.saveSettings", false);
    /**
     * Sort and filter JSON have no explicit default, so an absent key reads as an empty object.
     */
    public static final JsonOption SORT_SETTINGS = new JsonOption(file, "sort.settings");
    public static final BooleanOption SAVE_FILTER_SETTINGS = new BooleanOption(file, "filter.saveSettings", false);
    public static final JsonOption FILTER_SETTINGS = new JsonOption(file, "filter.settings");
    public static final BooleanOption FILTER_AUTO_APPLY_TAGS = new BooleanOption(file, "filter.autoTags", true);
}

/*
 * Declares startup and error-report flags in settings.properties, the same ConfigurationFile
 * object Settings uses, since Options caches one object per file name.
 */
package cloud.dorverio.desktop_client.core.options;

public class CoreSettings {
    private static final ConfigurationFile file = Options.getInstance().getConfiguration("settings.properties");

    public static final BooleanOption CHECK_UPDATE_ON_STARTUP = new BooleanOption(file, "startup.checkForUpdate", true);
    public static final BooleanOption AUTO_LOGIN = new BooleanOption(file, "startup.autoLogin", false);
    public static final BooleanOption AUTO_SEND_ERROR_REPORT = new BooleanOption(file, "error.sendReport", false);
}

/*
 * Holds general client options kept in general.properties, a file fetched once from the Options
 * singleton when the class loads; VERSION is an integer option defaulting to 0.
 */
package cloud.dorverio.desktop_client.core.login;

import cloud.dorverio.desktop_client.core.options.ConfigurationFile;
import cloud.dorverio.desktop_client.core.options.IntOption;
import cloud.dorverio.desktop_client.core.options.Options;

public class GeneralOptions {
    private static final ConfigurationFile file = Options.getInstance().getConfiguration("general.properties");

    public static final IntOption VERSION = new IntOption(file, "version", 0);
}

package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.core.options.BooleanOption;
import cloud.dorverio.desktop_client.core.options.ConfigurationFile;
import cloud.dorverio.desktop_client.core.options.LongOption;
import cloud.dorverio.desktop_client.core.options.Options;

/**
 * Defines and provides all configuration options that are needed during the synchronization process.
 */
public class SyncProperties {

    // Single file that handle all synchronization options.
    private static final ConfigurationFile file = Options.getInstance().getConfiguration("sync.properties");


    /**
     * A periodic timestamp that indicates when a local list of users should be synchronized with the CODESTORE server.
     */
    public static final LongOption REVALIDATE_USERS = new LongOption(file, "revalidateUsers", Long.MAX_VALUE);

    /**
     * Retrieve the information if the snippet limit of a user account has been reached.
     */
    public static final BooleanOption CLOUD_LIMIT_REACHED = new BooleanOption(file, "maxSnippetsReached", false);

}

/*
 * Loads per-version release notes from a JSON file so they can be shown. get creates an instance,
 * runs load, and returns it only when at least one entry was read, so a caller that receives a
 * value can iterate getChanges without a null check. load reads the file only when
 * ApplicationVersion.diff() exceeds 1000; otherwise changes stays null and get returns empty.
 */
package cloud.dorverio.desktop_client.ui.changelist;

import cloud.dorverio.desktop_client.JSON;
import cloud.dorverio.desktop_client.core.update.ApplicationVersion;
import cloud.dorverio.desktop_client.core.util.Persistence;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.nio.file.Path;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

public class Changelist {

    private VersionChanges[] changes;

    public static Optional<Changelist> get() {
        final Changelist changeList = new Changelist();
        changeList.load();
        return changeList.isEmpty()
                ? Optional.empty()
                : Optional.of(changeList);
    }

    private void load() {
        final ApplicationVersion version = new ApplicationVersion();
        // For example, a diff of 1000 skips loading entirely, while 1001 reads the file.
        if (version.diff() > 1000) {
            final String changelistFileName = UiMessages.MESSAGES.getString("changelist.file");
            // The file name comes from the UI message bundle and is resolved against the binary
            // root directory.
            final Path changelistFile = Persistence.BIN_ROOT.resolve(changelistFileName);
            final JSONArray array = new Persistence().readFileAsJsonArray(changelistFile);
            changes = new VersionChanges[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // Each element must be an object with a string "version" and an array "changes";
                // the org.json getters throw when either key is missing.
                final JSONObject object = array.getJSONObject(i);
                changes[i] = new VersionChanges(
                        object.getString("version"),
                        JSON.parseStringArray(object.getJSONArray("changes"))

                );
            }
        }
    }

    public VersionChanges[] getChanges() {
        return changes;
    }

    private boolean isEmpty() {
        return changes == null || changes.length == 0;
    }

    public static class VersionChanges {

        private String version;

        private String[] changes;

        private VersionChanges(String version, String[] changes) {
            this.version = version;
            this.changes = changes;
        }

        public String getVersion() {
            return version;
        }

        public String[] getChanges() {
            return changes;
        }
    }
}

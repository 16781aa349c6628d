package cloud.dorverio.synchronization.helper;

import cloud.dorverio.synchronization.Status;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Status} kept in a CSV file with one line {@code id,etagA,etagB} per item. Ids and
 * etags must not contain commas or line breaks.
 */
public class CsvMutableItemStatus implements Status {

    private final Path file;
    /** Item id to its etags on side A and side B. */
    private final Map<String, String[]> etags = new LinkedHashMap<>();

    private CsvMutableItemStatus(Path file) {
        this.file = file;
    }

    /**
     * Loads the status from a CSV file. A missing or unreadable file gives an empty status, which
     * {@link #save()} writes to that file.
     *
     * @param file Path of the CSV file.
     * @return The status.
     */
    public static CsvMutableItemStatus loadSilently(Path file) {
        CsvMutableItemStatus status = new CsvMutableItemStatus(file);

        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (line.isEmpty())
                    continue;

                String[] fields = line.split(",", -1);

                if (fields.length != 3)
                    throw new IOException("Malformed line in " + file + ": " + line);

                status.etags.put(fields[0], new String[] { fields[1], fields[2] });
            }
        } catch (IOException exception) {
            status.etags.clear();
        }

        return status;
    }

    @Override
    public synchronized Set<String> getItemIds() {
        return new HashSet<>(etags.keySet());
    }

    @Override
    public synchronized String getEtagA(String itemId) {
        String[] itemEtags = etags.get(itemId);
        return itemEtags == null ? null : itemEtags[0];
    }

    @Override
    public synchronized String getEtagB(String itemId) {
        String[] itemEtags = etags.get(itemId);
        return itemEtags == null ? null : itemEtags[1];
    }

    @Override
    public synchronized void setEtags(String itemId, String etagA, String etagB) {
        etags.put(itemId, new String[] { etagA, etagB });
    }

    @Override
    public synchronized void remove(String itemId) {
        etags.remove(itemId);
    }

    @Override
    public synchronized void save() throws IOException {
        List<String> lines = new ArrayList<>();

        for (Map.Entry<String, String[]> entry : etags.entrySet()) {
            lines.add(entry.getKey() + "," + entry.getValue()[0] + "," + entry.getValue()[1]);
        }

        Files.write(file, lines, StandardCharsets.UTF_8);
    }
}

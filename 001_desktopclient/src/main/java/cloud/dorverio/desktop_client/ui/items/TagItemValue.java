package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

class TagItemValue extends ItemValue<String> {

    TagItemValue(String tag) {
        setValue(tag);
    }

    /**
     * Returns {@code true} if the tag is not empty, contains no blank and has a maximum length of 30.
     */
    @Override
    boolean isValid() {
        String value = getValue().trim();

        // Checked on the trimmed value, e.g. "  java  " is valid while "a b" is not.
        return !value.isEmpty() && value.length() <= Snippet.MAX_TAG_LENGTH && !value.contains(" ");
    }
}

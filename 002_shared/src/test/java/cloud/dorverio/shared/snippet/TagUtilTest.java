/*
 * Checks that TagUtil.normalize trims surrounding whitespace, including tabs, and lower-cases the
 * tag.
 */
package cloud.dorverio.shared.snippet;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TagUtilTest {

    @Test
    void normalizeTrimsAndLowerCases() {
        assertEquals("java fx", TagUtil.normalize("  Java FX\t"));
        assertEquals(TagUtil.normalize("JAVA"), TagUtil.normalize("java"));
    }
}

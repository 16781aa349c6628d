/*
 * Checks the lower-case hex text of MD5 and SHA256 digests, and that Hash.hexToBytes turns
 * Hash.hex output back into the same bytes.
 */
package cloud.dorverio.shared.authentication;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class HashTest {

    @Test
    void digestsAreGivenAsLowerCaseHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", new MD5("").toString());
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", new SHA256("abc").toString());
        // The digest of the UTF-8 bytes c3 a4.
        assertEquals("8419b71c87a225a2c70b50486fbee545", new MD5("\u00e4").toString());
    }

    @Test
    void hexToBytesReversesHex() {
        // As unsigned bytes these print as 00, 0f, ff, 7f and 80, so each byte must take two
        // digits with a leading zero and no sign extension.
        byte[] bytes = { 0, 15, -1, 127, -128 };

        assertEquals("000fff7f80", Hash.hex(bytes));
        assertArrayEquals(bytes, Hash.hexToBytes("000fff7f80"));
        // Upper-case digits must parse to the same bytes as lower-case ones.
        assertArrayEquals(bytes, Hash.hexToBytes("000FFF7F80"));
    }
}

package cloud.dorverio.shared.authentication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Base class of a hash value of a text, computed with a {@link MessageDigest} algorithm.
 */
public abstract class Hash {

    private final MessageDigest messageDigest;
    private byte[] bytes;

    /**
     * Creates a hash for the given algorithm.
     *
     * @param algorithm Name of the {@link MessageDigest} algorithm, e.g. "MD5" or "SHA-256".
     */
    protected Hash(String algorithm) {
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalArgumentException("Unknown hash algorithm " + algorithm, exception);
        }
    }

    /**
     * Computes the digest of the UTF-8 bytes of a text.
     *
     * @param value Text to hash.
     */
    protected void hash(String value) {
        bytes = messageDigest.digest(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return The digest.
     */
    public byte[] getBytes() {
        return bytes.clone();
    }

    /**
     * @return The digest as lower-case hex.
     */
    @Override
    public String toString() {
        return hex(bytes);
    }

    /**
     * @param bytes Bytes to convert.
     * @return The bytes as lower-case hex, two digits per byte.
     */
    public static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    /**
     * @param hex Hex text with two digits per byte, in either case.
     * @return The bytes the text stands for.
     */
    public static byte[] hexToBytes(String hex) {
        return HexFormat.of().parseHex(hex);
    }
}

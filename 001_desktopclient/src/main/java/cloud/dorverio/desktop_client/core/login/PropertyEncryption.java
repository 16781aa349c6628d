/*
 * Encrypts and decrypts stored property values with AES in CBC mode with PKCS5 padding,
 * hex-encoding the ciphertext for property files. The key is the MD5 digest of KEY, and the
 * initialization vector comes from the machine's hardware fingerprint, read once when the class
 * loads. LoginService uses EncryptedProperty to store the password and DecryptedProperty to read
 * it back.
 */
package cloud.dorverio.desktop_client.core.login;

import cloud.dorverio.desktop_client.core.util.Persistence;
import cloud.dorverio.shared.authentication.Hash;
import cloud.dorverio.shared.authentication.MD5;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.Nullable;

class PropertyEncryption {
    private static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    private static final String CIPHER_ALGORITHM = "AES";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    // the initialization vector is bound to the current machine
    private static final byte[] INITIALIZATION_VECTOR = Hash.hexToBytes(new HardwareFingerprint().toString());

    private static byte[] doFinal(int mode, byte[] bytes) {
        // The 16 digest bytes give an AES-128 key, and the same key is derived on every call.
        var secretKey = new MD5(KEY).getBytes();
        var aesKey = new SecretKeySpec(secretKey, CIPHER_ALGORITHM);

        try {
            IvParameterSpec initializationVector = new IvParameterSpec(INITIALIZATION_VECTOR);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, aesKey, initializationVector);

            // The checked crypto exceptions below are rethrown unchecked, so callers see a
            // RuntimeException; LoginService.loadUserInfo catches it as a loading failure.
            return cipher.doFinal(bytes);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException exception) {
            throw new RuntimeException("The system does not support the " + CIPHER_ALGORITHM + " cypher algorithm.",
                                       exception);
        } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException exception) {
            throw new RuntimeException("The given secret key could not be used for the " +
                                               CIPHER_ALGORITHM +
                                               " cypher algorithm.",
                                       exception);
        } catch (InvalidAlgorithmParameterException exception) {
            throw new RuntimeException("The given parameters are invalid for the " +
                                               CIPHER_ALGORITHM +
                                               " cypher algorithm.",
                                       exception);
        }
    }

    static class EncryptedProperty {
        private String decryptedValue;

        EncryptedProperty(String decryptedValue) {
            this.decryptedValue = decryptedValue;
        }

        String getValue() {
            // The UTF-8 bytes are encrypted and hex-encoded on each call, so the ciphertext is
            // computed on demand rather than stored.
            byte[] encryptedContent = doFinal(Cipher.ENCRYPT_MODE, decryptedValue.getBytes(Persistence.CHARSET_UTF8));
            return Hash.hex(encryptedContent);
        }
    }

    static class DecryptedProperty {
        private String encryptedValue;

        DecryptedProperty(@Nullable String encryptedValue) {
            this.encryptedValue = encryptedValue;
        }

        String getValue() {
            // A null value, meaning the key was absent, decrypts to an empty string instead of
            // failing.
            if (encryptedValue == null) return "";
            byte[] decryptedContent = doFinal(Cipher.DECRYPT_MODE, Hash.hexToBytes(encryptedValue));
            return new String(decryptedContent, Persistence.CHARSET_UTF8);
        }

        /**
         * Checks only for null, so an empty hex string counts as present.
         */
        boolean isEmpty() {
            return encryptedValue == null;
        }
    }
}

package cloud.dorverio.shared.authentication;

/**
 * Enthält den berechneten SHA-256-Hashwert eines Textes.
 */
public class SHA256 extends Hash {

    /**
     * Erzeugt ein neues Objekt mit einem Hashwert.
     *
     * @param value Textwert für dessen Hashwert.
     */
    public SHA256(String value) {
        // The algorithm name has a hyphen, unlike the class name.
        super("SHA-256");
        hash(value);
    }


}

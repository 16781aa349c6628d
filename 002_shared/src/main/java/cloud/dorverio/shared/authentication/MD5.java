package cloud.dorverio.shared.authentication;

/**
 * Enthält den berechneten MD5-Hashwert eines Textes.
 */
public class MD5 extends Hash {

    /**
     * Initialisiert ein neu erzeugtes MD5-Objekt mit einem Hashwert.
     *
     * @param value Textwert für dessen Hashwert.
     */
    public MD5(String value) {
        // The algorithm name goes to the superclass before hash(value) runs.
        super("MD5");

        hash(value);
    }


}

package cloud.dorverio.shared.user;

import org.jetbrains.annotations.NotNull;

/**
 * Die Klasse {@link AccountPermissions} interpretiert die Accountberechtigungen eines bestimmten {@link AccountType}.
 */
public abstract class AccountPermissions {

    /**
     * The handlers hold no state, so PRO and BASIC each share a single instance.
     */
    private static final AccountPermissions PRO_PERMISSIONS = new ProPermissionHandler();
    private static final AccountPermissions BASIC_PERMISSIONS = new BasicPermissionHandler();

    /**
     * Erhält die zuständige {@link AccountPermissions}-Instanz.
     *
     * @param type Account-Typ des Benutzers.
     * @return Die zuständige {@link AccountPermissions}-Instanz.
     */
    public static AccountPermissions of(@NotNull AccountType type) {
        // A null type throws NullPointerException at this switch. NONE and any unlisted value get
        // a new handler with the base defaults.
        switch (type) {
            case PRO:
                return PRO_PERMISSIONS;
            case BASIC:
                return BASIC_PERMISSIONS;
            case NONE:
            default:
                return new NoAccountPermissionHandler();
        }
    }

    /**
     * Erhält die maximale Anzahl der auf dem Server abgespeicherten Quellcode-Pakete.
     *
     * @return Die maximale Anzahl der auf dem Server abgespeicherten Quellcode-Pakete.
     */
    public int getMaxServerSnippets() {
        // These base values apply fully to NONE and to every method a subclass does not override.
        // For example, BASIC inherits no user sharing.
        return 0;
    }

    /**
     * Gibt an, ob das Teilen von Quellcode-Paketen mit anderen Benutzern erlaubt ist.
     *
     * @return Wenn {@code true} erhalten ist das Teilen von Quellcode-Paketen erlaubt.
     */
    public boolean isUserSharingAllowed() {
        return false;
    }

    /**
     * Gibt an, ob die App nur öffentliche Quellcode-Pakete automatisch auf dem Server synchronisieren darf.
     *
     * @return Wenn {@code true} werden ausschließlich öffentliche Quellcode-Pakete synchronisiert.
     */
    public boolean syncOnlyPublic() {
        return false;
    }

    /**
     * Gibt an, ob Werbung innerhalb der App angezeigt werden soll.
     *
     * @return Wenn {@code true} wird Werbung innerhalb der App eingeblendet.
     */
    public boolean showAds() {
        return false;
    }

    /**
     * Beinhaltet alle Berechtigungen für den Typ "KEIN ACCOUNT".
     */
    private static class NoAccountPermissionHandler extends AccountPermissions {
    }

    /**
     * Beinhaltet alle Berechtigungen für den Typ "BASIC".
     */
    private static class BasicPermissionHandler extends AccountPermissions {

        @Override
        public int getMaxServerSnippets() {
            return 100;
        }

        /**
         * Basic accounts sync only public snippets, with at most 100 stored on the server.
         */
        @Override
        public boolean syncOnlyPublic() {
            return true;
        }

        @Override
        public boolean showAds() {
            return true;
        }
    }

    /**
     * Beinhaltet alle Berechtigungen für den Typ "PRO".
     */
    private static class ProPermissionHandler extends AccountPermissions {

        /**
         * Pro overrides every permission, including sharing, and raises the limit from 100 to
         * 10000.
         */
        @Override
        public int getMaxServerSnippets() {
            return 10000;
        }

        @Override
        public boolean syncOnlyPublic() {
            return false;
        }

        @Override
        public boolean showAds() {
            return false;
        }

        @Override
        public boolean isUserSharingAllowed() {
            return true;
        }
    }
}

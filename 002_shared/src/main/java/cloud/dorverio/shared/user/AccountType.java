package cloud.dorverio.shared.user;

/**
 * Stellt einen Account-Typ der Benutzer-Accounts auf dem Cloudserver dar.
 */
public enum AccountType {

    /**
     * Der Benutzer hat keinen Codestore-Cloudserver-Account.
     */
    NONE(-1),
    /**
     * Der Benutzer hat einen Basic Account.
     * Basic Accounts erhalten eine limitierte Version der Cloud-Synchronisation.
     * Außerdem wird Werbung innerhalb der App eingeblendet.
     */
    BASIC(0),
    /**
     * Der Benutzer hat einen Pro Account ohne Werbung.
     */
    PRO(1);

    /**
     * ID values differ from ordinal(): NONE is -1, BASIC 0 and PRO 1.
     */
    public final int ID;

    AccountType(int id) {
        this.ID = id;
    }

    /**
     * Liefert zur gegebenen ID den entsprechenden Enum-Typ.
     *
     * @param id ID des gesuchten Enum-Typs.
     * @return Den Enum-Typ zur entsprechenden ID, sonst {@link #NONE}.
     */
    public static AccountType getById(int id) {
        // Any unknown id, e.g. 5, falls back to NONE rather than throwing.
        if (BASIC.ID == id) return BASIC;
        else if (PRO.ID == id) return PRO;
        else return NONE;
    }
}

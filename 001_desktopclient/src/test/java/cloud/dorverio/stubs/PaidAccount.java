package cloud.dorverio.stubs;

import cloud.dorverio.shared.user.AccountType;

/**
 * Makes a user of the server stand-in PRO, the paid account: only tests may do that, and the
 * stand-in itself has no way to it.
 */
public final class PaidAccount {

    private PaidAccount() {
    }

    public static void upgrade(CloudServerStub server, String userName) {
        server.getUsers().find(userName).stream().filter(user -> user.name.equals(userName))
                .forEach(user -> user.accountType = AccountType.PRO);
    }
}

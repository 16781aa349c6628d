/*
 * Immutable snapshot of the user; LoginService swaps in a new instance on each change. hasAccount
 * is true for every account type except NONE.
 */
package cloud.dorverio.desktop_client.core.login;

import cloud.dorverio.shared.user.AccountType;

public record CurrentUser(int userId, String userName, AccountType accountType, boolean authenticated) {
    public boolean hasAccount() {
        return accountType != AccountType.NONE;
    }

    public boolean hasBasicAccount() {
        return accountType == AccountType.BASIC;
    }
}

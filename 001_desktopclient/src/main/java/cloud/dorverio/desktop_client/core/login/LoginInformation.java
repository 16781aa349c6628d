/*
 * Holds what the server returns on login, the account type and the user id; it can only be built
 * through parseResponse.
 */
package cloud.dorverio.desktop_client.core.login;

import cloud.dorverio.shared.user.AccountType;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInformation {
    private AccountType accountType;

    private int userId;

    private LoginInformation(AccountType accountType, int userId) {
        this.accountType = accountType;
        this.userId = userId;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Expects a JSON object such as {"accountType": "BASIC", "userId": 7}; a missing key or a
     * non-numeric userId throws JSONException.
     */
    public static LoginInformation parseResponse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        // An unknown account type is a JSONException, like any other format error.
        AccountType accountType = json.getEnum(AccountType.class, "accountType");
        int userId = json.getInt("userId");
        return new LoginInformation(accountType, userId);
    }
}

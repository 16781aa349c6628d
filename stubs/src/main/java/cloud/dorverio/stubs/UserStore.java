/*
 * Stand-in for the cloud server the client talks to, written for this project: the in-memory
 * users and their cookie sessions.
 */
package cloud.dorverio.stubs;

import cloud.dorverio.shared.authentication.SHA256;
import cloud.dorverio.shared.user.AccountType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The known users with their plain passwords, and the sessions started by a login.
 * Every user has a BASIC account, the free one; the stand-in offers no way to a paid account.
 */
public class UserStore {

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private long lastChange = System.currentTimeMillis();

    /**
     * Adds a user with the next id, starting at 1.
     */
    public synchronized User add(String name, String password) {
        User user = new User(users.size() + 1, name, password);
        users.put(name, user);
        lastChange = System.currentTimeMillis();
        return user;
    }

    /**
     * @return The user if the name is known and the hash is the SHA-256 hex of its password, else null.
     */
    synchronized User check(String name, String passwordHash) {
        User user = users.get(name);
        return (user != null && new SHA256(user.password).toString().equalsIgnoreCase(passwordHash)) ? user : null;
    }

    synchronized String startSession(User user) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, user);
        return sessionId;
    }

    synchronized User sessionUser(String sessionId) {
        return sessions.get(sessionId);
    }

    synchronized void endSession(String sessionId) {
        sessions.remove(sessionId);
    }

    /**
     * @return Whether the named user has a session that has not ended; for tests.
     */
    public synchronized boolean hasSession(String name) {
        return sessions.values().stream().anyMatch(user -> user.name.equals(name));
    }

    /**
     * @return The users whose name starts with the given text, ignoring case.
     */
    synchronized List<User> find(String text) {
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            if (user.name.toLowerCase(Locale.ROOT).startsWith(text.toLowerCase(Locale.ROOT)))
                found.add(user);
        }
        return found;
    }

    /**
     * @return The time the list of users last changed, in milliseconds.
     */
    synchronized long getLastChange() {
        return lastChange;
    }

    /**
     * A known user.
     */
    public static class User {
        public final int id;
        public final String name;
        private final String password;
        volatile AccountType accountType = AccountType.BASIC;

        private User(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }

        public AccountType getAccountType() {
            return accountType;
        }
    }
}

package app.storage;

/**
 * Process-wide holder of the token returned by the last successful token exchange.
 */
public class AuthCodeStore {
    private static final AuthCodeStore instance = new AuthCodeStore();

    private volatile String token;

    public static AuthCodeStore getInstance() {
        return instance;
    }

    public void storeToken(String token) {
        this.token = token;
    }
}

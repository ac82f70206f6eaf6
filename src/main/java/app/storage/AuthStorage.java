package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;

import org.json.JSONException;

/**
 * Keeps the AppAuth state as JSON in the app's private preferences. A missing or unreadable entry
 * reads as a fresh AuthState.
 */
public class AuthStorage {
    private static final String PREFS_NAME = "auth_state";
    private static final String KEY_STATE = "state";

    private final SharedPreferences prefs;

    public AuthStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public AuthState readState() {
        String json = prefs.getString(KEY_STATE, null);
        if (json == null) {
            return new AuthState();
        }
        try {
            return AuthState.jsonDeserialize(json);
        } catch (JSONException e) {
            return new AuthState();
        }
    }

    /**
     * A null state removes the stored entry.
     */
    public void writeState(AuthState state) {
        SharedPreferences.Editor editor = prefs.edit();
        if (state == null) {
            editor.remove(KEY_STATE);
        } else {
            editor.putString(KEY_STATE, state.jsonSerializeString());
        }
        editor.commit();
    }
}

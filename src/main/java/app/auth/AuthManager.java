package app.auth;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage.AuthStorage;
import g.j.c.b;
import g.j.c.c;
import g.j.c.e_2;
import g.j.c.f_2;
import g.j.c.s;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the auth state backed by persistent storage, and provides thread-safe access and
 * mutation.
 */
public class AuthManager {


    /**
     * A weak reference lets the manager be collected once nothing else holds it. getInstance then
     * builds a new one, which reloads its state from storage.
     */
    public static final AtomicReference<WeakReference<AuthManager>> instanceRef =
            new AtomicReference<>(new WeakReference<AuthManager>(null));

    public final AuthStorage storage;

    public f_2 tokenService;
    public final AtomicReference<b> authState;

    @AnyThread
    public static AuthManager getInstance(@NonNull Context context) {
        AuthManager manager = instanceRef.get().get();
        if (manager == null) {
            // Only the application context is passed on, so the manager never keeps an activity
            // alive.
            manager = new AuthManager(context.getApplicationContext());
            instanceRef.set(new WeakReference<>(manager));
        }
        return manager;
    }

    public AuthManager(Context context) {
        storage = new AuthStorage(context);
        authState = new AtomicReference<>();
        tokenService = new f_2(context);
    }

    @AnyThread
    @NonNull
    public final b loadAuthState() {
        return storage.readState();
    }

    @AnyThread
    public final void saveAuthState(@Nullable b authState) {
        storage.writeState(authState);
    }

    public f_2 getTokenService() {
        return tokenService;
    }

    /**
     * The first read loads from storage. compareAndSet makes concurrent first callers all return
     * the one value that won, not each their own load.
     */
    @AnyThread
    @NonNull
    public b getAuthState() {
        if (authState.get() == null) {
            b current = loadAuthState();
            if (authState.compareAndSet(null, current)) {
                return current;
            }
        }
        return authState.get();
    }
    /**
     * Persists first, then replaces the cached value. The same object is returned.
     */
    @AnyThread
    @NonNull
    public b updateAuthState(@NonNull b authState) {
        saveAuthState(authState);
        this.authState.set(authState);
        return authState;
    }


    /**
     * Changes the cached state object in place, then persists it. Either argument may be null and
     * is passed on unchecked.
     */
    @AnyThread
    @NonNull
    public b updateWithAuthResponse(@Nullable e_2 authorizationResponse,
                                    @Nullable c authorizationException) {

        b current = getAuthState();
        current.i(authorizationResponse, authorizationException);
        return updateAuthState(current);
    }

    @AnyThread
    @NonNull
    public b updateWithTokenResponse(@Nullable s response,
                                     @Nullable c ex) {

        b current = getAuthState();
        current.j(response, ex);
        return updateAuthState(current);
    }
}

/*
 * Caches one AuthState per manager in an atomic reference, loading it lazily from AuthStorage on
 * first read. Each update writes the state to storage and then replaces the cached copy. The two
 * update-with-response methods fetch the current state, apply the AppAuth response or exception to
 * it, and save it through that same path. The manager also owns the AuthorizationService used for
 * token exchange.
 */
package app.auth;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage.AuthStorage;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the auth state backed by persistent storage, and provides thread-safe access and
 * mutation.
 */
public class AuthManager {


    /**
     * Held weakly, so once no caller keeps the manager it can be collected, and getInstance then
     * builds a fresh one that reloads state from storage.
     */
    public static final AtomicReference<WeakReference<AuthManager>> instanceRef =
            new AtomicReference<>(new WeakReference<AuthManager>(null));

    public final AuthStorage storage;

    public AuthorizationService tokenService;
    public final AtomicReference<AuthState> authState;

    /**
     * Synchronized so two threads that both find the reference cleared cannot each build a
     * manager; the application context is kept rather than the caller's.
     */
    @AnyThread
    public static synchronized AuthManager getInstance(@NonNull Context context) {
        AuthManager manager = instanceRef.get().get();
        if (manager == null) {
            manager = new AuthManager(context.getApplicationContext());
            instanceRef.set(new WeakReference<>(manager));
        }
        return manager;
    }

    public AuthManager(Context context) {
        storage = new AuthStorage(context);
        authState = new AtomicReference<>();
        tokenService = new AuthorizationService(context);
    }

    @AnyThread
    @NonNull
    public final AuthState loadAuthState() {
        return storage.readState();
    }

    @AnyThread
    public final void saveAuthState(@Nullable AuthState authState) {
        storage.writeState(authState);
    }

    public AuthorizationService getTokenService() {
        return tokenService;
    }

    @AnyThread
    @NonNull
    public AuthState getAuthState() {
        // On a cache miss the state is read from storage; compareAndSet lets only the first racing
        // thread install its copy, and the others return the installed state from the final get.
        if (authState.get() == null) {
            AuthState current = loadAuthState();
            if (authState.compareAndSet(null, current)) {
                return current;
            }
        }
        return authState.get();
    }
    @AnyThread
    @NonNull
    public AuthState updateAuthState(@NonNull AuthState authState) {
        // Persisted before being cached, so a later cache miss reloads the same state.
        saveAuthState(authState);
        this.authState.set(authState);
        return authState;
    }


    @AnyThread
    @NonNull
    public AuthState updateWithAuthResponse(@Nullable AuthorizationResponse authorizationResponse,
                                    @Nullable AuthorizationException authorizationException) {

        AuthState current = getAuthState();
        current.update(authorizationResponse, authorizationException);
        return updateAuthState(current);
    }

    @AnyThread
    @NonNull
    public AuthState updateWithTokenResponse(@Nullable TokenResponse response,
                                     @Nullable AuthorizationException ex) {

        AuthState current = getAuthState();
        current.update(response, ex);
        return updateAuthState(current);
    }
}

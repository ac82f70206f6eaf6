package app.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.storage.AuthCodeStore;
import g.j.c.c;
import g.j.c.e_2;
import g.j.c.f_2;
import g.j.c.i_2;
import g.j.c.r;
import g.j.c.s;

public class TokenService {
    public AuthManager authManager;

    /**
     * The broadcast stays inside this app. Receivers match the action and read the boolean
     * "TokenRequestSuccess" extra.
     */
    public final void broadcastTokenResult(Context context, boolean status) {

        Intent intent = new Intent();
        intent.putExtra("TokenRequestSuccess", status);
        intent.setAction("com.paypal.authcore.authentication");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void requestToken(e_2 response, f_2.a tokenCallback) {
        performTokenRequest(response.b(), tokenCallback);
    }

    public final void performTokenRequest(r request, f_2.a tokenCallback) {
        f_2 client = authManager.getTokenService();
        // This call is made only for the exception it may throw. If it throws, no request is sent
        // and no result is broadcast.
        try {
            authManager.getAuthState().b();
        } catch (i_2.a ex) {
            Log.d("TokenService",
                    "Token request cannot be made, client authentication for the token "
                            +  "endpoint could not be constructed (%s)", ex);
            return;
        }
        Log.d("Authenticator", "The authcode is being sent");
        client.f(request, tokenCallback);
    }


    /**
     * Handles an authorization result intent and, if it carries an authorization code,
     * requests a token and broadcasts whether that succeeded.
     */
    public void handleAuthResult(final Context context, Intent authIntent) {

        // Records the result in the auth state before storing the token or broadcasting, so
        // receivers see updated state.
        f_2.a tokenCallback = new f_2.a() {
            @Override
            public void a(@Nullable s tokenResponse,
                          @Nullable c ex) {

                getAuthManager(TokenService.this).updateWithTokenResponse(tokenResponse, ex);


                if (tokenResponse != null) {
                    AuthCodeStore.getInstance().storeToken(tokenResponse.f);
                    sendResultBroadcast(TokenService.this, context, true);
                } else {
                    sendResultBroadcast(TokenService.this, context, false);
                    Log.d("TokenService", "Token response is null. Authorization exception " + ex.d);
                }
            }
        };

        processAuthIntent(context, authIntent, tokenCallback);
    }


    public void processAuthIntent(Context context, Intent authIntent, f_2.a tokenCallback) {
        // This sets the field that performTokenRequest and the callback read, so it must run
        // before requestToken.
        authManager = AuthManager.getInstance(context);

        e_2 response = e_2.d(authIntent);
        c ex = c.h(authIntent);

        // Any result carried by the intent is recorded, even when no token request follows.
        if (response != null || ex != null) {
            authManager.updateWithAuthResponse(response, ex);
        }

        // Only a response with d_3 set leads to a token request. An error, or an intent with
        // neither, broadcasts failure.
        if (response != null && response.d_3 != null) {
            // authorization code exchange is required
            authManager.updateWithAuthResponse(response, ex);
            requestToken(response, tokenCallback);
        } else if (ex != null) {
            Log.d("TokenService", "Authorization flow failed: " + ex.getMessage());
            broadcastTokenResult(context, false);
        } else {
            Log.d("TokenService","No authorization state retained - reauthorization required");
            broadcastTokenResult(context, false);
        }
    }


    public static void sendResultBroadcast(TokenService tokenService, Context context, boolean status) {
        tokenService.broadcastTokenResult(context, status);
    }

    public static AuthManager getAuthManager(TokenService tokenService) {
        return tokenService.authManager;
    }
}

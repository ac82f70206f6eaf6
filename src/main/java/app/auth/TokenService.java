/*
 * Turns an authorization result intent into a token exchange and reports the outcome as a local
 * broadcast. handleAuthResult builds a callback that records the token response in AuthManager,
 * stores the refresh token on success and broadcasts true or false; processAuthIntent then binds
 * the shared AuthManager, records the authorization response or error, and either starts the
 * exchange or broadcasts failure. authManager is assigned only in processAuthIntent, so
 * requestToken and performTokenRequest rely on it having run first.
 */
package app.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.storage.AuthCodeStore;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public class TokenService {
    public AuthManager authManager;

    public final void broadcastTokenResult(Context context, boolean status) {

        // Receivers registered through LocalBroadcastManager for this action read the boolean
        // extra TokenRequestSuccess; delivery stays inside the app process.
        Intent intent = new Intent();
        intent.putExtra("TokenRequestSuccess", status);
        intent.setAction("com.paypal.authcore.authentication");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void requestToken(AuthorizationResponse response, AuthorizationService.TokenResponseCallback tokenCallback) {
        performTokenRequest(response.createTokenExchangeRequest(), tokenCallback);
    }

    public final void performTokenRequest(TokenRequest request, AuthorizationService.TokenResponseCallback tokenCallback) {
        AuthorizationService client = authManager.getTokenService();
        // Building client authentication serves only as a check: if the state's method is
        // unsupported, no request is sent and the callback never runs, so nothing is broadcast.
        try {
            authManager.getAuthState().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Log.d("TokenService",
                    "Token request cannot be made, client authentication for the token "
                            +  "endpoint could not be constructed (%s)", ex);
            return;
        }
        Log.d("Authenticator", "The authcode is being sent");
        client.performTokenRequest(request, tokenCallback);
    }


    /**
     * Handles an authorization result intent and, if it carries an authorization code,
     * requests a token and broadcasts whether that succeeded.
     */
    public void handleAuthResult(final Context context, Intent authIntent) {

        AuthorizationService.TokenResponseCallback tokenCallback = new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(@Nullable TokenResponse tokenResponse,
                          @Nullable AuthorizationException ex) {

                authManager.updateWithTokenResponse(tokenResponse, ex);


                // A null response means the exchange failed; on success the refresh token is
                // stored before true is broadcast.
                if (tokenResponse != null) {
                    AuthCodeStore.getInstance().storeToken(tokenResponse.refreshToken);
                    broadcastTokenResult(context, true);
                } else {
                    broadcastTokenResult(context, false);
                    Log.d("TokenService", "Token response is null. Authorization exception " + ex.errorDescription);
                }
            }
        };

        processAuthIntent(context, authIntent, tokenCallback);
    }


    public void processAuthIntent(Context context, Intent authIntent, AuthorizationService.TokenResponseCallback tokenCallback) {
        // Sets the field every later token call reads; getInstance hands back the same manager
        // while one is still referenced.
        authManager = AuthManager.getInstance(context);

        AuthorizationResponse response = AuthorizationResponse.fromIntent(authIntent);
        AuthorizationException ex = AuthorizationException.fromIntent(authIntent);

        // An intent carrying neither a response nor an error leaves the stored state untouched.
        if (response != null || ex != null) {
            authManager.updateWithAuthResponse(response, ex);
        }

        // Only a response with authorizationCode set leads to a token request. An error, or an intent with
        // neither, broadcasts failure.
        if (response != null && response.authorizationCode != null) {
            // authorization code exchange is required
            authManager.updateWithAuthResponse(response, ex);
            requestToken(response, tokenCallback);
        } else if (ex != null) {
            Log.d("TokenService", "Authorization flow failed: " + ex.getMessage());
            broadcastTokenResult(context, false);
        } else {
            // Also reached by a response that lacks a code and has no exception attached.
            Log.d("TokenService","No authorization state retained - reauthorization required");
            broadcastTokenResult(context, false);
        }
    }
}

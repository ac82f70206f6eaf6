/*
 * Callback contract reporting an auth outcome: a token response on success, an authorization
 * exception on failure.
 */
package app.auth;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;

public interface AuthCompletionListener {

    String getTrackingID();

    void completeWithSuccess(TokenResponse tokenResponse);

    void completeWithFailure(AuthorizationException ex);

}

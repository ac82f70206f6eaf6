package app.auth;

import g.j.c.c;
import g.j.c.s;

/**
 * Receives the outcome of a token request, tagged with a tracking ID.
 */
public interface AuthCompletionListener {

    String getTrackingID();

    void completeWithSuccess(s tokenResponse);

    void completeWithFailure(c ex);

}

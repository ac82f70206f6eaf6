package app.event;

/**
 * Posted on EventBus after the My tab has stored fresh user info (users/info).
 */
public final class UserInfoEvent {
}

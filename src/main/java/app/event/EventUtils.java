/*
 * Declares an empty final class in app.event with no fields or methods.
 */
package app.event;

public final class EventUtils {
}

/*
 * Carries an event name and an optional payload; the one-argument constructor leaves data null,
 * and both fields stay publicly writable.
 */
package app.event;

public final class BusEvent {
    public String type;
    public Object data;

    public BusEvent(String type) {
        this.type = type;
        this.data = null;
    }
    public BusEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public final Object getData() {
        return data;
    }

    public final String getType() {
        return type;
    }
}

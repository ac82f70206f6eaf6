/*
 * Debounces repeated actions with one static timestamp: isIntervalElapsed is true only if at least
 * 1000 ms passed since the previous call, and every call resets that timestamp.
 */
package app.util;

public final class ClickThrottle {

    public static long lastTime;

    public static final ClickThrottle instance;


    static {
        instance = new ClickThrottle();
    }


    public final boolean isIntervalElapsed() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean elapsed = currentTimeMillis - lastTime >= 1000;
        lastTime = currentTimeMillis;
        return elapsed;
    }

    private ClickThrottle() {
    }
}

/*
 * Filters messages and writes them to the Android system log through a shared static instance.
 * Each method writes only when the printer is enabled and the level threshold allows it, and
 * otherwise returns 0 instead of the byte count from Log. Error calls first pass the tag and
 * message to an optional callback.
 */
package app.log;

import android.util.Log;

/**
 * log虚拟机打印输出
 */
public class LogPrinter {

    public static LogPrinter instance = new LogPrinter();

    public static LogPrinter getInstance() {
        return instance;
    }

    public volatile boolean enabled = true;

    /**
     * The threshold is compared with Log priority constants; the default INFO (4) drops debug (3)
     * but passes warn (5) and error (6).
     */
    public volatile int level = Log.INFO;

    public LogCallback callback = null;

    public int debug(String tag, String msg) {
        if (enabled && level <= Log.DEBUG) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public int error(String tag, String msg) {
        if (enabled && level <= Log.ERROR) {
            // The field is read once into a local, so the null check and the call use the same
            // reference even if setCallback runs in between.
            LogCallback callback = this.callback;
            if (callback != null) {
                callback.onLog(tag, msg);
            }
            return Log.e(tag, msg);
        }
        return 0;
    }

    public int errorWithCause(String tag, String msg, Throwable e) {
        if (enabled && level <= Log.ERROR) {
            LogCallback callback = this.callback;
            if (callback != null) {
                callback.onLog(tag, msg);
            }
            return Log.e(tag, msg, e);
        }
        return 0;
    }

    public int warn(String tag, String msg) {
        if (enabled && level <= Log.WARN) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    public int warnWithCause(String tag, Throwable e) {
        if (enabled && level <= Log.WARN) {
            return Log.w(tag, e);
        }
        return 0;
    }

    public LogPrinter setEnabled(boolean enabled) {
        this.enabled = enabled;
        return instance;
    }

    public void setCallback(LogCallback callback) {
        this.callback = callback;
    }
}

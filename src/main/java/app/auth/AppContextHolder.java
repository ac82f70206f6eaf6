/*
 * Keeps an Android Context in a static field that callers set and read through the shared
 * instance.
 */
package app.auth;

import android.content.Context;

public class AppContextHolder {
    public static AppContextHolder instance = new AppContextHolder();
    /**
     * Static and null until setAppContext is called.
     */
    public static Context appContext;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        appContext = context;
    }
}

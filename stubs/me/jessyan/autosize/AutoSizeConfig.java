// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeConfig), a JitPack library no registry
// here serves: the process-wide adaptation settings. The design width is 0 (not configured) until
// setDesignWidthInDp is called.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Lazily created singleton whose constructor captures the system display metrics once;
 * AutoSizeCompat reads those to work out the font scale and puts them back on cancelAdapt, and it
 * also reads the design width and font-scale flag set here.
 */
public final class AutoSizeConfig {
    private static volatile AutoSizeConfig sInstance;

    private final float initDensity;
    private final int initDensityDpi;
    private final float initScaledDensity;
    private int designWidthInDp;
    private boolean excludeFontScale;
    private boolean stop;

    private AutoSizeConfig() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        initDensity = metrics.density;
        initDensityDpi = metrics.densityDpi;
        initScaledDensity = metrics.scaledDensity;
    }

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    public AutoSizeConfig setExcludeFontScale(boolean exclude) {
        excludeFontScale = exclude;
        return this;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    public AutoSizeConfig setDesignWidthInDp(int dp) {
        designWidthInDp = dp;
        return this;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    /**
     * Stops adapting and gives the activity back the system density.
     */
    public void stop(Activity activity) {
        stop = true;
        if (activity != null) {
            AutoSizeCompat.cancelAdapt(activity.getResources());
        }
    }

    public void restart() {
        stop = false;
    }

    public boolean isStop() {
        return stop;
    }

    float getInitDensity() {
        return initDensity;
    }

    int getInitDensityDpi() {
        return initDensityDpi;
    }

    float getInitScaledDensity() {
        return initScaledDensity;
    }
}

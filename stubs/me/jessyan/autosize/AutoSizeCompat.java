// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeCompat), a JitPack library no registry
// here serves: rescales a Resources' display metrics so that the screen width (or height) spans
// the given number of dp, and restores the system values on cancelAdapt.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /**
     * Adapts to the configured design width; does nothing while none is configured.
     */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        int designWidthInDp = AutoSizeConfig.getInstance().getDesignWidthInDp();
        if (designWidthInDp > 0) {
            autoConvertDensity(resources, designWidthInDp, true);
        }
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (resources == null || sizeInDp <= 0) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        float targetDensity = screenSize / sizeInDp;
        float fontScale = config.isExcludeFontScale() ? 1f : config.getInitScaledDensity() / config.getInitDensity();
        setDensity(metrics, targetDensity, (int) (targetDensity * 160), targetDensity * fontScale);
    }

    public static void cancelAdapt(Resources resources) {
        if (resources == null) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        setDensity(resources.getDisplayMetrics(), config.getInitDensity(), config.getInitDensityDpi(), config.getInitScaledDensity());
    }

    private static void setDensity(DisplayMetrics metrics, float density, int densityDpi, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
    }
}

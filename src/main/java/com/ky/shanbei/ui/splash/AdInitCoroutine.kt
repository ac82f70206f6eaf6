/*
 * Shows the splash ad in the activity's ad container, sends its outcome to AdResultCallback, then
 * initialises Bugly.
 */
package com.ky.shanbei.ui.splash

import android.widget.FrameLayout

import com.ky.shanbei.MyApplication
import com.ky.shanbei.R

import app.ads.AdManager
import app.util.BuglyUtil

import me.jessyan.autosize.AutoSizeCompat

class AdInitCoroutine(private val activity: SplashActivity) {
    fun invoke() {
        // AutoSize scaling is cancelled on the activity's resources before the ad is shown.
        AutoSizeCompat.cancelAdapt(activity.resources)
        val frameLayout = activity.findViewById<FrameLayout>(R.id.ad)
        AdManager.showSplashAd(activity, frameLayout, AdResultCallback(activity))
        BuglyUtil.initBugly(MyApplication.context)
    }
}

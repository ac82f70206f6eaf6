/*
 * Maps the ad outcome to navigation: true calls gotoMain, false calls gotoMainIfResumed.
 */
package com.ky.shanbei.ui.splash

class AdResultCallback(private val activity: SplashActivity) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) activity.gotoMain() else activity.gotoMainIfResumed()
    }
}

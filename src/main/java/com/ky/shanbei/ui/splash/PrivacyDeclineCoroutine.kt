/*
 * Delegates to the activity's showPrivacyDialog and returns whatever that call yields.
 */
package com.ky.shanbei.ui.splash

class PrivacyDeclineCoroutine(private val activity: SplashActivity) {
    fun invoke() = activity.showPrivacyDialog()
}

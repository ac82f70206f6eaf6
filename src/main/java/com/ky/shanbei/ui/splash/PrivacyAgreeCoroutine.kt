/*
 * Delegates straight to the activity's showPrivacyDialog and holds no state of its own.
 */
package com.ky.shanbei.ui.splash

class PrivacyAgreeCoroutine(private val activity: SplashActivity) {
    fun invoke() = activity.showPrivacyDialog()
}

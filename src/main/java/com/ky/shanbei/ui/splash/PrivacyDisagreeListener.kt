/*
 * Stateless click handler for the privacy dialog's disagree button; every click calls
 * ActivityStack's finishAll.
 */
package com.ky.shanbei.ui.splash

import android.view.View
import app.util.ActivityStack

internal object PrivacyDisagreeListener : (View) -> Unit {

    fun onDisagreeClicked(view: View) {
        // 退出应用
        ActivityStack.companion.getInstance().finishAll()
    }

    override fun invoke(view: View) {
        onDisagreeClicked(view)
    }
}

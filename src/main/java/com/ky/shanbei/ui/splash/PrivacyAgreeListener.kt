/*
 * Click handler for the privacy agreement dialog's agree button: it dismisses the dialog and only
 * then runs SaveCollectAgreementAltCoroutine for the activity.
 */
package com.ky.shanbei.ui.splash

import android.view.View
import app.ui.widget.CustomDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PrivacyAgreeListener(
    private val dialog: CustomDialog,
    private val activity: SplashActivity,
) : (View) -> Unit {

    fun onAgreeClicked(view: View) {
        dialog.dismiss()
        // GlobalScope keeps the coroutine running independently of the activity's lifecycle.
        GlobalScope.launch {
            SaveCollectAgreementAltCoroutine(activity).invoke()
        }
    }

    override fun invoke(view: View) {
        onAgreeClicked(view)
    }
}

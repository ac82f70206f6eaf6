/*
 * Confirm-click handler: closes the dialog, then saves the collect agreement in a coroutine.
 */
package com.ky.shanbei.ui.splash

import android.view.View

import app.ui.widget.CustomDialog

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CollectDialogConfirmListener(private val dialog: CustomDialog, private val activity: SplashActivity) : (View) -> Unit {

    fun onConfirmClick(it: View) {
        dialog.dismiss()

        // The save's invoke is suspending, so it needs a coroutine, and the click handler returns
        // at once.
        GlobalScope.launch {
            SaveCollectAgreementCoroutine(activity).invoke()
        }
    }

    override fun invoke(view: View) {
        onConfirmClick(view)
    }
}

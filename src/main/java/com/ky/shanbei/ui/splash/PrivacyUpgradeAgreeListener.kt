/*
 * Handles agreement to an upgraded privacy policy by dismissing the dialog, then branching on the
 * app's channel name.
 */
package com.ky.shanbei.ui.splash

import android.view.View
import app.ui.widget.CustomDialog
import app.AppSettings
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PrivacyUpgradeAgreeListener(
    private val dialog: CustomDialog,
    private val activity: SplashActivity,
) : (View) -> Unit {

    fun onAgreeClicked(view: View) {
        dialog.dismiss()
        // Only the exact channel "google_play" shows the confirm dialog and saves nothing here;
        // any other channel saves the upgrade flags in a coroutine.
        if (AppSettings.channelName == "google_play") {
            SplashActivity.callShowConfirmDialog(activity)
        } else {
            GlobalScope.launch {
                PrivacyUpgradeSaver(activity).save()
            }
        }
    }

    override fun invoke(view: View) {
        onAgreeClicked(view)
    }
}

/*
 * Records acceptance of the privacy upgrade in DataStore and then hands control back to the splash
 * activity.
 */
package com.ky.shanbei.ui.splash

import app.util.putDataStoreValue

internal class PrivacyUpgradeSaver(private val activity: SplashActivity) {

    suspend fun save() {
        // 保存首次打开与隐私协议升级标记
        putDataStoreValue("data_store_is_first_open", true)
        putDataStoreValue("data_store_privacy_upgrade", "0")

        // Runs only after both DataStore writes have returned.
        SplashActivity.callAfterPrivacyAccepted(activity)
    }
}

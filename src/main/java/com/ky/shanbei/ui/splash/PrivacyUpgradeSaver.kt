package com.ky.shanbei.ui.splash

import app.util.putData

internal class PrivacyUpgradeSaver(private val activity: SplashActivity) {

    suspend fun save() {
        // 保存首次打开与隐私协议升级标记
        putData("data_store_is_first_open", true)
        putData("data_store_privacy_upgrade", "0")

        // Both flags are written before callAfterPrivacyAccepted runs.
        SplashActivity.callAfterPrivacyAccepted(activity)
    }
}

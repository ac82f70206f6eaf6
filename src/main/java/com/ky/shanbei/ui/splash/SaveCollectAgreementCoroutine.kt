package com.ky.shanbei.ui.splash

import com.ky.shanbei.MyApplication

import app.AppSettings
import app.util.BooleanPrefWriter
import app.util.PutStringPref

class SaveCollectAgreementCoroutine(private val activity: SplashActivity) {
    /**
     * Each edit suspends until it is persisted, so initSdk runs only after both preferences are
     * stored.
     */
    suspend fun invoke() {
        AppSettings.getDataStore2(MyApplication.context).edit(BooleanPrefWriter("data_store_is_first_open", true))
        AppSettings.getDataStore2(MyApplication.context).edit(PutStringPref("data_store_privacy_upgrade", "0"))
        activity.initSdk()
    }
}

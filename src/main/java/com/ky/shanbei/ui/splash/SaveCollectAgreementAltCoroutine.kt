package com.ky.shanbei.ui.splash

import com.ky.shanbei.MyApplication

import app.AppSettings
import app.util.BooleanPrefWriter
import app.util.PutStringPref

class SaveCollectAgreementAltCoroutine(private val activity: SplashActivity) {
    /**
     * Same sequence as SaveCollectAgreementCoroutine: both preferences are persisted before
     * initSdk is called.
     */
    suspend fun invoke() {
        AppSettings.getDataStore2(MyApplication.context).edit(BooleanPrefWriter("data_store_is_first_open", true))
        AppSettings.getDataStore2(MyApplication.context).edit(PutStringPref("data_store_privacy_upgrade", "0"))
        activity.initSdk()
    }
}

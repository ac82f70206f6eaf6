/*
 * Marks the first open and sets the privacy-upgrade value to "0" in DataStore, then calls initSdk.
 */
package com.ky.shanbei.ui.splash

import androidx.datastore.preferences.core.edit
import app.AppSettings.dataStore
import com.ky.shanbei.MyApplication

import app.AppSettings
import app.util.BooleanPrefWriter
import app.util.PutStringPref

class SaveCollectAgreementCoroutine(private val activity: SplashActivity) {
    suspend fun invoke() {
        // The two keys are written in separate edit calls, one after the other.
        MyApplication.context.dataStore.edit(BooleanPrefWriter("data_store_is_first_open", true))
        MyApplication.context.dataStore.edit(PutStringPref("data_store_privacy_upgrade", "0"))
        activity.initSdk()
    }
}

/*
 * Suspends on ApiService's uploadAppStartLog and returns its BaseModel response unchanged.
 */
package com.ky.shanbei.ui.splash

import com.ky.shanbei.model.BaseModel

import app.network.ApiService

class UploadStartLogCoroutine {
    suspend fun invoke(): BaseModel<Any> =
        ApiService.instance.uploadAppStartLog()
}

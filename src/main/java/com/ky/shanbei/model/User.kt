/*
 * Defines the user record that Gson fills from server JSON, and keeps the logged-in user, login
 * token and org id as strings in the app DataStore. The suspend setters write these values. The
 * matching getters block the calling thread with runBlocking until DataStore yields a value, so
 * they can be read from non-coroutine code. clearLoginUser resets all three values together at
 * logout.
 */
package com.ky.shanbei.model

import app.AppSettings.dataStore
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.ky.shanbei.MyApplication
import app.AppSettings
import app.register.phone.AreaPickerDialog
import app.util.getDataStoreValue
import app.util.putDataStoreValue
import java.io.Serializable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class User : Serializable {
    /**
     * Has no SerializedName, so Gson matches it by its field name, as it does user_resource.
     */
    var type: String? = null

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("mobile")
    lateinit var mobile: String

    @SerializedName("username")
    var username: String? = null

    @SerializedName("created_at")
    var createTime: String? = null

    @SerializedName("is_personal")
    var isPersonal: Boolean = true

    @SerializedName("org")
    var org: Organization? = null

    @SerializedName("org_group")
    var orgGroup: Group? = null

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("app_own_num")
    var appOwnNum: Int = 0

    @SerializedName("is_guild_finished")
    var isGuildFinished: Boolean? = null

    @SerializedName("device_id")
    var deviceId: Int? = null

    @SerializedName("app_last_num")
    var appLastNum: Int = 0

    @SerializedName("apply_status")
    var applyStatus: Boolean = false

    @SerializedName("expired_time")
    var expired_time: Long? = null

    @SerializedName("is_vip")
    var isVip: Int = 0

    @SerializedName("is_trial")
    var isTrial: String? = null

    @SerializedName("auth_code_id")
    var authCodeId: String? = null

    @SerializedName(value = "resource_is_del")
    var isDelResource: Int? = null

    @SerializedName(value = "invite_code")
    var invite_code: String? = null
        /**
         * The private setter leaves only Gson's reflection to fill this from JSON.
         */
        private set

    var user_resource:UserInfoResource?=null
        private set

    companion object {
// 登录相关

        // 用户
        suspend fun setUser(user: User?) {
            putDataStoreValue("preference_user_key", Gson().toJson(user))
        }

        /**
         * Re-reads and re-parses on every access, since nothing is cached. A missing key falls
         * back to the JSON of a fresh User, so callers get default values rather than null.
         */
        val user: User get() = runBlocking {
            Gson().fromJson(
                MyApplication.context.dataStore
                    .data.map { it[stringPreferencesKey("preference_user_key")] }.first()
                    ?: Gson().toJson(User()),
                User::class.java
            )
        }

        // 登录Token
        suspend fun setLoginToken(token: String?){
            putDataStoreValue("preference_user_token_key", token)
        }

        val loginToken: String get() = runBlocking {
            getDataStoreValue<String>("preference_user_token_key")
        }

        // OrgId
        suspend fun setOrgId(orgId: String?){
            putDataStoreValue("data_store_org_id", orgId)
        }

        val orgId: String get() = runBlocking {
            getDataStoreValue<String>("data_store_org_id")
        }


        /**
         * Stores empty-user JSON rather than removing the user key, so the user getter still
         * parses. The token and org id keys are removed outright.
         */
        suspend fun clearLoginUser() {
            MyApplication.context.dataStore
                .edit { mutablePreferences ->
                    mutablePreferences[stringPreferencesKey("preference_user_key")] = Gson().toJson(User())
                    mutablePreferences.remove(stringPreferencesKey("preference_user_token_key"))
                    mutablePreferences.remove(stringPreferencesKey("data_store_org_id"))
                }

            AreaPickerDialog.selectedPosition = Pair(0, -1)
        }
    }
}

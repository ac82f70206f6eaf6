/*
 * Declares the app's HTTP API for Retrofit: each suspend method is one request under api/app or
 * api/analytics, and its body comes back parsed into BaseModel; fetchUrl alone returns a Call the
 * caller runs. The companion object holds the endpoint settings, which can be changed at runtime,
 * and a cached service built for one baseUrl. Each read of instance checks that cache against the
 * current baseUrl, so changing baseUrl makes the next read build a new service.
 * @JvmSuppressWildcards makes the Map and List parameters reach Retrofit as exact generic types,
 * without Kotlin's wildcards.
 */
package app.network

import com.ky.shanbei.model.AdReward
import com.ky.shanbei.model.AdsItem
import com.ky.shanbei.model.AppBean
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.AreaIP
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.model.CollectionDetail
import com.ky.shanbei.model.Device
import com.ky.shanbei.model.IndustryBean
import com.ky.shanbei.model.Interest
import com.ky.shanbei.model.Invite
import com.ky.shanbei.model.InviteUser
import com.ky.shanbei.model.LoginBean
import com.ky.shanbei.model.MessageBean
import com.ky.shanbei.model.MultTable
import com.ky.shanbei.model.OrderPayResult
import com.ky.shanbei.model.OrderRecordBean
import com.ky.shanbei.model.PayParams
import com.ky.shanbei.model.PersonDetails
import com.ky.shanbei.model.Profession
import com.ky.shanbei.model.ShareInfo
import com.ky.shanbei.model.SignInList
import com.ky.shanbei.model.SignInResult
import com.ky.shanbei.model.SystemConfigBean
import com.ky.shanbei.model.UpLoadFileBean
import com.ky.shanbei.model.UpgradeResult
import com.ky.shanbei.model.User
import com.ky.shanbei.model.WelfareDetailedList

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit endpoint definitions. Relative paths resolve against baseUrl, the analytics endpoints
 * included.
 */
@JvmSuppressWildcards
interface ApiService {
    /**
     * These are vars, not constants, so start-up code can replace the defaults with stored values
     * before the first request is built.
     */
    companion object {
        /**
         * Key names for stored settings. MyApplication reads the value stored under each key at
         * start and, when one is set, puts it in env, baseUrl, routeFallbackUrl or routeHost below.
         */
        var envKey = "ENV_KEY"
        /**
         * Each key names a stored setting; the key is not itself a url.
         */
        var baseUrlKey = "BASE_URL_KEY"
        var routeUrlKey = "route_url_key"
        var dnsUrlKey = "dns_url_key"

        var env = ""

        var baseUrl = "https://api.backend.example"

        /**
         * Plain http with a trailing slash, unlike baseUrl.
         */
        var routeFallbackUrl = "http://gateway.relay.example/"

        /**
         * A host with a port and no scheme, unlike the two url fields above.
         */
        var routeHost = "gateway.relay.example:15353"

        val httpsPrefix = "https://"

        /**
         * Built through ServiceFactory from the current baseUrl, and built again when baseUrl
         * has changed since.
         */
        private var apiService: Pair<String, ApiService>? = null

        val instance: ApiService
            get() = apiService?.takeIf { it.first == baseUrl }?.second
                ?: ServiceFactory.INSTANCE.invoke().also { apiService = baseUrl to it }
    }

    /**
     * As with every suspend method here, it must be called from a coroutine. A non-2xx response
     * throws HttpException instead of returning a BaseModel.
     */
    @POST("api/app/exception-logs")
    suspend fun uploadExceptionLogs(@Body body: Map<String, String?>): BaseModel<Any>

    @POST("api/app/feedbacks")
    suspend fun postFeedback(@Body body: Map<String, String?>): BaseModel<Any>

    /**
     * Same body shape and result type as bindQqMobile and login; all three return a LoginBean.
     */
    @POST("api/app/members/wechat-bind-mobile")
    suspend fun bindWechatMobile(@Body body: Map<String, Any?>): BaseModel<LoginBean>

    /**
     * Each map entry becomes a query parameter through toString. Retrofit rejects an entry whose
     * value is null with IllegalArgumentException, even though the type allows null.
     */
    @GET("api/app/members/get-mobile-code")
    suspend fun getMobileCode(@QueryMap params: Map<String, Any?>): BaseModel<Any>

    /**
     * The two flags go as query strings, not booleans, and the map is sent as the JSON body.
     */
    @POST("api/app/apps/collection-compare")
    suspend fun compareCollections(@Body body: HashMap<String, List<String>>, @Query("is_appoint") isAppoint: String, @Query("is_recommend") isRecommend: String): BaseModel<List<AppCollection>>

    @GET("api/app/terminals/get-terminal")
    suspend fun getTerminal(): BaseModel<SystemConfigBean>

    @GET("api/app/user-tasks/today-watch-count")
    suspend fun getTodayWatchCount(): BaseModel<AdReward>

    @POST("api/app/members/change-pwd")
    suspend fun changePassword(@Body body: Map<String, String?>): BaseModel<Any>

    @GET("api/app/recommend-apps/today-hot-apps")
    suspend fun getTodayHotApps(): BaseModel<List<AppBean>>

    @GET("api/app/messages/unread-notification-count")
    suspend fun getUnreadNotificationCount(): BaseModel<Any>

    @GET("api/app/members/jobs")
    suspend fun getJobs(): BaseModel<List<Profession>>

    /**
     * Retrofit fills the path from id.toString(), so an Int or a Long gives the same url form.
     */
    @GET("api/app/pay/recharges/{id}")
    suspend fun getRechargeOrder(@Path("id") id: Number): BaseModel<OrderPayResult>

    @GET("api/app/devices/app-start-log")
    suspend fun uploadAppStartLog(): BaseModel<Any>

    @POST("api/app/v2/devices")
    suspend fun registerDevice(@Body body: Map<String, Any?>): BaseModel<Any>

    @POST("api/app/members/deregister")
    suspend fun deregister(@Body body: Map<String, String?>): BaseModel<Any>

    @GET("api/app/versions/upgrade")
    suspend fun checkUpgrade(): BaseModel<UpgradeResult>

    @GET("api/app/member_details")
    suspend fun getPersonDetails(): BaseModel<PersonDetails>

    /**
     * page and per_page default to 1 and 10.
     */
    @GET("api/app/pay/recharges")
    suspend fun getRechargeRecord(@Query("page") page: Int = 1, @Query("per_page") perPage: Int = 10): BaseModel<OrderRecordBean>

    @GET("api/app/devices")
    suspend fun getDevices(): BaseModel<List<Device>>

    @POST("api/app/user-signs")
    suspend fun signIn(): BaseModel<SignInResult>

    @GET("api/app/user-signs")
    suspend fun getSignInList(): BaseModel<SignInList>

    @GET("api/app/users/invite-info")
    suspend fun getInviteInfo(): BaseModel<Invite>

    @PUT("api/app/member_details")
    suspend fun updatePersonDetails(@Body body: Map<String, Any?>): BaseModel<Any>

    /**
     * The whole list goes in one request as a single array body, one map per ping entry.
     */
    @POST("api/app/device-ping-logs/batch-create")
    suspend fun uploadDevicePings(@Body logs: ArrayList<Map<String, String>>): BaseModel<Any>

    @POST("api/app/members/qq-bind-mobile")
    suspend fun bindQqMobile(@Body body: Map<String, Any?>): BaseModel<LoginBean>

    @GET("api/app/members/interests")
    suspend fun getInterests(): BaseModel<List<Interest>>

    @POST("api/app/broadcasters/exchange")
    suspend fun exchangeBroadcasters(@Body body: Map<String, String?>): BaseModel<Any>

    /**
     * Unlike getRechargeRecord, both paging values must be given here.
     */
    @GET("api/app/messages")
    suspend fun getMessages(@Query("page") page: Int, @Query("per_page") perPage: Int): BaseModel<MessageBean>

    @GET("api/app/apps/cate-by-level")
    suspend fun getCategoriesByLevel(): BaseModel<List<MultTable>>

    /**
     * Same imei query parameter as logout.
     */
    @GET("api/app/users/info")
    suspend fun getUserInfo(@Query("imei") imei: String): BaseModel<User>

    @POST("api/app/pay/recharge")
    suspend fun createRecharge(@Body body: Map<String, Any?>): BaseModel<PayParams>

    /**
     * keyword defaults to "" when omitted.
     */
    @GET("api/app/apps/collection")
    suspend fun getAppCollection(@Query("keyword") keyword: String = ""): BaseModel<List<AppCollection>>

    /**
     * The id is put into the path, so a value containing "/" or "?" is percent-encoded by
     * Retrofit.
     */
    @GET("api/app/messages/{id}")
    suspend fun getMessageById(@Path("id") id: String): BaseModel<Any>

    /**
     * is_test and smile are passed through unchanged.
     */
    @POST("api/analytics/v1/pageview")
    suspend fun trackPageView(@Query("is_test") isTest: String, @Query("smile") smile: String, @Body body: Map<String, String?>): BaseModel<Any>

    /**
     * Same query pair as trackPageView; only the path differs.
     */
    @POST("api/analytics/v1/event")
    suspend fun trackEvent(@Query("is_test") isTest: String, @Query("smile") smile: String, @Body body: Map<String, String?>): BaseModel<Any>

    @GET("api/app/user-tasks/share-reward")
    suspend fun getShareReward(): BaseModel<Any>

    /**
     * Takes an Int id, while getMessageById takes a String.
     */
    @GET("api/app/apps/collection/{id}")
    suspend fun getCollectionDetail(@Path("id") id: Int): BaseModel<CollectionDetail>

    @GET("api/app/members/get-email-code")
    suspend fun getEmailCode(@QueryMap params: Map<String, Any?>): BaseModel<Any>

    @GET("api/app/members/provinces")
    suspend fun getProvinces(): BaseModel<List<IndustryBean>>

    /**
     * Paging is sent as strings here, with a single page of up to 999999 entries by default.
     */
    @GET("api/app/user-tasks/user-resource-logs")
    suspend fun getWelfareDetailed(@Query("page") page: String = "1", @Query("per_page") perPage: String = "999999"): BaseModel<WelfareDetailedList>

    @GET("api/app/v2/prizes/share_info")
    suspend fun getShareInfo(): BaseModel<ShareInfo>

    /**
     * Unlike login, the result is a plain string map and not a LoginBean.
     */
    @POST("api/app/members/register")
    suspend fun register(@Body body: Map<String, Any?>): BaseModel<HashMap<String, String>>

    @GET("api/app/apps/area-ips")
    suspend fun getAreaIps(): BaseModel<List<AreaIP>>

    @GET("api/app/ads")
    suspend fun getAds(): BaseModel<List<AdsItem>>

    @GET("api/app/messages/mark-as-read")
    suspend fun markMessagesAsRead(): BaseModel<Any>

    @POST("api/app/apps/appoint/{id}")
    suspend fun appointApp(@Path("id") id: Int): BaseModel<Any>

    /**
     * The Part carries its own form name, file name and content type, so the caller builds it
     * completely.
     */
    @Multipart
    @POST("api/app/files")
    suspend fun uploadFile(@Part part: MultipartBody.Part): BaseModel<UpLoadFileBean>

    /**
     * Not suspend: the caller must execute or enqueue the Call and close the ResponseBody. An
     * absolute url replaces baseUrl, and a relative one resolves against it.
     */
    @GET
    fun fetchUrl(@Url url: String): Call<ResponseBody>

    @GET("api/app/users/logout")
    suspend fun logout(@Query("imei") imei: String): BaseModel<Any>

    @GET("api/app/members/invited-record")
    suspend fun getInvitedRecord(): BaseModel<InviteUser>

    /**
     * The body map is serialized as JSON by the service's converter.
     */
    @POST("api/app/members/login")
    suspend fun login(@Body body: Map<String, Any?>): BaseModel<LoginBean>

    /**
     * Same body shape as uploadExceptionLogs, but a different path.
     */
    @POST("api/app/app-upload-logs")
    suspend fun uploadAppLogs(@Body body: Map<String, String?>): BaseModel<Any>
}

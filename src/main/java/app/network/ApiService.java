package app.network;

import com.ky.shanbei.model.AdReward;
import com.ky.shanbei.model.AdsItem;
import com.ky.shanbei.model.AppBean;
import com.ky.shanbei.model.AppCollection;
import com.ky.shanbei.model.AreaIP;
import com.ky.shanbei.model.BaseModel;
import com.ky.shanbei.model.CollectionDetail;
import com.ky.shanbei.model.Device;
import com.ky.shanbei.model.IndustryBean;
import com.ky.shanbei.model.Interest;
import com.ky.shanbei.model.Invite;
import com.ky.shanbei.model.InviteUser;
import com.ky.shanbei.model.LoginBean;
import com.ky.shanbei.model.MessageBean;
import com.ky.shanbei.model.MultTable;
import com.ky.shanbei.model.OrderPayResult;
import com.ky.shanbei.model.OrderRecordBean;
import com.ky.shanbei.model.PayParams;
import com.ky.shanbei.model.PersonDetails;
import com.ky.shanbei.model.Profession;
import com.ky.shanbei.model.ShareInfo;
import com.ky.shanbei.model.SignInList;
import com.ky.shanbei.model.SignInResult;
import com.ky.shanbei.model.SystemConfigBean;
import com.ky.shanbei.model.UpLoadFileBean;
import com.ky.shanbei.model.UpgradeResult;
import com.ky.shanbei.model.User;
import com.ky.shanbei.model.WelfareDetailedList;

import j.f_2;
import j.g_2;
import j.w.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit endpoint definitions. Relative paths resolve against getBaseUrl(); the analytics
 * endpoints use absolute URLs and go to another host.
 */
public interface ApiService {
    public static final Companion Companion = ApiService.Companion.INSTANCE;

    public static final class Companion {
        /**
         * Key names for stored settings. The setters below are empty, so these always keep their
         * initial values.
         */
        public static String envKey = "ENV_KEY";
        public static String baseUrlKey = "BASE_URL_KEY";
        public static String routeUrlKey = "route_url_key";
        public static String dnsUrlKey = "dns_url_key";
        public static final Companion INSTANCE = new Companion();
        /**
         * Built through ServiceFactory; getInstance returns its value.
         */
        public static final f_2<ApiService> apiService = g_2.b(ServiceFactory.INSTANCE);

        /**
         * ServiceFactory builds the Retrofit client from this URL, so it is the host for every
         * relative path below.
         */
        public final String getBaseUrl() {
            return "https://api.backend.example";
        }

        public final String getBaseUrlKey() {
            return baseUrlKey;
        }

        public final String getDnsUrlKey() {
            return dnsUrlKey;
        }

        public final String getEnvKey() {
            return envKey;
        }

        public final ApiService getInstance() {
            Object value = apiService.getValue();
            return (ApiService) value;
        }

        /**
         * Plain http with a trailing slash, unlike getBaseUrl.
         */
        public final String getRouteFallbackUrl() {
            return "http://gateway.relay.example/";
        }

        public final String getRouteUrlKey() {
            return routeUrlKey;
        }

        /**
         * Returned as host:port with no scheme and no trailing slash.
         */
        public final String getRouteHost() {
            return "gateway.relay.example:15353";
        }

        public final String getHttpsPrefix() {
            return "https://";
        }

        /**
         * Empty, so the key never changes; getBaseUrlKey keeps returning the initial value. The
         * same holds for the three setters below.
         */
        public final void setBaseUrlKey(String key) {
        }

        public final void setDnsUrlKey(String key) {
        }

        public final void setEnvKey(String key) {
        }

        public final void setRouteUrlKey(String key) {
        }
    }

    @POST("api/app/exception-logs")
    Object uploadExceptionLog(@Body Map<String, String> body, d<? super BaseModel<Object>> continuation);

    @POST("api/app/feedbacks")
    Object submitFeedback(@Body Map<String, String> body, d<? super BaseModel<Object>> continuation);

    @POST("api/app/members/wechat-bind-mobile")
    Object bindWechatMobile(@Body Map<String, Object> body, d<? super BaseModel<LoginBean>> continuation);

    @GET("api/app/members/get-mobile-code")
    Object getMobileCode(@QueryMap Map<String, Object> params, d<? super BaseModel<Object>> continuation);

    /**
     * The two flags are sent as query strings alongside the JSON body.
     */
    @POST("api/app/apps/collection-compare")
    Object compareAppCollection(@Body HashMap<String, List<String>> body, @Query("is_appoint") String isAppoint, @Query("is_recommend") String isRecommend, d<? super BaseModel<List<AppCollection>>> continuation);

    @GET("api/app/terminals/get-terminal")
    Object getSystemConfig(d<? super BaseModel<SystemConfigBean>> continuation);

    @GET("api/app/user-tasks/today-watch-count")
    Object getTodayWatchCount(d<? super BaseModel<AdReward>> continuation);

    @POST("api/app/members/change-pwd")
    Object changePassword(@Body Map<String, String> body, d<? super BaseModel<Object>> continuation);

    @GET("api/app/recommend-apps/today-hot-apps")
    Object getTodayHotApps(d<? super BaseModel<List<AppBean>>> continuation);

    @GET("api/app/messages/unread-notification-count")
    Object getUnreadNotificationCount(d<? super BaseModel<Object>> continuation);

    @GET("api/app/members/jobs")
    Object getProfessions(d<? super BaseModel<List<Profession>>> continuation);

    /**
     * id is typed Number, so both int and long ids fill the path.
     */
    @GET("api/app/pay/recharges/{id}")
    Object getOrderPayResult(@Path("id") Number id, d<? super BaseModel<OrderPayResult>> continuation);

    @GET("api/app/devices/app-start-log")
    Object logAppStart(d<? super BaseModel<Object>> continuation);

    @POST("api/app/v2/devices")
    Object registerDevice(@Body Map<String, Object> body, d<? super BaseModel<Object>> continuation);

    @POST("api/app/members/deregister")
    Object deregister(@Body Map<String, String> body, d<? super BaseModel<Object>> continuation);

    @GET("api/app/versions/upgrade")
    Object checkUpgrade(d<? super BaseModel<UpgradeResult>> continuation);

    @GET("api/app/member_details")
    Object getPersonDetails(d<? super BaseModel<PersonDetails>> continuation);

    /**
     * page and per_page default to 1 and 10 through DefaultImpls.
     */
    @GET("api/app/pay/recharges")
    Object getRechargeRecord(@Query("page") int page, @Query("per_page") int perPage, d<? super BaseModel<OrderRecordBean>> continuation);

    @GET("api/app/devices")
    Object getDevices(d<? super BaseModel<List<Device>>> continuation);

    @POST("api/app/user-signs")
    Object signIn(d<? super BaseModel<SignInResult>> continuation);

    @GET("api/app/user-signs")
    Object getSignInList(d<? super BaseModel<SignInList>> continuation);

    @GET("api/app/users/invite-info")
    Object getInviteInfo(d<? super BaseModel<Invite>> continuation);

    @PUT("api/app/member_details")
    Object updatePersonDetails(@Body Map<String, Object> body, d<? super BaseModel<Object>> continuation);

    /**
     * Sends the whole list as a single JSON array in one request.
     */
    @POST("api/app/device-ping-logs/batch-create")
    Object uploadPingLogs(@Body ArrayList<Map<String, String>> logs, d<? super BaseModel<Object>> continuation);

    @POST("api/app/members/qq-bind-mobile")
    Object bindQqMobile(@Body Map<String, Object> body, d<? super BaseModel<LoginBean>> continuation);

    @GET("api/app/members/interests")
    Object getInterests(d<? super BaseModel<List<Interest>>> continuation);

    @POST("api/app/broadcasters/exchange")
    Object exchange(@Body Map<String, String> body, d<? super BaseModel<Object>> continuation);

    @GET("api/app/messages")
    Object getMessages(@Query("page") int page, @Query("per_page") int perPage, d<? super BaseModel<MessageBean>> continuation);

    @GET("api/app/apps/cate-by-level")
    Object getCategories(d<? super BaseModel<List<MultTable>>> continuation);

    @GET("api/app/users/info")
    Object getUserInfo(@Query("imei") String imei, d<? super BaseModel<User>> continuation);

    @POST("api/app/pay/recharge")
    Object createRecharge(@Body Map<String, Object> body, d<BaseModel<PayParams>> continuation);

    /**
     * keyword has a default in DefaultImpls when omitted.
     */
    @GET("api/app/apps/collection")
    Object getAppCollection(@Query("keyword") String keyword, d<? super BaseModel<List<AppCollection>>> continuation);

    @GET("api/app/messages/{id}")
    Object getMessageDetail(@Path("id") String id, d<? super BaseModel<Object>> continuation);

    /**
     * Retrofit uses an absolute URL as given and ignores the base URL. is_test and smile are
     * passed through unchanged.
     */
    @POST("https://d.backend.example/api/analytics/v1/pageview")
    Object reportPageView(@Query("is_test") String isTest, @Query("smile") String smile, @Body Map<String, String> body, d<? super BaseModel<Object>> continuation);

    @POST("https://d.backend.example/api/analytics/v1/event")
    Object reportEvent(@Query("is_test") String isTest, @Query("smile") String smile, @Body Map<String, String> body, d<? super BaseModel<Object>> continuation);

    @GET("api/app/user-tasks/share-reward")
    Object getShareReward(d<? super BaseModel<Object>> continuation);

    @GET("api/app/apps/collection/{id}")
    Object getCollectionDetail(@Path("id") int id, d<? super BaseModel<CollectionDetail>> continuation);

    @GET("api/app/members/get-email-code")
    Object getEmailCode(@QueryMap Map<String, Object> params, d<? super BaseModel<Object>> continuation);

    @GET("api/app/members/provinces")
    Object getProvinces(d<? super BaseModel<List<IndustryBean>>> continuation);

    /**
     * page and per_page are sent as strings. The default per_page of 999999 requests all entries
     * in one page.
     */
    @GET("api/app/user-tasks/user-resource-logs")
    Object getWelfareDetailed(@Query("page") String page, @Query("per_page") String perPage, d<? super BaseModel<WelfareDetailedList>> continuation);

    @GET("api/app/v2/prizes/share_info")
    Object getShareInfo(d<? super BaseModel<ShareInfo>> continuation);

    @POST("api/app/members/register")
    Object register(@Body Map<String, Object> body, d<? super BaseModel<HashMap<String, String>>> continuation);

    @GET("api/app/apps/area-ips")
    Object getAreaIps(d<? super BaseModel<List<AreaIP>>> continuation);

    @GET("api/app/ads")
    Object getAds(d<? super BaseModel<List<AdsItem>>> continuation);

    @GET("api/app/messages/mark-as-read")
    Object markMessagesAsRead(d<? super BaseModel<Object>> continuation);

    @POST("api/app/apps/appoint/{id}")
    Object appoint(@Path("id") int id, d<? super BaseModel<Object>> continuation);

    @Multipart
    @POST("api/app/files")
    Object uploadFile(@Part MultipartBody.Part part, d<? super BaseModel<UpLoadFileBean>> continuation);

    /**
     * Returns a raw Call rather than a coroutine result. An absolute url replaces the base URL,
     * and the caller must close the ResponseBody.
     */
    @GET
    Call<ResponseBody> download(@Url String url);

    /**
     * A GET with the imei in the query string.
     */
    @GET("api/app/users/logout")
    Object logout(@Query("imei") String imei, d<? super BaseModel<Object>> continuation);

    @GET("api/app/members/invited-record")
    Object getInvitedRecord(d<? super BaseModel<InviteUser>> continuation);

    @POST("api/app/members/login")
    Object login(@Body Map<String, Object> body, d<? super BaseModel<LoginBean>> continuation);

    @POST("api/app/app-upload-logs")
    Object uploadAppLog(@Body Map<String, String> body, d<? super BaseModel<Object>> continuation);

    /**
     * Default-argument bridges. Bit 1 of mask marks the first argument as omitted and bit 2 the
     * second, and each omitted argument gets its default. A non-null handler means a super call,
     * which is rejected.
     */
    public static final class DefaultImpls {
        public static Object getAppCollection$default(ApiService apiService, String keyword, d continuation, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 1) != 0) {
                    keyword = "";
                }
                return apiService.getAppCollection(keyword, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAppCollection");
        }

        public static Object getRechargeRecord$default(ApiService apiService, int page, int perPage, d continuation, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 1) != 0) {
                    // For example, mask 3 gives page 1 with per_page 10, and mask 2 keeps the
                    // given page with per_page 10.
                    page = 1;
                }
                if ((mask & 2) != 0) {
                    perPage = 10;
                }
                return apiService.getRechargeRecord(page, perPage, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRechargeRecord");
        }

        public static Object getWelfareDetailed$default(ApiService apiService, String page, String perPage, d continuation, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 1) != 0) {
                    page = "1";
                }
                if ((mask & 2) != 0) {
                    // Large enough that a single page returns the full list.
                    perPage = "999999";
                }
                return apiService.getWelfareDetailed(page, perPage, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getWelfareDetailed");
        }
    }
}

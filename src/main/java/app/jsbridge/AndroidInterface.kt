/*
 * Connects JavaScript in a WebView to native actions of the hosting BaseActivity. The page calls
 * callApi with a request id, an action name and a JSON params string, and the dispatcher routes
 * each action to login, user or device info, payment, sharing, picture saving, recharge navigation
 * or an event-bus post. Most results return through androidCallbackMessage, with the request id
 * used as the callback name, while payment reports through callback_pay_status instead.
 * JavascriptInterface methods run on a WebView background thread, so steps that touch views or the
 * WebView are posted with runOnUiThread.
 */
package app.jsbridge

import android.Manifest
import android.os.Build
import android.view.Gravity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.base.ActivityHolder
import app.base.launch
import app.event.BusEvent
import app.event.EventBusHelper
import app.invite.ui.ShareHelper as InviteShareHelper
import app.network.ApiService
import app.AppSettings
import app.share.ShareHelper
import alipay.AliPayInfo
import app.pay.PayCallback
import app.pay.PayResult
import wxpay.WxPayInfo
import app.ui.widget.CustomDialog
import app.ui.widget.PermissionRationaleDialog
import app.util.ActivityStack
import app.util.DateUtils
import app.util.DeviceIdUtil
import app.util.ImageStore
import app.util.getAppVersionName
import app.util.logMessage
import app.util.gaEventPoint
import app.util.showShareDialog
import app.util.showToast
import app.util.trackEvent
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.model.ShareInfo
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.lottery.LotteryActivity
import com.ky.shanbei.ui.main.MainActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.permissionx.guolindev.PermissionX
import java.io.File
import java.io.PrintWriter
import org.json.JSONObject

/**
 * The activity serves navigation, loading indicators, stored share info and UI-thread posting,
 * while webView is the only target of script callbacks.
 */
class AndroidInterface(private val activity: BaseActivity, private val webView: WebView) {

    @JavascriptInterface
    fun callApi(requestId: String, actionName: String, params: String) {
        // The try covers only the synchronous dispatch, so exceptions inside posted runOnUiThread
        // blocks or the later PermissionX callback are not logged here.
        try {
            // Unknown action names fall into the empty else branch, so the page receives no reply
            // for them.
            when (actionName) {
                /* 打开登录 */
                "open_login" -> activity.navigateTo(LoginActivity::class.java)
                /* 获取用户信息 */
                "get_user_info" -> getUserInfo(requestId)
                /* 打开原生支付 */
                "open_native_pay" -> activity.runOnUiThread { invokeNativePay(params) }
                /* 打开邀请 */
                "open_invite" -> {
                    // JSONObject throws JSONException on malformed params, which the catch below
                    // logs, and optString returns an empty string for any missing key.
                    val dataJson = JSONObject(params)
                    val title = dataJson.optString("title")
                    val desc = dataJson.optString("desc")
                    val link = dataJson.optString("link")
                    val logo = dataJson.optString("logo")
                    val type = dataJson.optString("type")
                    val shareInfo = ShareInfo(title, desc, link, logo)
                    // The share info must be stored on the activity before shareToApp runs,
                    // because shareToApp reads it back through getShareInfo.
                    activity.setShareInfo(shareInfo)
                    activity.runOnUiThread { shareToApp(type) }
                }
                /* 保存图片 */
                "save_picture" -> {
                    val dataJson = JSONObject(params)
                    val pictureUrl = dataJson.optString("picture_url")
                    // Below Android 10 (Q) the storage permissions are requested first, and on Q
                    // and later the picture is saved directly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        PermissionX
                            .init(activity)
                            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onExplainRequestReason { scope, permissions -> scope.showRequestReasonDialog(PermissionRationaleDialog()) }
                            .onForwardToSettings { scope, permissions -> scope.showForwardToSettingsDialog(PermissionRationaleDialog()) }
                            .request { allGranted, grantedList, deniedList ->
                                if (allGranted) {
                                    // savePicture runs only if every requested permission is
                                    // granted, and a denial sends no reply to the page.
                                    savePicture(requestId, pictureUrl)
                                }
                            }
                    } else {
                        // This call runs on the bridge thread, so savePicture's blocking download
                        // does not block the UI thread.
                        savePicture(requestId, pictureUrl)
                    }
                }
                "open_recharge" -> (activity as? MainActivity)?.runOnUiThread { onRecharge() }
                "open_reward_ad" -> openRewardAd()
                "get_machine_info" -> getMachineInfo(requestId)
                "sign_success" -> {
                    // Posts the same event as a successful payment, telling subscribers to refresh
                    // the user info.
                    EventBusHelper.INSTANCE.post(BusEvent("updateUserInfoEvent"))
                }
                else -> {

                }
            }
        } catch (ex: Exception) {
            // Each failure writes a file named crash-yyyy-MM-dd-HH-mm-ss.log under the app's
            // external "callApi" files directory.
            val callDir = MyApplication.context.getExternalFilesDir("callApi")
            val filePath = callDir?.absolutePath +
                    "/crash-" + DateUtils.instance.formatNow("yyyy-MM-dd-HH-mm-ss") + ".log"
            // use closes the writer even if printing the stack trace fails.
            PrintWriter(File(filePath).bufferedWriter()).use { pw ->
                ex.printStackTrace(pw)
            }
            logMessage("callApi:" + ex.message)
        }
    }

    @JavascriptInterface
    fun getAward() {
        // getAward only records analytics, sending the "lottery-button" event through trackEvent
        // and through gaEventPoint together with the current user id.
        activity.trackEvent("lottery-button")
        activity.gaEventPoint(
            mutableMapOf(
                "eventCategory" to "lottery-button",
                "eventAction" to "default",
                "userId" to "${User.user.id}"
            )
        )
    }

    @JavascriptInterface
    fun closeLottery() {
        // Finishes the lottery screen by its class through the activity stack, whichever activity
        // is hosting the bridge.
        ActivityStack.companion.getInstance().finishActivityByClass(LotteryActivity::class.java)
    }

    @JavascriptInterface
    fun share(title: String, desc: String, link: String) {
        logMessage("title:$title,desc:$desc,link:$link")
        // Builds a bottom sheet with three share targets that pass the channel keys "copyurl",
        // "circle" and "weixin" to shareLink; the foreground activity is looked up at click time,
        // so it can differ from the bridge's own activity.
        val dialog = CustomDialog().apply {
            setStyleRes(R.style.DialogBottomEnter)
            setLayoutResource(R.layout.dialog_share)
            setCancelable2(true)
            setGravity(Gravity.BOTTOM)
            setViewOnClick(R.id.tv_copyLink) {
                val currentActivity = ActivityHolder.getInstance()?.currentActivity
                if (currentActivity != null) {
                    InviteShareHelper.shareLink(currentActivity, "copyurl", title, desc, link)
                }
            }
            setViewOnClick(R.id.tv_shareCircle) {
                val currentActivity = ActivityHolder.getInstance()?.currentActivity
                if (currentActivity != null) {
                    InviteShareHelper.shareLink(currentActivity, "circle", title, desc, link)
                }
            }
            setViewOnClick(R.id.tv_shareWx) {
                val currentActivity = ActivityHolder.getInstance()?.currentActivity
                if (currentActivity != null) {
                    InviteShareHelper.shareLink(currentActivity, "weixin", title, desc, link)
                }
            }
            setViewOnClick(R.id.tv_cancel) {
                this.dismiss()
            }
        }
        // Precondition: a current activity must be registered and must be an AppCompatActivity,
        // otherwise the !! or the cast throws.
        val currentActivity = ActivityHolder.getInstance()?.currentActivity!!
        dialog.show((currentActivity as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Only reached through open_recharge after the safe cast has confirmed a MainActivity, so the
     * hard cast holds.
     */
    private fun onRecharge() {
        // VIP time is had on the welfare tab, where the Speed tab's recharge banner leads too
        (activity as MainActivity).selectNavItem(2)
    }

    /**
     * callbackMethodName is the request id, and the Glide get() blocks until the image is in the
     * download cache, so this must run off the main thread.
     */
    fun savePicture(callbackMethodName: String, pictureUrl: String) {
        val imageFile = Glide.with(activity).downloadOnly().load(pictureUrl).submit().get()
        // Keeps the text before the first dot and appends the detected extension, so photo.tmp
        // detected as png is saved as photo.png.
        var fileName = imageFile.name.substringBefore(".")
        val imageExtension = ImageStore.getImageExtension(imageFile.absolutePath)
        fileName = "$fileName.$imageExtension"
        // A name already in the gallery only shows a toast, and the page gets no callback in that
        // case.
        if (ImageStore.hasImageNamed(fileName)) {
            activity.runOnUiThread { showAlbumExistsToast() }
        } else {
            ImageStore.saveFileToGallery(imageFile, activity, fileName, null)
            // The toast and the script callback are posted to the UI thread because WebView calls
            // must run there.
            activity.runOnUiThread { showSaveSuccessToast(callbackMethodName) }
        }
    }

    /**
     * Runs on the UI thread through open_native_pay; every outcome hides the loading indicator and
     * reports status true or false to the page.
     */
    private fun invokeNativePay(data: String) {
        val dataJson = JSONObject(data)
        activity.showLoading()
        val payCallback = object : PayCallback {
            override fun onSuccess(payResult: PayResult) {
                activity.hideLoading()
                EventBusHelper.INSTANCE.post(BusEvent("updateUserInfoEvent"))
                webView.loadUrl("javascript:callback_pay_status({'status':true})")
            }

            override fun onError(payResult: PayResult?) {
                activity.hideLoading()
                webView.loadUrl("javascript:callback_pay_status({'status':false})")
            }

            override fun onCancel(payResult: PayResult) {
                activity.hideLoading()
                webView.loadUrl("javascript:callback_pay_status({'status':false})")
            }
        }
        // The block creates the server order for the chosen channel, and the second lambda handles
        // any exception the block raises by reporting failure.
        launch({
            val type = dataJson.optString("type")
            // Type "1" creates an order with pay_type 1 and hands the returned order string to the
            // Alipay helper.
            if (type == "1") {
                val map = mapOf(
                    "pay_type" to 1,
                    "pay_package_id" to dataJson.optString("pay_package_id")
                )
                val payParams = ApiService.instance.createRecharge(map).data
                val info = payParams?.aliConfig?.order_str
                val payInfo = AliPayInfo()
                // Throws NullPointerException when the response carries no order string.
                payInfo.info = info!!
                ShareHelper.Companion.pay(activity, ShareHelper.aliPay, payInfo, payCallback)
            } else if (type == "2") {
                val map = mapOf(
                    "pay_type" to 2,
                    "pay_package_id" to dataJson.optString("pay_package_id")
                )
                val payParams = ApiService.instance.createRecharge(map).data
                val wxSdkConfig = payParams?.wxchatConfig
                if (wxSdkConfig != null) {
                    val payInfo = WxPayInfo()
                    payInfo.apply {
                        // String templates turn a null field into the text "null" rather than
                        // leaving it empty.
                        appId = "${wxSdkConfig.appid}"
                        nonceStr = "${wxSdkConfig.noncestr}"
                        packageValue = "${wxSdkConfig.packageValue}"
                        partnerId = "${wxSdkConfig.partnerid}"
                        prepayId = "${wxSdkConfig.prepayid}"
                        sign = "${wxSdkConfig.sign}"
                        timeStamp = "${wxSdkConfig.timestamp}"
                    }
                    // WxPayApi reports a failure at once, on the calling thread, and the callback drives the WebView
                    activity.runOnUiThread { ShareHelper.Companion.pay(activity, ShareHelper.wxApi, payInfo, payCallback) }
                } else {
                    // A response without WeChat config is reported to the page as a failed
                    // payment.
                    activity.runOnUiThread { payCallback.onError(null) }
                }
            } else {
                // Any other type, including a missing one that optString returns as "", is
                // reported as a failure.
                activity.runOnUiThread { payCallback.onError(null) }
            }
        }, { ex: Exception ->
            payCallback.onError(null)
            logMessage("open_native_pay " + ex.message)
        })
    }

    /**
     * No ad source is consulted; the method always shows the no-ad toast and sends no reply to the
     * page.
     */
    fun openRewardAd() {
        logMessage("open ad")
        activity.runOnUiThread { showNoAdToast() }
    }

    private fun showNoAdToast() {
        showToast("暂时没有广告")
    }

    /**
     * When no share info has been stored, nothing is shown, and type is passed to showShareDialog
     * unchanged.
     */
    private fun shareToApp(type: String) {
        val shareInfo = this.activity.getShareInfo()
        shareInfo?.let {
            activity.showShareDialog(shareInfo, type)
        }
    }

    /**
     * Wraps the current User.user in a BaseModel with code 0 and an empty message, which
     * sendBeanCallback serializes with Gson.
     */
    fun getUserInfo(callbackMethodName: String) {
        val userInfo = BaseModel<User>().apply {
            code = 0
            this.data = User.user
            message = ""
        }
        activity.runOnUiThread { sendBeanCallback(callbackMethodName, userInfo) }
    }

    /**
     * Replies with {"code":0,"data":{...},"message":""}, where data holds the fixed os-type "1"
     * and app-type "13", the channel, the version name and the OAID under "imei".
     */
    fun getMachineInfo(callbackMethodName: String) {
        val json = JSONObject()
        val data = JSONObject()
        data.put("os-type", "1")
        data.put("channel", AppSettings.channelName)
        data.put("version", getAppVersionName(MyApplication.context))
        data.put("app-type", "13")

        val imei = DeviceIdUtil.loadOaid()
        // A missing OAID is sent as an empty string, so the key is always present.
        data.put("imei", imei ?: "")
        json.put("code", 0)
        json.put("data", data)
        json.put("message", "")
        activity.runOnUiThread { sendJsonCallback(callbackMethodName, json) }
    }

    private fun showSaveSuccessToast(callbackMethodName: String) {
        showToast(activity.resources.getString(R.string._save_success))
        // The single-quoted object is accepted because it is evaluated as a script literal, not
        // parsed as strict JSON.
        callbackToWeb(callbackMethodName, "{'code': 0}")
    }

    private fun showAlbumExistsToast() {
        showToast(activity.resources.getString(R.string._album_exists))
    }

    /**
     * JSONObject.quote turns the callback name into an escaped JS string literal, while message is
     * inserted raw and must therefore be a valid JS expression; the null argument means no result
     * is read back.
     */
    fun callbackToWeb(callbackMethodName: String, message: String) {
        webView.evaluateJavascript(
            "androidCallbackMessage(${JSONObject.quote(callbackMethodName)}, $message)",
            null
        )
    }

    private fun sendJsonCallback(callbackMethodName: String, json: JSONObject) {
        callbackToWeb(callbackMethodName, json.toString())
    }

    /**
     * A new Gson instance is created on each call, and it serializes every field of the model,
     * including the whole user object.
     */
    private fun sendBeanCallback(callbackMethodName: String, bean: BaseModel<*>) {
        callbackToWeb(
            callbackMethodName,
            Gson().toJson(bean)
        )
    }
}

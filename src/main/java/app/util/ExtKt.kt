/*
 * Collects shared helpers for click throttling, analytics reporting, dialogs, toasts, time
 * formatting, the soft keyboard and a WebView verification page. The click helpers keep their
 * interval and last-click time in View tags. Without singleClick, the stored interval is missing
 * and isClickAllowed always passes. Both analytics senders add common device, channel, version and
 * user fields to the caller's map, then send it in a background launch whose errors go to
 * logMessage, which discards them. showAppPicker and startSpeedApp work together: the picker
 * either returns an index or starts the app, and an account with no remaining time gets a failure
 * event and a dialog.
 */
@file:JvmName("ExtKt")

package app.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.view.ActionMode
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.AppCollectionApps
import com.ky.shanbei.model.ShareInfo
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.home.NavHostFragment
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.searchservice.SearchAppFragment
import com.umeng.analytics.MobclickAgent
import app.AppSettings
import app.AppSettings.dataStore
import app.base.launch
import app.invite.ui.ShareHelper
import app.network.ApiService
import com.ky.shanbei.ui.adapter.AppCollectionAdapter
import app.ui.widget.CustomDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import me.jessyan.autosize.AutoSizeCompat
import java.util.regex.Pattern

fun logMessage(msg: String){
    // No-op: messages are not logged.
}

/**
 * Reads versionName for the context's own package; returns "" when the package lookup fails or
 * versionName is null.
 */
fun getAppVersionName(context: Context):String{
    var versionName= ""
    try {
        val packageName = context.packageName
        val packageManager = context.applicationContext.packageManager
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        versionName = packageInfo.versionName ?: ""
    } catch (e:PackageManager.NameNotFoundException) {
        logMessage(e.message.toString())
    }
    return versionName
}

fun extractHost(url: String) :String{
    var result = ""
    val pattern = Pattern.compile("^http[s]?:\\/\\/(.*?)([:\\/]|$)")
    val matcher = pattern.matcher(url)
    if (matcher.find()) {
        result= matcher.group(1)
    }
    return result
}

/**
 * Builds a map from visible label to package name for launcher activities. Two apps sharing a
 * label keep only the later one, and one package with several launcher activities appears once per
 * label.
 */
fun Context.getLauncherApps(): MutableMap<String,String> {
    val map= mutableMapOf<String,String>()
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_LAUNCHER)
    // On API 23 and above MATCH_ALL is passed so the query is not narrowed to default matches.
    val apps:MutableList<ResolveInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
    } else {
        packageManager.queryIntentActivities(intent, 0)
    }
    for (app in apps) {
        val activityInfo = app.activityInfo
        // Skip system apps
        if (activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM <= 0) {
           map[activityInfo.loadLabel(packageManager).toString()]=app.activityInfo.packageName
        }
    }
    return map
}

/**
 * Stores the interval on the view, then runs block only for clicks that isClickAllowed lets
 * through. Calling it again replaces both the interval and the listener.
 */
fun <T: View> T.singleClick(interval: Long = 500, block: (T) -> Unit){
    setClickInterval(interval)
    setOnClickListener {
        if (isClickAllowed()){
            block.invoke(this)
        }
    }
}
private fun <T:View> T.setClickInterval(interval:Long){
    setTag(R.id.key_click_interval,interval)
}
/**
 * Returns -1 when no interval tag is set, which makes every click pass the >= check in
 * isClickAllowed.
 */
private fun <T:View> T.getClickInterval():Long{
    return if (getTag(R.id.key_click_interval)==null){
        -1
    }else{
        getTag(R.id.key_click_interval) as Long
    }
}
private fun <T:View> T.setLastClickTime(time:Long){
    setTag(R.id.key_display_time,time)
}
private val <T:View> T.lastClickTime: Long
    get() = if (getTag(R.id.key_display_time)==null){
        0
    }else{
        getTag(R.id.key_display_time) as Long
    }
/**
 * Each call stores the current time, even when it returns false. With a 500 ms interval, taps at
 * 0, 300 and 700 ms give true, false, false, because each gap is measured from the tap just before
 * it.
 */
fun <T:View> T.isClickAllowed():Boolean{
    val currentTime= System.currentTimeMillis()
    val lastTime=lastClickTime
    val interval=getClickInterval()
    val result=currentTime-lastTime>=interval
    setLastClickTime(currentTime)
    return result
}

/**
 * Emits the search text on every change and ignores submits. The flow starts at "", and equal
 * values in a row are merged by StateFlow, so collectors see each distinct text once.
 */
fun SearchView.searchQueryFlow(): StateFlow<String> {
    val queryFlow=MutableStateFlow("")
    setOnQueryTextListener(object :SearchView.OnQueryTextListener{
        // Returning true marks the submit as handled, so SearchView does not run its default
        // submit action.
        override fun onQueryTextSubmit(text: String?): Boolean {
            return true
        }

        override fun onQueryTextChange(newText: String): Boolean {
            queryFlow.value=newText
            return true
        }
    })
    return queryFlow
}

/**
 * Adds the shared fields to map, overwriting any keys the caller already set, and sends it as an
 * event. map is changed in place.
 */
fun Context.gaEventPoint(map:MutableMap<String,String>){
    launch({
        map["clientId"]= DeviceIdUtil.loadOaid()
        map["campaignSource"]= "android"
        // The channel name is reported as the medium unless it is "Unknown", in which case
        // "direct" is sent.
        map["campaignMedium"]= if (AppSettings.channelName=="Unknown"){
            "direct"
        } else{AppSettings.channelName}
        map["applicationVersion"]= getAppVersionName(MyApplication.context)
        map["applicationId"]= "com.ky.shanbei"
        map["applicationName"]= "shanbeiapp"
        // userId is only added for a nonzero id. A value already given by the caller stays when
        // the id is 0.
        if (User.user.id!=0){
            map["userId"]= User.user.id.toString()
        }
        User.user.createTime?.let {
            map["registryDate"]= it
        }
        val time= System.currentTimeMillis()
        // The current time in milliseconds is passed through PasswordEncryptor, and a null result
        // is sent as "".
        val timeCode= PasswordEncryptor.encrypt(time.toString()).orEmpty()
        ApiService.instance.trackEvent("false",timeCode,map)
    }, {
        logMessage(it.message.toString())
    })
}

/**
 * Same field filling as gaEventPoint, but the map is sent through trackPageView.
 */
fun Context.gaEventPointPageView(map:MutableMap<String,String>){
    launch({
        map["clientId"]= DeviceIdUtil.loadOaid()
        map["campaignSource"]= "android"
        map["campaignMedium"]= if (AppSettings.channelName=="Unknown"){
            "direct"
        } else{AppSettings.channelName}
        map["applicationVersion"]= getAppVersionName(MyApplication.context)
        map["applicationId"]= "com.ky.shanbei"
        map["applicationName"]= "shanbeiapp"
        if (User.user.id!=0){
            map["userId"]= User.user.id.toString()
        }
        User.user.createTime?.let {
            map["registryDate"]= it
        }
        val time= System.currentTimeMillis()
        val timeCode= PasswordEncryptor.encrypt(time.toString()).orEmpty()
        ApiService.instance.trackPageView("false",timeCode,map)
    }, {
        logMessage(it.message.toString())
    })
}

/**
 * A positive expired_time, with null read as 0, opens the speed screen for app. Any other value
 * reports a "fail2" outcome to both analytics paths and shows the expiry dialog.
 */
fun startSpeedApp(activity: MainActivity, appC: AppCollection, app: AppCollectionApps){
    val time= User.user.expired_time?:0
    if (time>0){
        val fragment = NavHostFragment.getInstance()
        val supportFragmentManager = activity.supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        // NavHostFragment.getInstance returns one shared fragment, so it is added to the content
        // area only the first time.
        if (!fragment.isAdded) {
            transaction.add(android.R.id.content, fragment)
        }
        // The commit runs synchronously, so the fragment is added and shown before showApp is
        // called on it.
        transaction.show(fragment).commitNowAllowingStateLoss()
        fragment.showApp(appC, app)
    }else{
        activity.trackEvent("speed-outcome",mapOf("outcome" to "fail2"))
        activity.gaEventPoint(mutableMapOf("eventCategory" to "speed-outcome", "userId" to User.user.id.toString(), "eventAction" to "fail2", "appId" to app.app_id.toString()))
        // The lambda is the onConfirm argument: it switches to nav item 2 and hides every
        // SearchAppFragment. Cancel only closes the dialog.
        activity.showCommonDialog("", "您的VIP时间已到期，请去活动中心获取时长。", "取消", "确认", {
            activity.selectNavItem(2)
            val fragments= activity.supportFragmentManager.fragments
            for (item in fragments){
                if (item is SearchAppFragment){
                    activity.supportFragmentManager.beginTransaction()
                        .hide(item).commitNowAllowingStateLoss()
                }
            }
        },null)
    }
}

/**
 * When type is "1", the share title and text strings are used. Any other value uses the invite
 * strings. steps is put into the format text as a string.
 */
fun AppCompatActivity.showShareDialog(shareInfo: ShareInfo,type:String="1",steps:Int=1){
    val descFormat= if (type=="1") {
        resources.getString(R.string.share_desc1)
    } else{resources.getString(R.string.dialog_invite_desc)}
    val desc= String.format(descFormat,steps.toString())
    val title= if (type=="1"){
        resources.getString(R.string.share_desc2)
    }else{resources.getString(R.string.dialog_invite_title)}
    // Density is reset to a 720-unit design width before inflating, so the dialog layout scales
    // like the other AutoSize screens.
    AutoSizeCompat.autoConvertDensity(resources, 720f, true)
    val view= LayoutInflater.from(this).inflate(R.layout.dialog_share,null)
    val dialog=CustomDialog()
    dialog.setCustomView(view)
    dialog.setStyleRes(R.style.BottomDialogStyle)
    dialog.setCancelable2(true)
    dialog.setViewOnClick(R.id.tv_cancel){
        dialog.dismiss()
    }
    dialog.setText(R.id.dialog_title_tv,title)
        .setText(R.id.dialog_content_tv,desc)
        .setViewOnClick(R.id.tv_shareWx){
            ShareHelper.shareLink(this,"weixin", shareInfo.title,shareInfo.desc,shareInfo.link)
            dialog.dismiss()
        }.setViewOnClick(R.id.tv_shareCircle){
            ShareHelper.shareLink(this,"circle", shareInfo.title,shareInfo.desc,shareInfo.link)
            dialog.dismiss()
        }.setViewOnClick(R.id.tv_copyLink){
            ShareHelper.shareLink(this,"copyurl", shareInfo.title,shareInfo.desc,shareInfo.link)
        }.show(supportFragmentManager)
}

/**
 * Splits seconds into days, hours, minutes and seconds, each followed by its unit character. For
 * example, 90061 gives 1, 1, 1 and 1.
 */
fun formatDuration(seconds: Long): String? {
    val day = seconds / (24 * 3600)
    val hour = seconds % (24 * 3600) / 3600
    val minute = seconds % 3600 / 60
    val second = seconds % 60
    return "${day}天${hour}时${minute}分${second}秒"
}

/**
 * Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
 */
fun formatHms(seconds: Long): String? {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return String.format("%02d:%02d:%02d", h, m, s)
}

/**
 * An empty map sends a plain MobclickAgent event. Otherwise the map goes along as event
 * attributes.
 */
fun Context.trackEvent(eventId: String, map: Map<String, Any> = emptyMap()){
    if (map.isEmpty()){
        MobclickAgent.onEvent(this, eventId)
    }else{
        MobclickAgent.onEventObject(this, eventId, map)
    }
}

/**
 * Text that is empty after trimming shows nothing. Other text is shown in a custom centered layout
 * built from the application context, so it does not depend on any activity.
 */
fun showToast(msg: String){
    if (msg.trim().isEmpty()){
        return
    }
    AutoSizeCompat.autoConvertDensityOfGlobal(MyApplication.context.resources)
    val toast = Toast(MyApplication.context)
    val view = LayoutInflater.from(MyApplication.context).inflate(R.layout.layout_toast, null)
    view.findViewById<TextView>(R.id.tv_toast).text = msg
    toast.view = view
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}

/**
 * With FILL_AND_STROKE, the stroke is drawn around each filled glyph, so larger widths give bolder
 * text.
 */
fun TextView.setTextStrokeWidth(width: Float){
    val textPaint = paint
    textPaint.strokeWidth = width
    textPaint.style = Paint.Style.FILL_AND_STROKE
}

/**
 * The callbacks run before the dialog is dismissed. Parameter order is onCancel then onConfirm,
 * the reverse of showCommonDialog.
 */
fun AppCompatActivity.showNormalDialog(
    content: CharSequence,
    cancel: String,
    confirm: String,
    onCancel:(()->Unit)?=null,
    onConfirm:(()->Unit)?=null,
    cancelable: Boolean = true){
    val dialog=CustomDialog()
    dialog.setStyleRes(R.style.NormalDialogStyle)
        .setLayoutResource(R.layout.dialog_normal)
        .setText(R.id.commonTitleTv,content).setText(R.id.tv_normal_cancel,cancel)
        .setText(R.id.tv_confirm,confirm).setCancelable2(cancelable)
        .setViewOnClick(R.id.tv_normal_cancel){
           onCancel?.invoke()
            dialog.dismiss()
        }.setViewOnClick(R.id.tv_confirm){
            onConfirm?.invoke()
            dialog.dismiss()
        }.show(supportFragmentManager)
}

/**
 * Takes onConfirm before onCancel, so positional lambdas bind to confirm first, as startSpeedApp
 * relies on.
 */
fun AppCompatActivity.showCommonDialog(
    title: String,
    content: String,
    cancel: String,
    confirm: String,
    onConfirm:(()->Unit)?=null,
    onCancel:(()->Unit)?=null,
    cancelable: Boolean = true ){
    val dialog=CustomDialog()
    dialog.setStyleRes(R.style.LateDialogStyle)
        .setLayoutResource(R.layout.dialog_common)
        .setText(R.id.commonTitleTv,title)
        .setText(R.id.content,content)
        .setText(R.id.cancel,cancel)
        .setText(R.id.confirm,confirm)
        .setCancelable2(cancelable)
        .setViewOnClick(R.id.cancel){
        onCancel?.invoke()
        dialog.dismiss()
        }.setViewOnClick(R.id.confirm){
        onConfirm?.invoke()
        dialog.dismiss()
        }.show(supportFragmentManager)
}

/**
 * Uses one callback that refuses to start the selection menu and, from API 23, the insertion menu,
 * so copy and paste menus never appear.
 */
fun EditText.disableTextActionMenu(){
    val callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Returning false keeps the action mode, and so its menu, from starting.
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        // Reapplies the AutoSize global density when an action mode ends.
        override fun onDestroyActionMode(mode: ActionMode?) {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources);
        }

    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        customInsertionActionModeCallback =callback
    }
    customSelectionActionModeCallback = callback
}

/**
 * Shows app.apps in a four-column grid, in a bottom-aligned dialog. An item click is passed along
 * to selected or startSpeedApp, as described below.
 */
fun showAppPicker(context: MainActivity, app: AppCollection, selected:((Int)->Unit)?=null){
    val view=LayoutInflater.from(context).inflate(R.layout.dialog_number_layout,null)
    val recyclerview=view.findViewById<RecyclerView>(R.id.recyclerview)
    val adapter=AppCollectionAdapter()
    recyclerview.layoutManager=GridLayoutManager(MyApplication.context,4,GridLayoutManager.VERTICAL,false)
    recyclerview.adapter=adapter
    adapter.setApps(app.apps)
    val pickerDialog=CustomDialog()
    pickerDialog.setStyleRes(R.style.CenterDialogStyle).setCustomView(view).setCancelable2(true).setGravity(Gravity.BOTTOM).setViewOnClick(R.id.tv_cancel){
        pickerDialog.dismiss()
    }.show(context.supportFragmentManager)
    adapter.setOnItemClickListener {
        // While speeding, tapping an app other than speedAppId hands the index to selected.
        // Otherwise the app is started directly. Both paths close the picker.
        if (MyApplication.isVpnServiceRunning && AppSettings.speedAppId!=app.apps[it].app_id){
            selected?.invoke(it)
        }else{
            startSpeedApp(context,app,app.apps[it])
        }
        pickerDialog.dismiss()
    }
}

/**
 * The keyboard is hidden for whichever window holds view, so the view must be attached for its
 * window token to be set.
 */
fun Context.hideKeyboard(view: View) {
    val manager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Uses the system display density, and the result is truncated: 3 dp at density 2.625 is 7.875,
 * which returns 7.
 */
fun dpToPx(dp: Int): Int {
    val density = Resources.getSystem().displayMetrics.density
    return (dp * density).toInt()
}

/**
 * Matches serviceName against the full class name of each running service that ActivityManager
 * reports.
 */
fun Context.isServiceRunning(serviceName:String):Boolean{
    val manager=this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningServices=manager.getRunningServices(Int.MAX_VALUE)
    for (service in runningServices){
        if (serviceName==service.service.className){
            return true
        }
    }
    return false
}

/**
 * Opens a full-screen dialog with a WebView that loads the verification page. The page reports
 * back through a JavaScript object named "android".
 */
fun Activity.showVerifyDialog(callback:(Dialog, String)->Unit){
    val dialog= Dialog(this, R.style.WebDialogStyle)
    dialog.show()
    val view=LayoutInflater.from(this).inflate(R.layout.layout_webview_dialog, null)
    val webView=view.findViewById<WebView>(R.id.webView)
    webView.settings.loadWithOverviewMode = false
    webView.settings.saveFormData = true
    webView.settings.setSupportZoom(true)
    webView.settings.builtInZoomControls=true
    webView.settings.displayZoomControls = false
    webView.settings.setAppCacheEnabled(true)
    webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
    webView.settings.useWideViewPort = true
    webView.setInitialScale(100)
    webView.settings.javaScriptEnabled = true
    webView.settings.blockNetworkImage = false
    webView.settings.domStorageEnabled = true
    webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    webView.addJavascriptInterface(object:Any(){
        @JavascriptInterface
        fun callApi(requestId: String, actionName: String, params: String) {
            if ("capcha_on_error" == actionName) {
                GlobalScope.launch(Dispatchers.Main) {
                    dialog.dismiss()
                    showToast("验证码加载失败 请重试")
                }
            }
        }

        @JavascriptInterface
        fun graphRes(data: String) {
            callback(dialog,data)
            dialog.dismiss()
        }
    },"android")
    webView.setBackgroundColor(Color.TRANSPARENT)
    webView.background?.alpha = 0
    webView.loadUrl(ApiService.baseUrl+"/www.gameportal.example/views/graphcode/update")
    dialog.setContentView(view)
    // The dialog window is sized to the activity display's full width and height after the content
    // is set.
    val display=this.window.windowManager.defaultDisplay
    val lp=dialog.window?.run {
        attributes
    }
    lp?.width=display.width
    lp?.height=display.height
    dialog.window?.attributes=lp
    // Consume the back key so the dialog cannot be dismissed with it
    dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> if (keyCode == KeyEvent.KEYCODE_BACK) {

        return@OnKeyListener true
    } else {
        return@OnKeyListener false
    }
    })
}

/**
 * Blocks the calling thread until the stored map is read, then sets is_last_speed on every app of
 * each matching collection. For a stored map {5: 12}, collection 5 marks app 12 true and all its
 * other apps false. Collections with no entry are left unchanged.
 */
fun updateCollectionData(list: List<AppCollection>){
    runBlocking {
        val preferences = MyApplication.context.dataStore
        val collectStr= StringPrefFlow(preferences.data,"data_store_record_speed_app").first()
        // Stored as collection id -> app id of the last sped-up app
        val collectMap:HashMap<Int,Int> = if (collectStr.isNotEmpty()) {
            // SpeedMapTypeToken carries the HashMap<Int, Int> type, which Gson needs to build a
            // map with Int keys and values.
            Gson().fromJson(collectStr,SpeedMapTypeToken().type)
        } else{
            hashMapOf()
        }
        for (collect in list){
            for (value in collectMap){
                if (collect.id==value.key){
                    for (app in collect.apps){
                        val isLastSpeed=app.app_id==value.value
                        app.detail.is_last_speed = isLastSpeed
                    }
                }
            }
        }
    }
}

/**
 * Sends one log entry that joins the user's mobile number, the current time in yyyy-MM-dd HH:mm:ss
 * and the message, inside a background launch.
 */
fun uploadException(exceptionMsg:String){
    launch({
        val map = mutableMapOf<String, String>().apply {
            put("exception_mes","Android----> 《"+User.user.mobile+"》--" + DateUtils.instance.formatNow("yyyy-MM-dd HH:mm:ss") + " -"+exceptionMsg)
        }
        ApiService.instance.uploadExceptionLogs(map)
    })
}

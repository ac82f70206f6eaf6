/*
 * Shows the detail screen for one app collection. It asks GameDetailViewModel for the collection
 * named by the "id" extra, then fills the video, screenshots, tags, articles, contact text and a
 * single speed/booking button when collectionDetail emits. Clicks open H5 pages, the login screen,
 * a bottom app picker or the speed-up flow. Speed-up posts a "speedEvent" BusEvent with the
 * collection and the chosen app, then finishes. If another app is already being sped up, a confirm
 * dialog stores the chosen app in pendingApp and broadcasts a stop request. The start then waits
 * for a "stopVpnEvent" bus event.
 */
package com.ky.shanbei.ui.home

import app.AppSettings.dataStore
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseVmActivity
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.AppCollectionApps
import com.ky.shanbei.model.CollectionDetail
import com.ky.shanbei.model.GameArticle
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.web.CameraH5Activity
import com.ky.shanbei.ui.web.CommonH5Activity
import com.ky.shanbei.widget.CustomVideo
import com.ky.shanbei.widget.MediumBoldTextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.AppSettings
import app.ui.category.GameDetailViewModel
import com.ky.shanbei.ui.adapter.AppCollectionAdapter
import com.ky.shanbei.ui.adapter.FlagTagAdapter
import com.ky.shanbei.ui.adapter.GameInfoAdapter
import com.ky.shanbei.ui.adapter.ScreenshotAdapter
import app.util.ImageLoader
import app.util.StringPrefFlow
import app.util.logMessage
import app.util.gaEventPoint
import app.util.showNormalDialog
import app.util.showToast
import app.util.trackEvent
import app.ui.widget.CustomDialog
import app.event.BusEvent
import app.event.EventBusHelper
import app.network.ApiService

import java.util.HashMap

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

import me.jessyan.autosize.AutoSizeCompat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameDetailActivity : BaseVmActivity<GameDetailViewModel>() {
    /**
     * Carries the generic map type to Gson, so loadSpeedRecord can read the saved record as
     * HashMap<Int, Int> even though generics are erased at runtime.
     */
    class SpeedMapTypeToken : TypeToken<HashMap<Int, Int>?>()

    /**
     * Read from the "id" extra, or 0 when the extra is absent. The click handlers read it at click
     * time, so it is set before any of them run.
     */
    private var appCollectionId: Int = 0
    /**
     * Built by bindDetail from the loaded detail and null until then. startSpeedApp needs it to be
     * non-null.
     */
    private var collection: AppCollection? = null
    /**
     * Set by loadSpeedRecord from the saved record, or by bindDetail to the app whose app_id
     * equals AppSettings.speedAppId while the service runs.
     */
    private var selectedApp: AppCollectionApps? = null
    private var articles: List<GameArticle> ?= null
    private var pictures:List<String> ?= null
    /**
     * isAppoint is true when any app in the detail has is_appoint "1". isAppointed is true when
     * any app has is_appointed "1", or after a booking succeeds.
     */
    private var isAppoint=false
    private var isAppointed=false
    /**
     * True only when the saved record has an entry for this collection's id whose app id matches
     * one of its apps.
     */
    private var hasSpeedRecord:Boolean =false
    /**
     * isSwitching and pendingApp are set together in the confirm dialogs, just before the stop
     * broadcast. onEvent reads both.
     */
    private var isSwitching=false
    private var pendingApp: AppCollectionApps? = null
    /**
     * The three adapters are attached in initViews and filled in bindDetail.
     */
    private var screenshotAdapter = ScreenshotAdapter()
    private val flagAdapter = FlagTagAdapter()
    private val gameInfoAdapter = GameInfoAdapter()
    /**
     * Filled from detail.contact, shown in tv_qq and copied by onCopyQqClick.
     */
    private var contactQq = ""
    /**
     * Confirm text shared by every dialog that would stop an app already being sped up.
     */
    private val speedSwitchWarning =
        "为保证加速效果，继续操作将中断其他已开启游戏/应用的加速，继续？"

    override fun isSwipeBackEnabled() = true

    override fun getLayoutId() = R.layout.activity_game_detail

    override fun getViewModelClass() = GameDetailViewModel::class.java

    //---------------------- 生命周期 & 初始化 ----------------------
    override fun onBackPressed() {
        // When Jzvd.backPress() returns true, back is consumed and the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()//初始化视图
        setupObservers()//数据绑定

        // Observers are registered before the load starts, so the first detail emission reaches
        // bindDetail.
        appCollectionId = intent.getIntExtra("id", 0)
        viewModel.loadCollectionDetail(appCollectionId)
    }

    // VPN 停止后，继续加速待切换的应用
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent) {
        // Only a stop event that arrives while a switch started here is pending leads to a start.
        // isSwitching is cleared first, so a second stop event does nothing. startSpeedApp
        // finishes the activity, and dismissLoading hides the spinner shown by the confirm dialog.
        if(event.type=="stopVpnEvent"){
            if(isSwitching){
                isSwitching=false
                pendingApp?.let {
                   startSpeedApp(it)
                }
                dismissLoading()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases every video player when the screen is left, so playback does not go on behind
        // another activity.
        Jzvd.releaseAllVideos()
    }

    //---------------------- 视图初始化 ----------------------
    fun initViews() {
        // 标题渐变
        findViewById<MediumBoldTextView>(R.id.tv_game_screenshot).apply {
            // Vertical gradient from y=0 to y=textSize. With a 48px text size the colour runs from
            // the first to the second over 48px, and CLAMP holds the end colour beyond that.
            paint.shader = LinearGradient(
                0f, 0f, 0f, paint.textSize,
                Color.parseColor("#FAD961"), Color.parseColor("#F76B1C"),
                Shader.TileMode.CLAMP
            )
        }

        // 截图列表
        findViewById<RecyclerView>(R.id.rv_screenshot).apply {
            // Screenshots scroll sideways in one row.
            layoutManager = LinearLayoutManager(
                this@GameDetailActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = screenshotAdapter
        }

        // 游戏标签列表
        findViewById<RecyclerView>(R.id.rv_flag).apply {
            layoutManager = LinearLayoutManager(
                this@GameDetailActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = flagAdapter
        }

        // 游戏情报标题渐变
        findViewById<AppCompatTextView>(R.id.tv_game_intro_title).apply {
            paint.shader = LinearGradient(
                0f, 0f, 0f, paint.textSize,
                Color.parseColor("#FAD961"), Color.parseColor("#F76B1C"),
                Shader.TileMode.CLAMP
            )
        }
        // Same gradient as the two titles above, applied to the info list heading.
        findViewById<AppCompatTextView>(R.id.tv_game_info_title).apply {
            paint.shader = LinearGradient(
                0f, 0f, 0f, paint.textSize,
                Color.parseColor("#FAD961"), Color.parseColor("#F76B1C"),
                Shader.TileMode.CLAMP
            )
        }

        // 游戏情报列表
        findViewById<RecyclerView>(R.id.tv_game_info).apply {
            // Articles are listed vertically. A tap position maps back into the articles field.
            layoutManager = LinearLayoutManager(
                this@GameDetailActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = gameInfoAdapter
        }

        // 点击事件
        findViewById<ConstraintLayout>(R.id.cl_game_detail_question).setOnClickListener {
            // For example, id 57 gives ".../information_list/1/57.html?os_type=1", appended to
            // ApiService.baseUrl.
            val url = String.format("www.portal.example/views/apph5/information_list/1/%d.html?os_type=1", appCollectionId)
            startActivity(Intent(this, CommonH5Activity::class.java).apply {
                putExtra("url", ApiService.baseUrl + "/" + url)
                putExtra("supportSave", true)
                putExtra("dark", true)
            })
        }

        findViewById<ConstraintLayout>(R.id.cl_game_detail_feedback).setOnClickListener {
            // Feedback needs a login token. Without one the login screen opens and nothing else
            // happens.
            if (User.loginToken.isNullOrEmpty()) {
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnClickListener
            }
            startActivity(Intent(this, CameraH5Activity::class.java).apply {
                putExtra("url", ApiService.baseUrl + "/www.portal.example/views/apph5/feedback")
                putExtra("dark", true)
            })
        }

        findViewById<ConstraintLayout>(R.id.cl_game_detail_tutorial).setOnClickListener {
            // Built like the question page, but with list number 2 in place of 1 and the same
            // collection id.
            val url = String.format("www.portal.example/views/apph5/information_list/2/%d.html?os_type=1", appCollectionId)
            startActivity(Intent(this, CommonH5Activity::class.java).apply {
                putExtra("url", ApiService.baseUrl + "/" + url)
                putExtra("supportSave", true)
                putExtra("dark", true)
            })
        }

        // Passes the tapped index together with the full pictures list, so the viewer opens on the
        // tapped image.
        screenshotAdapter.setOnItemClickListener { position ->
            startActivity(Intent(this, SeeImageActivity::class.java).apply {
                putExtra("index", position)
                putStringArrayListExtra("list", pictures as ArrayList<String>?)


            })
        }

        // Looks up the tapped article by position in articles and builds its detail page from the
        // article id. is_change_title false is passed along with the page.
        gameInfoAdapter.setOnItemClickListener { pos ->
            val url= articles?.get(pos)?.let {
                String.format(
                    "www.portal.example/views/apph5/information_detail/%d.html?os_type=1",
                    it.id
                )
            }
            startActivity(Intent(this, CommonH5Activity::class.java).apply {
                putExtra("url", ApiService.baseUrl + "/" + url)
                putExtra("supportSave", true)
                putExtra("dark", true)
                putExtra("is_change_title", false)
            })
        }


        // Each view's click is routed to a named handler below.
        findViewById<AppCompatTextView>(R.id.tv_copy_qq).setOnClickListener { onCopyQqClick(it) }
        findViewById<ConstraintLayout>(R.id.cl_down).setOnClickListener { onDownClick(it) }
        findViewById<ConstraintLayout>(R.id.cl_speed).setOnClickListener { onSpeedClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_share).setOnClickListener { onShareClick(it) }
    }

    //---------------------- 数据绑定 ----------------------
    private fun setupObservers() {
        // All three observers are bound to this activity's lifecycle and run on the main thread.
        viewModel.requestError.observe(this) { msg ->
            showToast(msg)
        }

        viewModel.appointStatus.observe(this) { status ->
           onAppointStateChanged(status)
        }

        viewModel.collectionDetail.observe(this) { detail ->
            bindDetail(detail)
        }
    }

    //---------------------- UI绑定 ----------------------
    private fun bindDetail(detail: CollectionDetail) {
        // 视频和封面
        findViewById<CustomVideo>(R.id.vv_video).apply {
            // The video gets an empty title. The poster image is loaded separately into the
            // player's posterImageView.
            setUp(detail.video, "")
            ImageLoader.instance.loadImage(this@GameDetailActivity, detail.video_pic,posterImageView)
        }

        //图标
        ImageLoader.instance.loadRoundedImage(this, detail.ico, findViewById(R.id.iv_icon), 24)
        // 基本信息
        findViewById<AppCompatTextView>(R.id.tv_app_name).text = detail.name
        findViewById<AppCompatTextView>(R.id.tv_app_desc).text = detail.main_qualities
        findViewById<AppCompatTextView>(R.id.tv_game_intro).text = detail.content

        //填充数据
        screenshotAdapter.setPics(detail.pics)
        // pictures and articles are kept alongside the adapters, so the item click handlers can
        // map positions back to data.
        flagAdapter.setFlags(detail.collection_tags)
        pictures=detail.pics
        articles=detail.app_collection_articles
        gameInfoAdapter.setArticles(detail.app_collection_articles)
        contactQq=detail.contact
        findViewById<AppCompatTextView>(R.id.tv_qq).text = "互动Q群：$contactQq"
        // collection must exist before loadSpeedRecord runs next, because that method matches
        // saved entries by collection id and app_id.
        collection=AppCollection(detail.id,detail.name,detail.ico,detail.apps)
        //加载历史加速记录

        loadSpeedRecord()
        // 预约
        for (appCollectionApps in detail.apps){
            // One flagged app is enough to put the whole collection into booking mode.
            if(appCollectionApps.detail.is_appoint=="1"){
                isAppoint=true
            }
            if(appCollectionApps.detail.is_appointed=="1"){
                isAppointed=true
            }
        }
        // 按钮状态
        if (isAppoint) {
            // Booking mode shows only the booked or unbooked label. The picker row and the speed
            // flag are hidden.
            if(isAppointed){
                findViewById<AppCompatTextView>(R.id.tv_speed).text = "已预约"
            }else{
                findViewById<AppCompatTextView>(R.id.tv_speed).text = "预约"
            }
            findViewById<AppCompatImageView>(R.id.iv_speed_flag).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_down).visibility = View.GONE
            // A game open for booking keeps this label and shows no app picker.
            return

        } else {

            findViewById<AppCompatTextView>(R.id.tv_speed).text = "加速"
            findViewById<ConstraintLayout>(R.id.cl_down).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_speed_flag).visibility = View.VISIBLE

        }

        // Read again at bind time, since the service may have started or stopped from another
        // screen.
        val isServiceRunning = MyApplication.isVpnServiceRunning
        // While the service runs, the app whose app_id equals AppSettings.speedAppId is the one
        // being sped up. Its name replaces the label set above.
        if (isServiceRunning) {
            // If several apps match speedAppId, the last one wins.
            collection?.apps?.forEach { app ->
                if (app.app_id == AppSettings.speedAppId) {
                    selectedApp = app

                }
            }

            if(selectedApp!=null){
                findViewById<AppCompatTextView>(R.id.tv_speed).text = selectedApp?.show_name

            }
            // The picker row shows only for more than one app. A collection with 1 app hides it
            // and keeps the single button.
            if (detail.apps!!.size > 1) {
                findViewById<ConstraintLayout>(R.id.cl_down).visibility = View.VISIBLE

            } else {
                findViewById<ConstraintLayout>(R.id.cl_down).visibility = View.GONE
            }

        } else {
            // With the service stopped, the label changes to the saved app's name only when a
            // record exists. Otherwise it keeps the label set above.
            if (detail.apps!!.size > 1) {
                findViewById<ConstraintLayout>(R.id.cl_down).visibility = View.VISIBLE
                if(hasSpeedRecord){
                    findViewById<AppCompatTextView>(R.id.tv_speed).text = selectedApp?.show_name

                }

            } else {
                findViewById<ConstraintLayout>(R.id.cl_down).visibility = View.GONE
            }
        }


    }

    /**
     * Status 0 marks the booking as done and tells listeners to refresh this collection, or id 0
     * if collection is null. Any other status changes nothing.
     */
    private fun onAppointStateChanged(status: Int?) {
        when (status) {
            0 -> {
                isAppointed = true
                findViewById<AppCompatTextView>(R.id.tv_speed).text = "已预约"
                EventBusHelper.INSTANCE.post(BusEvent("updateAppCollectionData", collection?.id ?:0))
            }
        }
    }

    //---------------------- 事件方法 ----------------------
    private fun onCopyQqClick(view: View) {
        // Uses the application context to reach the clipboard service.
        val cm = MyApplication.app.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cm.setText(contactQq)
        showToast("复制成功")
        this.trackEvent("qq-button")
        val params = mutableMapOf(
            "eventCategory" to "qq-button",
            "eventAction" to "default",
        )

        this.gaEventPoint(params)
        // getLaunchIntentForPackage returns null when the package is not installed. startActivity
        // then throws, and the catch only logs the error.
        try {
            startActivity(packageManager?.getLaunchIntentForPackage("com.tencent.mobileqq"))
        } catch (e: Exception) {
            logMessage("您未安装QQ:${e.message}")
        }
    }

    private fun onDownClick(view: View) {
        if (User.loginToken.isNullOrEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        // The picker opens only for collections with more than one app. With one app the tap does
        // nothing.
        if ((collection?.apps?.size
                ?: 0) > 1
        ) collection?.let { showAppPicker(it) }
    }

    private fun onSpeedClick(view: View) {
        if (User.loginToken.isNullOrEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }

        // An already booked collection ignores further taps.
        if(isAppointed){
            return
        }
        if(isAppoint){
            // A booking is always requested for the first app's app_id.
            collection?.apps?.get(0)?.let {
                viewModel.postAppoint(it.app_id)
            }


        }else{
            val isServiceRunning = MyApplication.isVpnServiceRunning
            if (isServiceRunning) {
                // 服务正在运行，获取当前VPN加速的应用信息
                if (selectedApp?.app_id == AppSettings.speedAppId) {
                    // The app already being sped up is this collection's selected app, so it
                    // restarts directly with no stop and no dialog.
                    if (collection != null) startSpeedApp(selectedApp!!)
                } else {
                    // A different app is running. With several apps and a saved record, the user
                    // confirms switching to the saved app. Without a record, the picker opens and
                    // its own item click asks for confirmation.
                    val appCount = collection?.apps?.size ?: 0
                    val showPicker = appCount > 1
                    if (showPicker){
                        if(hasSpeedRecord){
                            showNormalDialog(
                                speedSwitchWarning,
                                cancel = "取消",
                                confirm = "继续",
                                onCancel = null,
                                onConfirm = {
                                    showLoading("切换中")
                                    isSwitching=true
                                    pendingApp = selectedApp
                                    sendBroadcast(Intent(packageName + ".stop_vpn"))
                                },
                                cancelable = true
                            )

                        }else{
                            collection?.let { showAppPicker(it) }
                        }
                    } else {
                        // A single-app collection confirms switching to its only app.
                        showNormalDialog(
                            speedSwitchWarning,
                            cancel = "取消",
                            confirm = "继续",
                            onCancel = null,
                            onConfirm = {
                                showLoading("切换中")
                                isSwitching=true
                                pendingApp = collection?.apps?.get(0)
                                sendBroadcast(Intent(packageName + ".stop_vpn"))
                            },
                            cancelable = true
                        )
                    }

                }
            } else {
                // 服务没有运行，直接启动
                val count = collection?.apps?.size ?: 0

                // Nothing is running, so no stop is needed. With several apps, the saved app
                // starts if a record exists, otherwise the picker opens. A single app starts its
                // first entry directly.
                if (count > 1) {
                    if(hasSpeedRecord){
                        if (collection != null) startSpeedApp(selectedApp!!)

                    }else{
                        collection?.let { showAppPicker(it) }
                    }
                } else {
                    collection?.let { startSpeedApp(it.apps!![0]) }
                }
            }
        }



    }

    private fun onBackClick(view: View) = finish()

    private fun onShareClick(view: View) {
        // 暂无操作
    }

    //---------------------- 加速逻辑 ----------------------
    private fun startSpeedApp(app: AppCollectionApps) {
        // The payload holds the collection under "appC" and the chosen app under "app". Finishing
        // right after the post means pendingApp and the other fields are not reused.
        val data = hashMapOf<String, Any?>()
        data["appC"] = collection!!

        data["app"] = app

        EventBusHelper.INSTANCE.post(BusEvent("speedEvent", data))
        finish()
    }

    fun loadSpeedRecord() {
        // runBlocking holds the main thread until the first DataStore value for the record key has
        // been read.
        runBlocking {
            val dataStore = MyApplication.app.dataStore
            val json = StringPrefFlow(dataStore.data, "data_store_record_speed_app").first()

            // 反序列化
            val resultMap = if (json.isNotEmpty())
                // An empty string gives an empty map. For example, a stored {"12":34} yields
                // 12→34. If collection.id is 12 and one of its apps has app_id 34, that app
                // becomes selectedApp.
                Gson().fromJson<HashMap<Int, Int>>(json, SpeedMapTypeToken().type)
            else hashMapOf()

            for ((id,appid) in resultMap) {
                if (id==collection?.id) {
                    // An entry for this collection is skipped when collection has no apps list.
                    val apps = collection?.apps ?: continue

                    for (app in apps) {
                        if (app.app_id == appid) {
                            hasSpeedRecord=true
                            selectedApp = app
                        }
                    }
                }
            }
        }

    }

    //---------------------- 辅助方法 ----------------------
    fun showAppPicker(collection: AppCollection) {
        // Adjusts the resource density to a 720 design width before the dialog layout is inflated.
        AutoSizeCompat.autoConvertDensity(getResources(), 720f, true)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_game_app_collection, null)
        val appRecycler = view.findViewById<RecyclerView>(R.id.rv_dialog_data)
        val appAdapter = AppCollectionAdapter()

        // Apps are laid out in a four-column grid.
        appRecycler.layoutManager = GridLayoutManager(MyApplication.app, 4, RecyclerView.VERTICAL, false)
        appRecycler.adapter = appAdapter
        appAdapter.setApps(collection.apps)

        val pop = CustomDialog()
        pop.setStyleRes(R.style.dialog_custom_style_bottom)
        pop.setCustomView(view)
        pop.setCancelable2(true)
        pop.setGravity(Gravity.BOTTOM)
        // Tapping ll_edit closes the dialog without choosing an app.
        pop.setViewOnClick(R.id.ll_edit) { pop.dismiss() }
        pop.show(supportFragmentManager)

        // i indexes collection.apps, the same list given to the adapter. Choosing the app already
        // being sped up starts it directly. Any other running app needs confirmation and a stop
        // broadcast. When nothing is running, the chosen app starts at once.
        appAdapter.setOnItemClickListener { i ->
            val isServiceRunning = MyApplication.isVpnServiceRunning
            if (isServiceRunning) {
            if (AppSettings.speedAppId==collection.apps!![i].app_id){
                startSpeedApp(collection.apps!![i])

            }else{
                    showNormalDialog(
                        speedSwitchWarning,
                        cancel = "取消",
                        confirm = "继续",
                        onCancel = null,
                        onConfirm = {
                            showLoading("切换中")
                            isSwitching=true
                            pendingApp = collection.apps?.get(i)
                            sendBroadcast(Intent(packageName + ".stop_vpn"))
                        },
                        cancelable = true
                    )


            }
            }else{
                startSpeedApp(collection.apps!![i])
            }


            // The sheet is dismissed after every choice, including while the confirm dialog is
            // still open.
            pop.dismiss()

        }
    }
}

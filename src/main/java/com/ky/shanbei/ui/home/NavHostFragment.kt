/*
 * Runs one acceleration session for an app the user picked and shows its progress on screen.
 * showApp stores the app, asks the view model for user info and starts the connecting animation.
 * The observers then either bind the device to get an authCodeId or go straight to toggleVpn. That
 * leads through VPN permission to onActivityResult, which starts SimpleVpnService. Results come
 * back as broadcasts prefixed with the package name, which switch the screen to started or
 * stopped, start PingService and report outcomes. MyApplication.isVpnServiceRunning is the shared
 * flag that decides whether a tap starts or stops the session.
 */
package com.ky.shanbei.ui.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.AdsItem
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.AppCollectionApps
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogin
import com.ky.shanbei.model.UserEventLogout
import com.ky.shanbei.service.PingService
import com.ky.shanbei.service.SimpleVpnService
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.register.NewRegisterActivity
import com.ky.shanbei.ui.web.CommonH5Activity
import com.ky.shanbei.util.LogCatNew
import com.ky.shanbei.widget.FloatingView
import com.ky.shanbei.widget.MediumBoldTextView
import app.AppSettings
import app.base.BaseFragment
import app.event.BusEvent
import app.event.EventBusHelper
import app.network.ApiService
import app.ui.category.IndexViewModel
import app.ui.widget.CustomDialog
import app.ui.widget.ShapeUtils
import app.util.ClickableTextBuilder
import app.util.DateUtils
import app.util.FileHelper
import app.util.ImageLoader
import app.util.StatusBarUtils
import app.util.getDataStoreValue
import app.util.getLauncherApps
import app.util.putDataStoreValue
import app.util.gaEventPoint
import app.util.showToast
import app.util.trackEvent
import app.util.uploadException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope, so launch and async here run on the main thread under job and
 * end when job is cancelled in onDestroy.
 */
class NavHostFragment : BaseFragment<IndexViewModel>(), CoroutineScope {

    companion object {
        /**
         * Built once when the companion is first loaded; getInstance returns this same object each
         * time.
         */
        private var instance = NavHostFragment()

        fun getInstance(): NavHostFragment = instance
    }

    /**
     * Host activity, cast once in onCreate; used for opening screens, its fragment manager and the
     * shared appCollections and filteredApps lists.
     */
    private var mainActivity: MainActivity? = null
    /**
     * Parent job of every coroutine in this scope; coroutineContext must not be read before
     * onCreate assigns it.
     */
    private lateinit var job: Job
    /**
     * Ad for the bottom banner placement, set by onAdsLoaded; its id is also sent as "value" on
     * every ad click event, including float ad clicks.
     */
    private var bannerAd: AdsItem? = null
    /**
     * Kept so showStoppedState can cancel the endless connecting pulse.
     */
    private var routeAnimator: AnimatorSet? = null
    /**
     * Kept so speederStopped can cancel the endless fade started in speederStarted.
     */
    private var successAnimator: AnimatorSet? = null
    /**
     * App passed to showApp; its app_id, feature_code and package name feed the service intent,
     * analytics and the open-game dialog. While null, ids are sent as the text "null" or stored as
     * 0.
     */
    private var selectedApp: AppCollectionApps? = null
    private var floatAd: AdsItem? = null
    /**
     * Request codes that tell results apart in onActivityResult; vpnRequestCode is also passed
     * directly when no permission prompt is needed.
     */
    private val bindRequestCode = 1
    private val vpnRequestCode = 2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casting the context to MainActivity throws ClassCastException if the fragment is hosted
        // by any other activity.
        StatusBarUtils.setTransparentForView(context as MainActivity, null)
        job = Job()
        mainActivity = activity as MainActivity
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Density is adjusted on the container's resources before inflating, so the layout's sizes
        // are scaled by AutoSize.
        AutoSizeCompat.autoConvertDensityOfGlobal(container?.resources)
        return inflater.inflate(R.layout.fragment_nav_host, container, false)
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The receiver is registered first so service broadcasts are caught; the two setup calls
        // use requireView and need the view inflated.
        super.onActivityCreated(savedInstanceState)

        registerVpnReceiver()
        setupFocusAndStyle()
        bindClickListeners()

        viewModel.getAds()

        // The success image is loaded now but kept hidden until speederStarted shows it.
        ImageLoader.instance.loadDrawableResource(
            context,
            R.drawable.speed_sucess,
            requireView().findViewById(R.id.iv_speed_success)
        )
        requireView().findViewById<AppCompatImageView>(R.id.iv_speed_success).visibility = View.GONE

        viewModel.adsData.observe(viewLifecycleOwner) { list -> onAdsLoaded(list) }
        // The device and user observers follow the activity's lifecycle, while the ads and error
        // observers follow the view's.
        viewModel.devicesData.observe(requireActivity()) { result -> onBindDeviceSuccess(result) }
        viewModel.devicesErrorData.observe(requireActivity()) { error -> onBindDeviceFailure(error) }
        viewModel.userData.observe(requireActivity()) { user -> onUserInfoLoaded(user!!) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { error -> onUserInfoFailure(error) }
    }

    /**
     * Continues the start path after bindDevices succeeds. The result's text is parsed as JSON and
     * its "id" becomes authCodeId; for {"id":42} that is "42", and optString gives "" when the key
     * is missing. The user is saved before toggleVpn because onActivityResult reads
     * User.user.authCodeId into the service intent. A null result does nothing, and the screen
     * stays in the connecting state.
     */
    private fun onBindDeviceSuccess(result: Any?) {
        LogCatNew.logMessage("speed front bindDevice success")
        result?.let {
            val authCodeId = JSONObject(it.toString()).optString("id")
            app.base.launch({
                val u = User.user
                u.authCodeId = authCodeId
                User.setUser(u)
                toggleVpn()
            })
        }
    }

    /**
     * Device binding failed: the outcome is reported to both trackers as "fail3", then the button
     * is reset and the fragment hidden.
     */
    private fun onBindDeviceFailure(error: Any?) {
        LogCatNew.logMessage("speed front bindDevice fail: $error")
        activity?.trackEvent("speed-outcome", mapOf("outcome" to "fail3"))
        activity?.gaEventPoint(
            mutableMapOf(
                "eventCategory" to "speed-outcome",
                "userId" to User.user.id.toString(),
                "eventAction" to "fail3",
                "appId" to selectedApp?.app_id.toString()
            )
        )
        showStoppedState()
        hideFragment()
    }

    /**
     * An authCodeId of null or "0" means the device is not bound yet, so bindDevices runs and the
     * flow goes on in onBindDeviceSuccess or onBindDeviceFailure. Otherwise the user is stored and
     * the VPN is toggled straight away.
     */
    private fun onUserInfoLoaded(user: User) {
        if (user.authCodeId == null || user.authCodeId == "0") {
            LogCatNew.logMessage("speed front authCode is 0, send bindDevice")
            viewModel.bindDevices()
        } else {
            LogCatNew.logMessage("speed front get user info success, go vpn")
            app.base.launch({
                User.setUser(user)
                toggleVpn()
            })
        }
    }

    /**
     * Fetching the user failed: the outcome is reported as "fail1" and the screen is reset and
     * hidden, the same as a bind failure.
     */
    private fun onUserInfoFailure(error: Any?) {
        LogCatNew.logMessage("speed front get user info fail:$error")
        activity?.trackEvent("speed-outcome", mapOf("outcome" to "fail1"))
        activity?.gaEventPoint(
            mutableMapOf(
                "eventCategory" to "speed-outcome",
                "userId" to User.user.id.toString(),
                "eventAction" to "fail1",
                "appId" to selectedApp?.app_id.toString()
            )
        )
        showStoppedState()
        hideFragment()
    }

    /**
     * Sends each ad to a slot by place_position. Only the bottom banner and the float placements
     * are used, and any other ad is ignored. When two items share a placement, the later one
     * overwrites the field and the image. A null or empty list leaves both slots hidden and both
     * fields null.
     */
    private fun onAdsLoaded(ads: List<AdsItem>?) {
        ads?.let { adList ->
            if (adList.isNotEmpty()) {
                adList.forEach { adItem ->
                    val place = adItem.place_position
                    when (place) {
                        "mobile_shanbei.acce.banner.bottom" -> {
                            bannerAd = adItem
                            requireView().findViewById<AppCompatImageView>(R.id.iv_ad)?.visibility = View.VISIBLE
                            ImageLoader.instance.loadImage(
                                MyApplication.context,
                                adItem.logo,
                                requireView().findViewById(R.id.iv_ad),
                            )
                        }

                        "mobile_shanbei.acce.float" -> {
                            floatAd = adItem
                            requireView().findViewById<FloatingView>(R.id.fv_ad).visibility = View.VISIBLE
                            ImageLoader.instance.loadImageUrl(
                                MyApplication.context,
                                adItem.logo,
                                requireView().findViewById(R.id.iv_floating)
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    private fun onBackClick(view: View) {
        hideFragment()
    }

    private fun onStopClick(view: View) {
        toggleVpn()
    }

    private fun onFloatCloseClick(view: View) {
        requireView().findViewById<FloatingView?>(R.id.fv_ad)?.visibility = View.GONE
    }

    private fun onFloatClick(view: View) {
        handleAdClick(floatAd)
    }

    /**
     * Only the banner needs a login: with no token the login screen opens and the ad itself is not
     * followed.
     */
    private fun onAdClick(view: View) {
        if (User.loginToken.isEmpty()) {
            mainActivity?.openActivity(LoginActivity::class.java)
            return
        }
        handleAdClick(bannerAd)
    }

    /**
     * Back is consumed only while the VPN runs, and the fragment is hidden then. Otherwise false
     * is returned so the activity handles the key.
     */
    private fun handleBackKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && MyApplication.isVpnServiceRunning) {
            hideFragment()
            return true
        }
        return false
    }

    /**
     * The shared flag picks the direction. When stopped, the permission path leads to starting the
     * service. When running, a "<package>.stop_vpn" broadcast is sent, and the screen changes only
     * when vpn_stopped or vpn_start_err reaches broadcastReceiver.
     */
    private fun toggleVpn() {
        if (!MyApplication.isVpnServiceRunning) {
            requestVpnPermission()
        } else {
            context?.sendBroadcast(Intent("${context?.packageName}.stop_vpn"))
        }
    }

    /**
     * Offers to launch the selected game. Sizes are converted for a 720 design width before
     * inflating. Confirm asks the package manager for the launch intent. A NullPointerException
     * during launch shows a failure toast, and the dialog is dismissed either way.
     */
    private fun showOpenGameDialog() {
        AutoSizeCompat.autoConvertDensity(resources, 720f, true)
        val contentView: View =
            LayoutInflater.from(context).inflate(R.layout.inflate_open_game_dialog, null)
        val descTv = contentView.findViewById<TextView>(R.id.tv_desc)
        val actionTv = contentView.findViewById<TextView>(R.id.tv_action)
        descTv.text = ""
        actionTv.text = "扇贝加速器想打开此游戏"
        val dialog = CustomDialog()
        dialog.setCustomView(contentView)
        dialog.setStyleRes(R.style.common_dialog_style)
        dialog.setCancelable2(true)
        dialog.setViewOnClick(R.id.tv_confirm) {
            try {
                val packageName = selectedApp?.detail?.package_name
                if (packageName != null) {
                    val packageManager = mainActivity?.packageManager
                    val packageIntent = packageManager?.getLaunchIntentForPackage(packageName)
                    dialog.startActivity(packageIntent)
                }
            } catch (e: NullPointerException) {
                showToast("游戏打开失败")
            }
            dialog.dismiss()
        }
        dialog.setViewOnClick(R.id.tv_cancel) { dialog.dismiss() }
        mainActivity?.let { dialog.show(it.supportFragmentManager) }
    }

    /**
     * VpnService.prepare returns null when permission is already granted; then onActivityResult is
     * called directly with RESULT_OK, so both paths start the service in one place.
     */
    private fun requestVpnPermission() {
        val intent = VpnService.prepare(activity)
        if (intent != null) {
            startActivityForResult(intent, vpnRequestCode)
        } else {
            onActivityResult(vpnRequestCode, Activity.RESULT_OK, null)
        }
    }

    /**
     * Public entry point; it needs the view, since it uses requireView. The title, region label
     * and icon, rounded with 175, are always updated. A new session starts only when the flag says
     * no VPN is running; otherwise the current session's details are just shown. Focus is
     * requested so the root key listener receives Back.
     */
    fun showApp(collection: AppCollection, app: AppCollectionApps) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = collection.name
        selectedApp = app
        requireView().findViewById<AppCompatTextView>(R.id.tv_region).text =
            selectedApp?.show_name
        ImageLoader.instance.loadRoundedImage(
            context,
            collection.ico,
            requireView().findViewById(R.id.iv_app_icon),
            175
        )

        // The fetch result continues in onUserInfoLoaded or onUserInfoFailure, while the
        // connecting animation runs and the app choice is recorded.
        if (!MyApplication.isVpnServiceRunning) {
            viewModel.fetchUserInfo()
            showConnectingState()
            updateAppCollection(collection)
        }
        view?.let {
            it.requestFocus()
            it.requestFocusFromTouch()
        }
    }

    /**
     * Handles the vpn_started broadcast. The stop button is re-enabled, speed_bg_2 fades from 1 to
     * 0.3 over 2200 ms forever, and the success image and back arrow appear.
     */
    private fun speederStarted() {
        showStoppedState()
        val alphaAnim2 =
            ObjectAnimator.ofFloat(
                requireView().findViewById<AppCompatImageView>(R.id.speed_bg_2),
                "alpha",
                1f,
                0.3f
            )
        alphaAnim2.repeatCount = ValueAnimator.INFINITE
        successAnimator = AnimatorSet().apply {
            duration = 2200
            play(alphaAnim2)
            start()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_speed_success).visibility = View.VISIBLE
        // The flag is set here, not in toggleVpn, so it turns true only once the service reports
        // that it started.
        MyApplication.isVpnServiceRunning = true
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.VISIBLE

        // The running app id, or 0, and the start time are stored in AppSettings before
        // startVpnEvent is posted to bus subscribers.
        AppSettings.speedAppId = selectedApp?.app_id ?: 0
        AppSettings.speedStartTime = System.currentTimeMillis()
        EventBusHelper.INSTANCE.post(BusEvent("startVpnEvent"))
        // The area ping records (PingService) are fetched once the acceleration runs.
        context?.startService(Intent(context, PingService::class.java))
        showToast(resources.getString(R.string.nav_host_accelerate_success))
        launch {
            // The dialog appears only when the "is_open_start_game" setting is true and the
            // package is among the launcher apps' values.
            val isOpenStartGame = getDataStoreValue<Boolean>("is_open_start_game")
            if (isOpenStartGame) {
                // Offer to open the game only when it is installed on the device
                if (mainActivity?.getLauncherApps()?.values?.any { it == selectedApp?.detail?.package_name } == true) {
                    showOpenGameDialog()
                }
            }
        }
    }

    /**
     * Shared teardown for vpn_stopped and vpn_start_err: the animations are cancelled, the flag is
     * cleared, the fragment is hidden and stopVpnEvent is posted.
     */
    private fun speederStopped() {
        showStoppedState()
        successAnimator?.cancel()
        requireView().findViewById<AppCompatImageView>(R.id.iv_speed_success).visibility = View.GONE
        MyApplication.isVpnServiceRunning = false
        hideFragment()
        EventBusHelper.INSTANCE.post(BusEvent("stopVpnEvent"))
    }

    /**
     * Connecting state: the button shows the starting text and is disabled so it can't toggle
     * during startup. The back arrow is hidden and all three metrics reset to "0".
     */
    private fun showConnectingState() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_stop)?.text = "开启加速中"
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)?.visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tv_stop).isEnabled = false
        requireView().findViewById<MediumBoldTextView>(R.id.tv_complex)?.text = "0"
        requireView().findViewById<MediumBoldTextView>(R.id.tv_loss)?.text = "0"
        requireView().findViewById<MediumBoldTextView>(R.id.tv_rtt)?.text = "0"
        requireView().findViewById<AppCompatImageView>(R.id.iv_route_bg).visibility = View.VISIBLE

        // The route background grows to 1.3x width and fades to 0.5 alpha, both over 1500 ms and
        // repeating until showStoppedState cancels them.
        val scaleX = ObjectAnimator.ofFloat(
            requireView().findViewById<AppCompatImageView>(R.id.iv_route_bg),
            "scaleX",
            1f,
            1.3f
        )
        scaleX.repeatCount = ValueAnimator.INFINITE
        val alpha = ObjectAnimator.ofFloat(
            requireView().findViewById<AppCompatImageView>(R.id.iv_route_bg),
            "alpha",
            1f,
            0.5f
        )
        alpha.repeatCount = ValueAnimator.INFINITE
        routeAnimator = AnimatorSet().apply {
            duration = 1500
            play(scaleX).with(alpha)
            start()
        }
    }

    /**
     * Used both after a successful start, when the button becomes the stop control, and on every
     * failure; it re-enables the button and ends the pulse.
     */
    private fun showStoppedState() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_stop)?.text = "停止加速"
        requireView().findViewById<AppCompatTextView>(R.id.tv_stop).isEnabled = true
        routeAnimator?.cancel()
        requireView().findViewById<AppCompatImageView>(R.id.iv_route_bg).visibility = View.GONE
    }

    /**
     * Records the chosen app in two stores: the datastore map and the in-memory collections, which
     * are then written to the app list file.
     */
    private fun updateAppCollection(collection: AppCollection) {
        // Remember the last accelerated app of each collection
        async {
            val storedJson = getDataStoreValue<String>("data_store_record_speed_app")
            var speedMap: HashMap<Int, Int> = HashMap()
            if (storedJson.isNotEmpty()) {
                val type = object : TypeToken<HashMap<Int, Int>>() {}.type
                speedMap = Gson().fromJson(storedJson, type)
                speedMap[collection.id] = selectedApp?.app_id ?: 0
            } else {
                speedMap[collection.id] = selectedApp?.app_id ?: 0
            }
            val s = Gson().toJson(speedMap)
            putDataStoreValue("data_store_record_speed_app", s)
        }

        // Updates the activity's lists only while no VPN is running.
        if (!MyApplication.isVpnServiceRunning) {
            val appCollectionList = mainActivity?.appCollections
            val currentCollection = appCollectionList?.find { it.id == collection.id }
            // An unknown collection is inserted at the front. A known one gets the selected app
            // appended unless an app with the same app_id is already there.
            if (currentCollection == null) {
                mainActivity?.appCollections?.add(0, collection)
            } else {
                val currentApps = currentCollection.apps
                val appExists = currentApps.any { it.app_id == selectedApp?.app_id }
                if (!appExists) {
                    selectedApp?.let { currentApps.add(it) }
                }
            }

            // In the matching collection, only the selected app is marked is_last_speed, in both
            // appCollections and filteredApps, so the two lists agree.
            mainActivity?.appCollections?.forEach { tmpAc ->
                if (tmpAc.id == collection.id) {
                    tmpAc.apps.forEach { apps ->
                        apps.detail.is_last_speed = (apps.app_id == selectedApp?.app_id)
                    }
                }
            }

            mainActivity?.filteredApps?.forEach { tmpAc ->
                if (tmpAc.id == collection.id) {
                    tmpAc.apps.forEach { apps ->
                        apps.detail.is_last_speed = (apps.app_id == selectedApp?.app_id)
                    }
                }
            }

            // The whole appCollections list is saved as JSON to AppSettings.appListPath, so the
            // change is kept on disk.
            val appListPath = AppSettings.appListPath
            val json = Gson().toJson(mainActivity?.appCollections)
            FileHelper.instance.writeFileText(appListPath, json)
        }
    }

    /**
     * Action names carry the package prefix, the same as in registerVpnReceiver; broadcasts with
     * no context are ignored. The user is read once for every branch's analytics.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val packageName = context?.packageName ?: return
            val user = User.user
            when (intent?.action) {

                "${packageName}.vpn_stopped" -> {
                    showToast(resources.getString(R.string.nav_host_accelerate_stop))
                    // speedAppId is cleared on a normal stop; an error stop leaves it as it was.
                    AppSettings.speedAppId = 0
                    speederStopped()
                }

                "${packageName}.vpn_started" -> {
                    speederStarted()
                    activity?.trackEvent("speed-outcome", mapOf("outcome" to "success"))
                    activity?.gaEventPoint(
                        mutableMapOf(
                            "eventCategory" to "speed-outcome",
                            "userId" to user.id.toString(),
                            "eventAction" to "success",
                            "appId" to selectedApp?.app_id.toString()
                        )
                    )
                }

                "${packageName}.vpn_start_err" -> {
                    val message = intent?.getStringExtra("message")
                    // A missing code reads as 0, which is sent as fail_code "fail_0".
                    val code = intent?.getIntExtra("code", 0)
                    // Error details are logged, uploaded and shown as a toast; the outcome is
                    // reported as "fail4" with the service code before the same teardown as a
                    // stop.
                    uploadException(message ?: "")
                    showToast(message.toString())
                    LogCatNew.logMessage("speed error $message")
                    activity?.trackEvent("speed-outcome", mapOf("outcome" to "fail4"))
                    activity?.gaEventPoint(
                        mutableMapOf(
                            "eventCategory" to "speed-outcome",
                            "userId" to user.id.toString(),
                            "eventAction" to "fail4",
                            "fail_code" to "fail_$code",
                            "appId" to selectedApp?.app_id.toString()
                        )
                    )
                    speederStopped()
                }

                "${packageName}.vpn_ping" -> {
                    // "loss_rtt" holds loss and rtt joined by "_": "2_35" shows loss 2 and rtt 35.
                    // With no extra, the defaults "0" and "20" are shown. The complex figure is a
                    // random number from 130 to 150.
                    val ping = intent?.getStringExtra("loss_rtt")
                    val data = ping?.split("_")
                    requireView().findViewById<MediumBoldTextView>(R.id.tv_complex)
                        .setText((130..150).random().toString())

                    requireView().findViewById<MediumBoldTextView>(R.id.tv_loss)
                        .setText(data?.get(0) ?: "0")
                    requireView().findViewById<MediumBoldTextView>(R.id.tv_rtt)
                        .setText(data?.get(1) ?: "20")
                }
            }
        }
    }

    /**
     * Registered on the activity and unregistered in onDestroy. From API 33 the receiver is marked
     * not exported, so only broadcasts from this app reach it. Nothing is registered when there is
     * no activity.
     */
    private fun registerVpnReceiver() {
        val packageName = activity?.packageName ?: return
        activity?.let { act ->
            val filter = IntentFilter().apply {
                addAction("${packageName}.vpn_stopped")
                addAction("${packageName}.vpn_started")
                addAction("${packageName}.vpn_start_err")
                addAction("${packageName}.vpn_traffic_update")
                addAction("${packageName}.vpn_ping")
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                act.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                act.registerReceiver(broadcastReceiver, filter)
            }
        }
    }

    /**
     * The stop button gets an orange fill with radius 48. The root view becomes focusable in touch
     * mode and takes focus so its key listener receives Back.
     */
    private fun setupFocusAndStyle() {
        ShapeUtils.setSolidBackground(
            requireView().findViewById<AppCompatTextView>(R.id.tv_stop),
            "#FF5700",
            48f
        )
        view?.let {
            it.isClickable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
            it.setOnKeyListener { v, keyCode, event ->
                handleBackKey(v, keyCode, event)
            }
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener {
            onBackClick(
                it
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_stop).setOnClickListener {
            onStopClick(
                it
            )
        }
        requireView().findViewById<AppCompatImageView?>(R.id.iv_floating_close)?.setOnClickListener {
            onFloatCloseClick(
                it
            )
        }
        requireView().findViewById<AppCompatImageView?>(R.id.iv_floating)?.setOnClickListener {
            onFloatClick(
                it
            )
        }
        requireView().findViewById<AppCompatImageView?>(R.id.iv_ad)?.setOnClickListener {
            onAdClick(
                it
            )
        }
    }

    /**
     * Logs the click with the given ad's id as the action and bannerAd's id as the value. Type 1
     * opens the url in an in-app web screen, and type 2 hands it to an ACTION_VIEW intent. Type 3
     * reads the page code before ":" in place: "R01:x" opens registration and "G01" opens login,
     * while other codes do nothing. A null ad, or any other type, only logs the click.
     */
    private fun handleAdClick(ad: AdsItem?) {
        mainActivity?.trackEvent("advbanner-button")
        mainActivity?.gaEventPoint(
            mutableMapOf(
                "eventCategory" to "advbanner-button",
                "eventAction" to ad?.id.toString(),
                "value" to bannerAd?.id.toString()
            )
        )

        val type = ad?.type

        when (type) {
            1 -> {
                val intent = Intent(context, CommonH5Activity::class.java)
                intent.putExtra("url", ad!!.url)
                startActivity(intent)
            }

            2 -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ad!!.url))
                startActivity(intent)
            }

            3 -> {
                val pageCode = ad!!.place.split(":")

                when (pageCode[0]) {
                    "G01" -> {
                        mainActivity?.openActivity(LoginActivity::class.java)
                    }

                    "R01" -> {
                        mainActivity?.openActivity(NewRegisterActivity::class.java)
                    }

                    "W01" -> {
                    }

                    "L01" -> {
                    }

                    "F01" -> {
                    }
                }
            }
        }
    }

    /**
     * The fragment is hidden, not removed, so the instance and its view stay ready for the next
     * showApp. The commit runs at once, even after the activity has saved its state.
     */
    private fun hideFragment() {
        activity?.supportFragmentManager?.beginTransaction()?.hide(this)
            ?.commitNowAllowingStateLoss()
    }

    /**
     * A successful bind result refreshes unread counts. A VPN result starts the service, or resets
     * the screen if permission was refused. Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            bindRequestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.getUnread()
                }
            }

            vpnRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Everything the service needs goes in as extras: the app and feature
                        // code, auth and login tokens, the org, the API, route and DNS hosts, and
                        // a log path.
                        val intent = Intent(activity, SimpleVpnService::class.java).apply {
                            putExtra("appId", selectedApp?.app_id.toString())
                            putExtra("feature_code", selectedApp?.detail?.feature_code)
                            putExtra("authCodeId", User.user.authCodeId)
                            putExtra("baseUrl", ApiService.baseUrl)
                            putExtra("dnsServer", ApiService.routeHost)
                            putExtra("routeApi", ApiService.routeFallbackUrl)
                            putExtra("token", User.loginToken)
                            putExtra("orgId", User.orgId)
                            putExtra("default_dns", User.user.org?.default_dns)
                            val path = MyApplication.context.getExternalFilesDir("log/logcat")
                            val logPath = path!!.absolutePath
                            val date = DateUtils.instance.formatNow("yyyyMMdd")
                            // LogCatNew's current file is used if set. Otherwise the log goes to
                            // GoLog_ plus today's yyyyMMdd date in the app's external "log/logcat"
                            // folder.
                            putExtra("logfile", LogCatNew.logFile?.path ?: "$logPath/GoLog_$date.log")
                        }
                        activity?.startService(intent)
                    }

                    // A refused permission ends the connecting state and hides the fragment without
                    // starting the service.
                    Activity.RESULT_CANCELED -> {
                        showStoppedState()
                        hideFragment()
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, as when registerVpnReceiver found no activity; that case is ignored.
            activity?.unregisterReceiver(broadcastReceiver)
        } catch (_: IllegalArgumentException) {
        }

        // Cancelling the job stops any pending datastore work or dialog check begun in this scope.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Handles two bus events. "updateUserInfoEvent" refreshes the user. "pingEvent" carries a
     * "loss_rtt" string: "1_48" shows loss as "1%", with the sign at 0.6 size, and rtt as "48".
     * Complex again gets a random 130 to 150 with a percent sign.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent) {
        if (event.type == "updateUserInfoEvent") {
            viewModel.updateUserInfo()
        }

        if (event.type == "pingEvent") {
            val data = event.data as String
            val dataArr = data.split("_")
            requireView().findViewById<MediumBoldTextView>(R.id.tv_loss).setText(
                ClickableTextBuilder.create(dataArr[0])
                    .append("%")
                    .setSpan(RelativeSizeSpan(0.6f))
                    .build()
            )
            requireView().findViewById<MediumBoldTextView>(R.id.tv_rtt).setText(dataArr[1])
            requireView().findViewById<MediumBoldTextView>(R.id.tv_complex)?.let {
                it.setText(
                    ClickableTextBuilder.create((130..150).random().toString())
                        .append("%")
                        .setSpan(RelativeSizeSpan(0.6f))
                        .build()
                )
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(event: UserEventLogin) {
        viewModel.updateUserInfo()
        viewModel.getAds()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogout(event: UserEventLogout) {
        context?.sendBroadcast(Intent("${context?.packageName}.stop_vpn"))
    }

    override fun useEventBus(): Boolean = true

    override fun getViewModelClass(): Class<IndexViewModel> = IndexViewModel::class.java
}

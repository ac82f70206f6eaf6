/*
 * Shows the user's app collections in a list and starts, switches or deletes acceleration for
 * them, depending on login state and on whether the VPN service is running. The list comes from
 * MainActivity.appCollections. On the first run, installed launcher packages are sent to the view
 * model for matching and the result is saved as JSON to AppSettings.appListPath; later runs read
 * that file instead. Switching apps while the VPN runs takes two steps: switchAccelerator stores
 * the pending collection and app and broadcasts a stop request, then the "stopVpnEvent" bus event
 * starts the pending app. User info drives the recharge banner, and loaded ads fill a banner, a
 * floating view or a dialog, all routed through handleAdAction.
 */
package app.ui.category

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppSettings
import app.base.async
import app.base.BaseFragment
import app.event.BusEvent
import app.ui.recommend.RecommendAdapter
import app.ui.widget.CustomDialog
import app.util.FileHelper
import app.util.ImageLoader
import app.util.StatusBarUtils
import app.util.getDataStoreValue
import app.util.getLauncherApps
import app.util.putDataStoreValue
import app.util.gaEventPoint
import app.util.gaEventPointPageView
import app.util.showAppPicker
import app.util.showNormalDialog
import app.util.showToast
import app.util.startSpeedApp
import app.util.trackEvent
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
import com.ky.shanbei.service.SimpleVpnService
import com.ky.shanbei.ui.home.GameDetailActivity
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.register.NewRegisterActivity
import com.ky.shanbei.ui.searchservice.SearchAppFragment
import com.ky.shanbei.ui.web.CommonH5Activity
import kotlinx.android.synthetic.main.fragment_speed.*
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class SpeedFragment : BaseFragment<IndexViewModel>(), CoroutineScope {
    /**
     * Created in onCreate and cancelled in onDestroy; coroutineContext reads it, so launching
     * before onCreate would fail on the uninitialized lateinit.
     */
    private lateinit var job: Job
    /**
     * Coroutines launched here run on the main thread as children of job, so view access inside
     * launch blocks needs no thread switch.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Null until onViewCreated; every adapter callback indexes into it by adapter position, so its
     * order must match what the adapter shows.
     */
    private var collections: MutableList<AppCollection>? = null
    private var mainActivity: MainActivity? = null
    /**
     * Set by onAdsLoaded and read by the click handlers; while still null, a click only records
     * tracking, because handleAdAction matches no type.
     */
    var topBannerAd: AdsItem? = null
    var floatingAd: AdsItem? = null
    /**
     * These three are written together in switchAccelerator's confirm step and read back when a
     * "stopVpnEvent" arrives.
     */
    private var switchPending = false
    private var pendingCollection: AppCollection? = null
    private var pendingApp: AppCollectionApps? = null
    private val adapter = RecommendAdapter()

    override fun getViewModelClass(): Class<IndexViewModel> = IndexViewModel::class.java

    override fun keepViewAlive(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = SupervisorJob()
        // The unchecked cast requires the host activity to be MainActivity; any other host throws
        // a ClassCastException here.
        mainActivity = activity as MainActivity
        mainActivity?.let { StatusBarUtils.setTransparentForView(it, null) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Ends the coroutines launched in this scope with the fragment that made the job.
        job.cancel()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Density is adapted before inflating so the layout's dimensions are scaled by AutoSize.
        AutoSizeCompat.autoConvertDensityOfGlobal(container?.resources)
        return inflater.inflate(R.layout.fragment_speed, container, false)
    }

    /**
     * Confirmation text shown by switchAccelerator before the running acceleration is stopped.
     */
    var accelerateTip = "为保证加速效果，继续操作将中断其他已开启游戏/应用的加速，继续？"
    /**
     * Both VPN events rebind the list so each row reflects the new running state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent) {
        when (event.type) {
            "startVpnEvent" -> {
                adapter.setItems(collections, 1)
            }
            "stopVpnEvent" -> {
                adapter.setItems(collections, 1)
                // The pending switch completes only while this fragment is visible; if it is
                // hidden, switchPending stays true and a later stop event seen while visible
                // finishes it.
                if (!isHidden && switchPending) {
                    switchPending = false
                    // pendingCollection and pendingApp are the values stored by
                    // switchAccelerator's confirm step, and the loading shown there is dismissed
                    // after the start.
                    mainActivity?.let { startSpeedApp(it, pendingCollection!!, pendingApp!!) }
                    mainActivity?.dismissLoading()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When shown again, the fragment refreshes user info if logged in, rebinds the list and
        // records a page view.
        if (hidden.not()) {
            if (User.loginToken.isNotEmpty()) {
                viewModel.updateUserInfo()
            }
            adapter.setItems(collections, 1)

            mainActivity?.trackEvent("speed-number", mapOf(Pair("channel-id", AppSettings.channelName)))
            mainActivity?.gaEventPointPageView(hashMapOf(Pair("documentTitle", "speed-number")))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(event: UserEventLogin) {
        // A hidden fragment skips the refresh, because onHiddenChanged refreshes when it is shown
        // again.
        if (!isHidden) {
            viewModel.updateUserInfo()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogout(event: UserEventLogout) {
        // Logging out hides the recharge banner; it reappears only through updateChargeVisibility
        // or onViewCreated.
        cl_go_charge.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // VPN state is refreshed before any listener is attached, so the click handlers read an
        // up-to-date MyApplication.isVpnServiceRunning.
        collections = mainActivity?.appCollections
        refreshVpnState()
        var layoutManager = LinearLayoutManager(MyApplication.context, LinearLayoutManager.VERTICAL, false)
        rv_app.layoutManager = layoutManager
        rv_app.adapter = adapter
        adapter.setOnDeleteClickListener { position ->
            if (MyApplication.isVpnServiceRunning) {
                // While the VPN runs, a collection holding an app whose app_id equals
                // AppSettings.speedAppId cannot be removed.
                val flag = collections?.get(position)?.apps?.any { it.app_id == AppSettings.speedAppId } ?: false
                if (flag) {
                    showToast("请先停止加速")
                    return@setOnDeleteClickListener
                }
            }
            // The full remaining list is written back as JSON, so the next run, which reads this
            // file, no longer shows the removed collection.
            collections?.removeAt(position)
            adapter.notifyItemRemoved(position)
            FileHelper.instance.writeFileText(AppSettings.appListPath, Gson().toJson(collections))
        }
        adapter.setOnItemClickListener { position ->
            startActivity(Intent(activity, GameDetailActivity::class.java).putExtra("id", collections?.get(position)?.id))
        }
        // The down button acts only when the collection holds more than one app; the picked app
        // always goes through switchAccelerator, which asks to stop acceleration first. With zero
        // or one app, only tracking happens.
        adapter.setOnDownClickListener { position ->
            if (User.loginToken.isEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@setOnDownClickListener
            }
            mainActivity?.trackEvent("speed-button")
            mainActivity?.gaEventPoint(hashMapOf(Pair("eventCategory", "speed-button"), Pair("eventAction", "default")))
            val apps = collections?.get(position)?.apps
            if (apps != null && apps.size > 1) {
                mainActivity?.let { activity ->
                    collections?.get(position)?.let { collection ->
                        showAppPicker(activity, collection) { index ->
                            switchAccelerator(collections?.get(position), apps[index])
                        }
                    }
                }
            }
        }
        adapter.setOnAddClickListener { position ->
            if (User.loginToken.isEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@setOnAddClickListener
            }
            mainActivity?.trackEvent("speed-button")
            mainActivity?.gaEventPoint(hashMapOf(Pair("eventCategory", "speed-button"), Pair("eventAction", "default")))
            val apps = collections?.get(position)?.apps
            // VPN running: if this collection holds the app matching speedAppId it is started
            // directly. Any other app needs the confirm-and-stop switch first.
            if (MyApplication.isVpnServiceRunning) {
                val runningApp = apps?.firstOrNull { it.app_id == AppSettings.speedAppId }
                if (runningApp != null) {
                    mainActivity?.let { activity ->
                        collections?.get(position)?.let { collection ->
                            startSpeedApp(activity, collection, runningApp)
                        }
                    }
                } else {
                    // When there are several apps, the first one flagged detail.is_last_speed is
                    // preferred: for apps [A, B(last), C(last)], B is chosen; without any flag,
                    // the user picks.
                    if (apps != null && apps.size > 1) {
                        val lastSpeedApps = apps.filter { it.detail.is_last_speed }
                        if (lastSpeedApps.isNotEmpty()) {
                            switchAccelerator(collections?.get(position), lastSpeedApps[0])
                        } else {
                            mainActivity?.let { activity ->
                                collections?.get(position)?.let { collection ->
                                    showAppPicker(activity, collection) { index ->
                                        switchAccelerator(collections?.get(position), apps[index])
                                    }
                                }
                            }
                        }
                    } else {
                        switchAccelerator(collections?.get(position), apps?.get(0))
                    }
                }
            } else {
                // VPN not running: the app starts directly with no stop step, preferring the
                // last-speed app, then the picker, and a single app falls back to apps[0].
                if (apps != null && apps.size > 1) {
                    val lastSpeedApps = apps.filter { it.detail.is_last_speed }
                    if (lastSpeedApps.isNotEmpty()) {
                        mainActivity?.let { activity ->
                            collections?.get(position)?.let { collection ->
                                startSpeedApp(activity, collection, lastSpeedApps[0])
                            }
                        }
                    } else {
                        mainActivity?.let { activity ->
                            collections?.get(position)?.let { collection ->
                                showAppPicker(activity, collection)
                            }
                        }
                    }
                } else {
                    mainActivity?.let { activity ->
                        collections?.get(position)?.let { collection ->
                            startSpeedApp(activity, collection, collection.apps.get(0))
                        }
                    }
                }
            }
        }

        // Both observers are bound to the view lifecycle, so updates stop when the view is
        // destroyed.
        viewModel.userInfoData.observe(viewLifecycleOwner, Observer {
            updateChargeVisibility(it)
        })
        viewModel.adsData.observe(viewLifecycleOwner, Observer {
            onAdsLoaded(it)
        })
        iv_add_game.setOnClickListener {
            onAddGameClick(it)
        }
        iv_ad.setOnClickListener {
            onAdBannerClick(it)
        }
        iv_floating_close?.setOnClickListener {
            onFloatingCloseClick(it)
        }
        iv_floating?.setOnClickListener {
            onFloatingClick(it)
        }
        // The shared SearchAppFragment is added over android.R.id.content only once and hidden, so
        // onSearchClick only needs to show it.
        mainActivity?.let {
            var transaction = it.supportFragmentManager.beginTransaction()
            var searchAppFragment = SearchAppFragment.instance
            if (!searchAppFragment.isAdded) {
                transaction.add(android.R.id.content, searchAppFragment)
            }
            transaction.hide(searchAppFragment).commit()
        }
        tv_search.setOnClickListener {
            onSearchClick(it)
        }
        if (User.loginToken.isNotEmpty()) {
            // Same threshold as updateChargeVisibility, but here the banner is only ever made
            // visible, never hidden.
            if (User.user.expired_time!! < 259200) {
                cl_go_charge.visibility = View.VISIBLE
            }
        }
        tv_go_recharge.setOnClickListener {
            onObtainVipClick(it)
        }

        // On the first request the installed apps are matched on the server; afterwards the saved list is used
        launch {
            // DataStore flag telling whether the server-side app matching has already completed
            // once.
            val firstRequestDone = getDataStoreValue<Boolean>("data_store_is_first_request_app")
            if (!firstRequestDone) {
                val packages = context?.getLauncherApps()
                val list = mutableListOf<String>()
                // Only the map values of the launcher apps are sent, under the "feature_codes"
                // key.
                packages?.forEach {
                    list.add(it.value)
                }

                // When the match result arrives, it replaces the collection list, rebinds, and
                // saves the JSON. Only then is the flag set, so a request that never returns is
                // repeated on the next run.
                viewModel.compareData.observe(viewLifecycleOwner, Observer {
                    mainActivity?.appCollections?.clear()
                    mainActivity?.appCollections?.addAll(it)
                    adapter.setItems(collections, 1)
                    val json = Gson().toJson(collections)
                    FileHelper.instance.writeFileText(AppSettings.appListPath, json)
                    async {
                        putDataStoreValue("data_store_is_first_request_app", true)
                    }
                })
                val map = HashMap<String, List<String>>()
                map["feature_codes"] = list
                viewModel.compareApps(map)
            } else {
                // The saved JSON is parsed with a TypeToken because the generic
                // List<AppCollection> type is erased at runtime.
                val list = FileHelper.instance.readFileText(AppSettings.appListPath)
                mainActivity?.appCollections?.clear()
                mainActivity?.appCollections?.addAll(Gson().fromJson<List<AppCollection>>(list, object : TypeToken<List<AppCollection>>() {}.type))
                adapter.setItems(collections, 1)
            }
        }

        // Initial loads: user info only with a login token; ads always.
        if (User.loginToken.isNotEmpty()) {
            viewModel.updateUserInfo()
        }
        viewModel.getAds()
    }
    
    private fun updateChargeVisibility(user: User) {
        // The banner shows when expired_time is below 259200 and hides otherwise; for example,
        // 100000 shows it and 300000 hides it.
        if (user.expired_time!! < 259200) {
            cl_go_charge.visibility = View.VISIBLE
        } else {
            cl_go_charge.visibility = View.GONE
        }
    }
    
    /**
     * Each ad is routed by place_position, and unknown positions are ignored. A later ad with the
     * same position replaces the earlier one in topBannerAd or floatingAd.
     */
    private fun onAdsLoaded(adsItems: List<AdsItem>?) {
        if (adsItems.isNullOrEmpty()) return
        adsItems.forEach {
            when (it.place_position) {
                "mobile_shanbei.personal.banner.top" -> {
                    topBannerAd = it
                    iv_ad?.visibility = View.VISIBLE
                    ImageLoader.instance.loadImage(MyApplication.context, it.logo, iv_ad)
                }
                "mobile_shanbei.personal.float" -> {
                    floatingAd = it
                    fv_ad.visibility = View.VISIBLE
                    ImageLoader.instance.loadImageUrl(MyApplication.context, it.logo, iv_floating)
                }
                "mobile_install.float" -> {
                    // The install-float placement builds a fresh dialog each time ads are
                    // delivered, and its image click uses the same routing as the banner.
                    val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_activity_ad, null)
                    val ivAd = inflate.findViewById<ImageView>(R.id.iv_ad)
                    ImageLoader.instance.loadImageWithPlaceholder(MyApplication.context, it.logo, null, ivAd)
                    val dialog = CustomDialog()
                    dialog.setStyleRes(R.style.AdDialog)
                    dialog.setCustomView(inflate)
                    dialog.setCancelable2(true)
                    dialog.setViewOnClick(R.id.iv_ad) { _ -> handleAdAction(it) }
                    dialog.setViewOnClick(R.id.iv_close) { dialog.dismiss() }
                    // Fixed size values passed to CustomDialog; how they are applied is defined by
                    // that class.
                    dialog.setWidth(610)
                    dialog.setHeight(956)
                    dialog.show(mainActivity?.supportFragmentManager!!)
                }
            }
        }
    }
    
    private fun onAddGameClick(view: View) {
        mainActivity?.trackEvent("speed-add")
        mainActivity?.gaEventPoint(hashMapOf(Pair("eventCategory", "speed-add"), Pair("eventAction", "default")))
        // Switches the main navigation to item 0, where games are added.
        mainActivity?.selectNavItem(0)
    }
    
    private fun onAdBannerClick(view: View) {
        handleAdAction(topBannerAd)
    }
    
    private fun onFloatingCloseClick(view: View) {
        // Hides the floating ad only in this view; a new ads delivery shows it again.
        fv_ad?.visibility = View.GONE
    }
    
    private fun onFloatingClick(view: View) {
        handleAdAction(floatingAd)
    }
    
    private fun onSearchClick(view: View) {
        mainActivity?.trackEvent("search-button")
        mainActivity?.gaEventPoint(hashMapOf(Pair("eventCategory", "search-button"), Pair("eventAction", "default")))
        mainActivity?.let {
            var transaction = it.supportFragmentManager.beginTransaction()
            var searchAppFragment = SearchAppFragment.instance
            if (!searchAppFragment.isAdded) {
                transaction.add(android.R.id.content, searchAppFragment)
            }
            // Unlike the hidden add in onViewCreated, which commits asynchronously, this commits
            // immediately and tolerates a saved state.
            transaction.show(searchAppFragment).commitNowAllowingStateLoss()
        }
    }
    
    private fun onObtainVipClick(view: View) {
        mainActivity?.trackEvent("obtainvip-button")
        mainActivity?.gaEventPoint(hashMapOf(Pair("eventCategory", "obtainvip-button"), Pair("eventAction", "default")))
        mainActivity?.selectNavItem(2)
    }

    private fun isVpnRunning(): Boolean {
        // A null trafficStats on both reads counts as not running, as does a non-null one with
        // isRunning false.
        var trafficStats = SimpleVpnService.trafficStats
        if (trafficStats == null) {
            trafficStats = SimpleVpnService.trafficStats
        }
        return trafficStats?.isRunning == true
    }

    private fun switchAccelerator(collection: AppCollection?, app: AppCollectionApps?) {
        // Cancelling changes nothing. Confirming shows loading, stores the target, and broadcasts
        // "<packageName>.stop_vpn"; the target app is started later by onEvent on "stopVpnEvent",
        // not here.
        mainActivity?.showNormalDialog(accelerateTip, "取消", "继续", null, onConfirm = {
            mainActivity?.showLoading("切换中")
            switchPending = true
            pendingCollection = collection
            pendingApp = app
            context?.sendBroadcast(Intent("${context?.packageName}.stop_vpn"))
        }, cancelable = true)
    }

    private fun refreshVpnState() {
        // Copies the live service state into the shared flag that the delete and add handlers
        // check.
        MyApplication.isVpnServiceRunning = isVpnRunning()
    }

    private fun handleAdAction(adsItem: AdsItem?) {
        mainActivity?.trackEvent("advbanner-button")
        mainActivity?.gaEventPoint(hashMapOf(
            Pair("eventCategory", "advbanner-button"),
            Pair("eventAction", adsItem?.id.toString()),
            Pair("value", topBannerAd?.id.toString())
        ))
        // Type 1 opens the URL in the in-app web page, and type 2 hands it to an external
        // ACTION_VIEW. Type 3 takes the place prefix before ':', so "R01:x" gives "R01" and opens
        // registration, while "G01" opens login. Null or other types only record tracking.
        when (adsItem?.type) {
            1 -> {
                val intent = Intent(this.context, CommonH5Activity::class.java)
                intent.putExtra("url", adsItem!!.url)
                startActivity(intent)
            }
            2 -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(adsItem!!.url))
                startActivity(intent)
            }
            3 -> {
                when (adsItem!!.place.split(":")[0]) {
                    "R01" -> mainActivity?.openActivity(NewRegisterActivity::class.java)
                    "G01" -> mainActivity?.openActivity(LoginActivity::class.java)
                }
            }
        }
    }
}

/*
 * Hosts four tab fragments under a bottom navigation bar, checks for app upgrades, routes back
 * presses and activity results, and starts a speed session from bus events. Tab switching runs
 * from selectNavItem through the navigation listener into switchFragment, which shows the chosen
 * tab and hides the old one. Both share currentTab, and the index order of the tabs list. Upgrade
 * data flows from viewModel.checkUpgrade into upgradeResult, then into showUpdateDialog, which
 * gates on isNewerVersion. The last upgrade values are saved to the data store, so the offline
 * startup path can show the dialog again.
 */
package com.ky.shanbei.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.BaseFragment
import app.base.launch
import app.event.BusEvent
import app.invite.ui.ShareHelper
import app.ui.category.ClassTabFragment
import app.ui.category.SpeedFragment
import app.ui.main.MainViewModel
import app.ui.my.MyFragment
import app.welfare.center.WelfareCenterFragment
import app.util.FileHelper
import app.util.NetworkUtil
import app.util.ProcessUtil
import app.util.getAppVersionName
import app.util.getDataStoreValue
import app.util.isServiceRunning
import app.util.putDataStoreValue
import app.util.showToast
import app.util.startSpeedApp
import app.ui.widget.CustomDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseVmActivity
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.AppCollectionApps
import com.ky.shanbei.service.UpdateService
import com.ky.shanbei.ui.searchservice.SearchAppFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity: BaseVmActivity<MainViewModel>(), BottomNavigationView.OnNavigationItemSelectedListener{

    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    val appCollections = mutableListOf<AppCollection>()
    var filteredApps = listOf<AppCollection>()
    /**
     * Index into tabs; it starts at 1 (the speed tab), which onCreate selects at the end of setup.
     */
    private var currentTab = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        // The listener must be set before selectNavItem runs, or the initial selection would not
        // switch fragments.
        navView?.setOnNavigationItemSelectedListener(this)
        navView?.itemIconTintList = null

        FileHelper.instance.copyAssetToCache( this,"china_domain")
        FileHelper.instance.copyAssetToCache( this,"china_ip")
        setupLongClickListeners()
        viewModel.checkUpgrade()
        if(ProcessUtil.isProcessRunning(this, "")){
            isForceFlag = true
        }
        // With no network, the dialog is built from the values last saved in the data store. The
        // saved privacy value fills the fourth parameter, and no detail text is passed.
        if (!NetworkUtil.isNetworkAvailable(MyApplication.context)) {
            // 无网络时使用本地缓存的升级信息
            launch({
                showUpdateDialog(
                    getDataStoreValue<String>("data_store_latest_version"),
                    getDataStoreValue<String>("data_store_upgrade_url"),
                    getDataStoreValue<Int>("data_store_is_force"),
                    getDataStoreValue<String>("data_store_privacy_upgrade"),
                )
            })
        }
        // On a non-null result, the version, force flag and URL are saved for the offline path.
        // The is_warning value is saved later, inside showUpdateDialog, and only if the dialog is
        // shown.
        viewModel.upgradeResult.observe(this) { result ->
            if( result != null) {
                launch({
                    putDataStoreValue("data_store_latest_version", result.version)
                    putDataStoreValue("data_store_is_force", result.is_force)
                    putDataStoreValue("data_store_upgrade_url", result.url)
                })
                showUpdateDialog(result.version, result.url, result.is_force, result.is_warning, result.detail)
            }
        }
        // 选中默认底部导航项
        selectNavItem(currentTab);
    }

    /**
     * Compares dot-separated numeric versions part by part, padding the shorter one with zeros.
     * For example, "1.2" vs "1.10" gives -1 because 2 < 10, and "1.0" vs "1" gives 0. A
     * non-numeric part makes toInt throw NumberFormatException.
     */
    fun compareVersions(version1: String, version2: String): Int {
        val v1 = version1.split(".").map { it.toInt() }
        val v2 = version2.split(".").map { it.toInt() }
        val maxLength = v1.size.coerceAtLeast(v2.size)
        for (i in 0 until maxLength) {
            val num1 = v1.getOrElse(i) { 0 }
            val num2 = v2.getOrElse(i) { 0 }
            if (num1 < num2) return -1
            if (num1 > num2) return 1
        }
        return 0
    }

    /**
     * True only when the installed version is strictly lower than latestVersion. For example,
     * latest "2.1.0" vs current "2.0.9" differ at the second part, 0 < 1, so the result is true.
     * An empty latest version always gives false.
     */
    private fun isNewerVersion(latestVersion: String, currentVersion: String): Boolean {
        return when {
            latestVersion == "" -> false
            compareVersions(currentVersion, latestVersion) < 0 -> true
            else -> false
        }
    }

    fun selectNavItem(tab: Int) {
        // Setting selectedItemId fires onNavigationItemSelected, which performs the switch. A tab
        // outside 0..3 throws IndexOutOfBoundsException.
        findViewById<BottomNavigationView>(R.id.nav_view)?.selectedItemId = tabs[tab].first
    }

    /**
     * Each fragment is added only on its first visit and is hidden rather than replaced
     * afterwards, so every visited tab stays alive. commitAllowingStateLoss lets a switch happen
     * after the state has been saved. currentTab is updated at once, even though the commit runs
     * later.
     */
    private fun switchFragment(oldTab: Int, newTab: Int) {
        supportFragmentManager.beginTransaction().apply {
            hide(tabs[oldTab].second)
            if (!tabs[newTab].second.isAdded) add(R.id.nav_host_fragment, tabs[newTab].second)
            show(tabs[newTab].second)
            commitAllowingStateLoss()
        }
        currentTab = newTab
    }

    private fun showUpdateDialog(version: String?, url: String?, isForce: Int, privacy: String?, detail: String? = null) {
        // isForce 0 makes the dialog cancelable; any other value keeps it open. With empty or
        // missing detail, the default text is centred instead of replaced.
        if (version != null && isNewerVersion(version, getAppVersionName(MyApplication.context))) {
            var dialog = CustomDialog().apply {
                setStyleRes(R.style.MineDialogTheme)
                setLayoutResource(R.layout.dialog_update)
                setCancelable2(isForce == 0)
                if( detail != null && detail.isNotEmpty())  setText(R.id.update_text, detail)
                else setTextGravity(R.id.update_text, Gravity.CENTER)
                setViewOnClick(R.id.update_ok_btn) {
                    // The download starts only when the network is up and UpdateService is not
                    // already running; otherwise a toast explains why.
                    when {
                        !NetworkUtil.isNetworkAvailable(MyApplication.context) -> showToast(resources.getString(R.string.toast_net_err))
                        MyApplication.context.isServiceRunning("com.ky.shanbei.service.UpdateService") -> showToast(resources.getString(R.string.toast_downloading))
                        else -> startService(Intent(this@MainActivity, UpdateService::class.java).apply { putExtra("url", url) })
                    }
                }
            }
            dialog.show(supportFragmentManager)
            // Saves the privacy argument only when the dialog was actually shown.
            launch({
                putDataStoreValue("data_store_privacy_upgrade", privacy)
            })
        }
    }

    // 监听底部导航栏的点击事件
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Menu ids map to tab indices 0–3, which must match the order of tabs.
        when (item.itemId) {
            R.id.nav_category -> switchFragment(currentTab, 0)
            R.id.nav_speed -> switchFragment(currentTab, 1)
            R.id.nav_vip -> switchFragment(currentTab, 2)
            R.id.nav_mine -> switchFragment(currentTab, 3)
        }
        return true // 返回 false 可防止导航项目变为选中状态
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // ShareHelper gets the result only when data is present. The container's fragment receives
        // it even when data is null.
        if (data != null) {
            ShareHelper.handleActivityResult(this, requestCode, resultCode, data)
        }

        // 找到当前显示的 Fragment
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // 将返回结果转发给当前显示的 Fragment
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val hasCallbacks = onBackPressedDispatcher.hasEnabledCallbacks()
        // The default back dispatch runs only when enabled callbacks exist and the welfare tab is
        // visible. Otherwise a visible SearchAppFragment is hidden first. If there is none, the
        // home screen is launched, so this activity is sent to the background instead of being
        // finished.
        if( hasCallbacks && tabs[2].second.isVisible) super.onBackPressed()
        else{
            supportFragmentManager.fragments.forEach { fragment ->
                if (fragment is SearchAppFragment && !fragment.isHidden) {
                    supportFragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss()
                    return // 消费返回事件，不执行默认返回
                }
            }
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent) {
        if( event.type == "speedEvent") {
            // Expects a map holding an AppCollection under "appC" and an AppCollectionApps under
            // "app"; any other shape throws ClassCastException.
            val eventData = event.data as HashMap<String, Any>
            startSpeedApp(this, eventData["appC"] as AppCollection, eventData["app"] as AppCollectionApps )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * Created lazily, once per activity instance. The list index is the tab number used by
     * currentTab, switchFragment and setupLongClickListeners.
     */
    private val tabs: List<Pair<Int, BaseFragment<*>>> by lazy { listOf(R.id.nav_category to ClassTabFragment(), R.id.nav_speed to SpeedFragment(), R.id.nav_vip to WelfareCenterFragment(), R.id.nav_mine to MyFragment()) }

    private fun setupLongClickListeners() {
        // Takes the first child of the BottomNavigationView as the container of item views. It
        // assumes the item order matches tabs, and returning true consumes each long press.
        val rv = findViewById<FrameLayout?>(R.id.nav_view)?.getChildAt(0) as ViewGroup
        for (index in 0 until tabs.size) {
            val view = rv.getChildAt(index)?.findViewById<View>(tabs[index].first)
            // 消费底部导航项的长按事件
            view?.setOnLongClickListener { true }
        }
    }

    companion object {
        /**
         * Kept in the companion, so it outlives a single activity instance. Within this class it
         * is only ever set to true, in onCreate.
         */
        var isForceFlag = false
    }
}

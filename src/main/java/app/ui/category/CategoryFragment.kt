/*
 * Shows app collections filtered by a tag, with an optional list of child tables that switches the
 * tag, and handles the speed, reservation and detail actions on each row. The secondary
 * constructor stores the tables, collections and initial tag as JSON arguments, and lazy
 * properties read them back once. filterByTag builds collectionsToShow from copies of the
 * collections, and each caller then hands that new list to the adapter. When another app is
 * already being sped up, a confirmed switch records the chosen collection and app, sets switching
 * and broadcasts a stop request; the later "stopVpnEvent" bus event finishes the switch.
 */
package app.ui.category

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.AppSettings
import app.base.BaseFragment
import app.base.launch
import app.event.BusEvent
import app.network.ApiService
import app.ui.recommend.RecommendAdapter
import app.util.trackEvent
import app.util.logMessage
import app.util.gaEventPoint
import app.util.showAppPicker
import app.util.showNormalDialog
import app.util.startSpeedApp
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.ui.adapter.ChildTableAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.AppCollectionApps
import com.ky.shanbei.model.ChildTable
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.home.GameDetailActivity
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryFragment() : BaseFragment<IndexViewModel>() {

    // The pager recreates a page through the no-arg constructor, so the values travel in arguments.
    constructor(childTables: List<ChildTable>?, apps: List<AppCollection>, initialTagId: Int) : this() {
        // Gson writes a null table list as the JSON text null, which the lazy reader turns back
        // into null, so "no child tables" survives the round trip.
        arguments = Bundle().apply {
            putString("childTables", Gson().toJson(childTables))
            putString("apps", Gson().toJson(apps))
            putInt("initialTagId", initialTagId)
        }
    }

    /**
     * requireArguments throws if the fragment was never given arguments, so these lazy values must
     * be read only after construction through the three-argument constructor or a restore.
     */
    private val childTables: List<ChildTable>? by lazy {
        Gson().fromJson<List<ChildTable>?>(requireArguments().getString("childTables"), object : TypeToken<List<ChildTable>>() {}.type)
    }
    private val apps: List<AppCollection> by lazy {
        Gson().fromJson<List<AppCollection>>(requireArguments().getString("apps"), object : TypeToken<List<AppCollection>>() {}.type)
    }
    private val initialTagId: Int by lazy { requireArguments().getInt("initialTagId") }

    private var mainActivity: MainActivity? = null
    /**
     * switching, selectedCollection and selectedApp hold a pending switch between the confirm
     * dialog and the "stopVpnEvent" that completes it.
     */
    private var switching = false
    private var selectedCollection: AppCollection? = null
    private var selectedApp: AppCollectionApps? = null
    private val adapter = RecommendAdapter()
    /**
     * Replaced, not edited, by filterByTag, so the adapter must be given this list again after
     * each filter.
     */
    private var collectionsToShow = mutableListOf<AppCollection>()
    private val childTableAdapter = ChildTableAdapter()
    /**
     * Shared text for every confirm dialog that stops the current acceleration before switching.
     */
    private val warningMessage = "为保证加速效果，继续操作将中断其他已开启游戏/应用的加速，继续？"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mainActivity = activity as? MainActivity
        val childTables = childTables

        val rvChildTables = requireView().findViewById<RecyclerView>(R.id.rv_one)
        rvChildTables.layoutManager =
            LinearLayoutManager(MyApplication.context, LinearLayoutManager.VERTICAL, false)
        rvChildTables.adapter = childTableAdapter

        val rvCollections = requireView().findViewById<RecyclerView>(R.id.rv_two)
        rvCollections?.run {
            layoutManager =
                LinearLayoutManager(MyApplication.context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rvCollections.adapter = this@CategoryFragment.adapter
        }

        // With no child tables the list is filtered by the initial tag and the table column is
        // hidden; otherwise the first table's id drives the filter and that table is marked
        // selected.
        if (childTables.isNullOrEmpty()) {
            filterByTag(initialTagId)
            rvChildTables.visibility = View.GONE
        } else {
            filterByTag(childTables[0].id)
            childTables[0].isSelect = true
            childTableAdapter.setTables(childTables)
        }
        adapter.setItems(collectionsToShow)
        // This handler acts only when the collection has more than one app: the user picks one,
        // confirms, and the switch is then deferred until the VPN reports it has stopped.
        adapter.setOnDownClickListener { collectionIndex ->
            if (User.loginToken.isEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@setOnDownClickListener
            }
            mainActivity?.trackEvent("speed-button")
            mainActivity?.let {
                it.gaEventPoint(mutableMapOf("eventCategory" to "speed-button", "eventAction" to "default"))
            }

            // Indexes collectionsToShow, which is the filtered copy, so collectionIndex and
            // appIndex refer to the filtered lists.
            val appList = collectionsToShow[collectionIndex].apps
            if (appList.size > 1) {
                mainActivity?.let { showAppPicker(it, collectionsToShow[collectionIndex]) { appIndex ->
                    mainActivity?.showNormalDialog(
                        warningMessage,
                        "取消",
                        "继续",
                        null,
                        {
                            mainActivity?.showLoading("切换中")
                            switching = true
                            selectedCollection = collectionsToShow[collectionIndex]
                            selectedApp = appList[appIndex]
                            // Stop the running VPN; speeding resumes on "stopVpnEvent"
                            context?.sendBroadcast(Intent(context?.packageName + ".stop_vpn"))
                        },
                        cancelable = true,
                    )
                } }
            }
        }
        // Chooses which app of the collection to speed up, depending on whether the VPN service is
        // already running.
        this.adapter.setOnAddClickListener { collectionIndex ->
            if (User.loginToken.isEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@setOnAddClickListener
            }

            mainActivity?.trackEvent("speed-button")
            mainActivity?.let {
                it.gaEventPoint(mutableMapOf("eventCategory" to "speed-button", "eventAction" to "default"))
            }

            val appList = collectionsToShow[collectionIndex].apps
            if (MyApplication.isVpnServiceRunning) {
                // If the app already being sped up is in this collection, it is restarted directly
                // without a stop-and-switch dialog.
                val appInCache = appList.find { app ->
                    app.app_id == AppSettings.speedAppId
                }

                if (appInCache == null) {
                    if (appList.size > 1) {
                        // Apps flagged is_last_speed are preferred; for example, with three apps
                        // where only the second is flagged, the dialog switches to that second app
                        // without showing the picker.
                        val lastSpeedApps = ArrayList<AppCollectionApps>()
                        appList.forEach { eachApp ->
                            if (eachApp.detail.is_last_speed) {
                                lastSpeedApps.add(eachApp)
                            }
                        }

                        if (lastSpeedApps.isNotEmpty()) {
                            mainActivity?.showNormalDialog(
                                warningMessage,
                                "取消",
                                "继续",
                                null,
                                {
                                    mainActivity?.showLoading("切换中")
                                    switching = true
                                    selectedCollection = collectionsToShow[collectionIndex]
                                    selectedApp = lastSpeedApps[0]
                                    context?.sendBroadcast(Intent(context?.packageName + ".stop_vpn"))
                                },
                                true
                            )
                        } else {
                            mainActivity?.let { showAppPicker(it, collectionsToShow[collectionIndex]) { appIndex ->
                                mainActivity?.showNormalDialog(
                                    warningMessage,
                                    "取消",
                                    "继续",
                                    null,
                                    {
                                        mainActivity?.showLoading("切换中")
                                        switching = true
                                        selectedCollection = collectionsToShow[collectionIndex]
                                        selectedApp = appList[appIndex]
                                        context?.sendBroadcast(Intent(context?.packageName + ".stop_vpn"))
                                    },
                                    true,
                                )
                            } }
                        }
                    } else {
                        // A single-app collection switches to its only app after confirmation.
                        mainActivity?.showNormalDialog(
                            warningMessage,
                            "取消",
                            "继续",
                            null,
                            {
                                mainActivity?.showLoading("切换中")
                                switching = true
                                selectedCollection = collectionsToShow[collectionIndex]
                                selectedApp = appList[0]
                                context?.sendBroadcast(Intent(context?.packageName + ".stop_vpn"))
                            },
                            true,
                        )
                    }
                } else {
                    mainActivity?.let { startSpeedApp(it,
                        collectionsToShow[collectionIndex],
                        appInCache,
                    ) } ?: return@setOnAddClickListener
                }
            } else {
                // VPN not running: start the first last-speed app, otherwise let the user pick,
                // and a single-app collection starts at once, all without a confirm dialog.
                if (appList.size > 1) {
                    val lastSpeedApps = ArrayList<AppCollectionApps>()
                    appList.forEach { eachApp ->
                        if (eachApp.detail.is_last_speed) {
                            lastSpeedApps.add(eachApp)
                        }
                    }
                    if (lastSpeedApps.isNotEmpty()) {
                        mainActivity?.let { startSpeedApp(it,
                            collectionsToShow[collectionIndex],
                            lastSpeedApps[0],
                        ) }
                    } else {
                        mainActivity?.let { showAppPicker(it, collectionsToShow[collectionIndex]) }
                    }
                } else {
                    mainActivity?.let { startSpeedApp(it,
                        collectionsToShow[collectionIndex],
                        appList[0]
                    ) }
                }
            }
        }

        // Opens the detail screen with the collection id, not the app id.
        this.adapter.setOnItemClickListener { index ->
            startActivity(
                Intent(context, GameDetailActivity::class.java).putExtra(
                    "id",
                    collectionsToShow[index].id
                )
            )
        }

        this.adapter.setOnReservationClickListener { index ->
            if (User.loginToken.isEmpty()) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@setOnReservationClickListener
            }
            // Reserves the first app of the collection; only after the call succeeds is the row
            // marked appointed and redrawn, while a failure is only logged and leaves the row
            // unchanged.
            launch({
                ApiService.instance.appointApp(collectionsToShow[index].apps[0].app_id)
                // The app objects are shared with the unfiltered collections, since filterByTag
                // copies only the lists, so the appointed flag survives later refiltering.
                collectionsToShow[index].apps[0].detail.is_appointed = "1"
                this.adapter.notifyItemChanged(index)
            }, { e ->
                logMessage("appoint error ${e.message}")
            })
        }

        // A child table click refilters by that table's id and rebinds both lists.
        childTableAdapter.setOnItemClickListener { position ->
            childTableAdapter.setTables(childTables!!)
            filterByTag(childTables[position].id)
            adapter.setItems(collectionsToShow)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Adjusts the global density before inflating so the layout is measured with the converted
        // values.
        AutoSizeCompat.autoConvertDensityOfGlobal(container?.resources)
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent) {
        when (event.type) {
            "updateAppCollectionData" -> {
                // The cast throws if the event data is not an Int; every collection with that id
                // gets its first app marked appointed.
                val id = event.data as Int
                collectionsToShow.forEach {
                    if (it.id == id) {
                        it.apps[0].detail.is_appointed = "1"
                    }
                }
                adapter.setItems(collectionsToShow)
            }
            "stopVpnEvent" -> {
                adapter.setItems(collectionsToShow)
                // Resume speeding with the app chosen before the VPN was stopped
                if (!isHidden && this.switching) {
                    this.switching = false
                    mainActivity?.let { startSpeedApp(it,
                        selectedCollection!!,
                        selectedApp!!,
                    ) }
                    this.mainActivity?.hideLoading()
                }
            }
            "startVpnEvent" -> {
                // Rebinds the rows so they can reflect the new acceleration state.
                adapter.setItems(collectionsToShow)
            }
        }
    }

    // Works on copies so the source collections keep all of their apps
    private fun filterByTag(tagId: Int) {
        // Both the collection and its apps list are copied, so removing apps here never shrinks
        // the lists in apps.
        collectionsToShow.clear()
        val clonedCollections = apps.map { collection ->
            collection.copy(apps = collection.apps.toMutableList())
        }
        collectionsToShow = clonedCollections.toMutableList()
        var iterator = collectionsToShow.iterator()
        // Removes from each copy the apps lacking tagId, then drops collections left empty; for
        // example, a collection with apps tagged [1] and [2] filtered by 2 keeps only the second
        // app.
        while (iterator.hasNext()) {
            val collection = iterator.next()
            val appIterator = collection.apps.iterator()
            while (appIterator.hasNext()) {
                if (!appIterator.next().tags.contains(tagId)) {
                    appIterator.remove()
                }
            }
            if (collection.apps.size == 0) {
                iterator.remove()
            }
        }
    }

    /**
     * Refilters by the given tag but marks the first child table as selected, whatever tagId is.
     */
    fun reloadForTag(tagId: Int) {
        filterByTag(tagId)
        val childTables = childTables
        if (childTables != null && childTables.size > 0) {
            childTables.forEach { it.isSelect = false }
            childTables[0].isSelect = true
            childTableAdapter.setTables(childTables)
        }
        adapter.setItems(collectionsToShow)
    }

    override fun getViewModelClass(): Class<IndexViewModel> {
        return IndexViewModel::class.java
    }

    override fun allowsReuse(): Boolean {
        return true
    }
}

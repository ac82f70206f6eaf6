/*
 * Shows a search screen whose typed queries are turned into app-collection requests, with each
 * result shown in a RecommendAdapter list that can start a speed-up for an app. Text from the
 * search box is debounced. Blank text only switches the multi-state layout, and other text is sent
 * to ApiService.getAppCollection, where flatMapLatest keeps just the newest request. Each result
 * is stored in appCollections, and adapter callbacks index into that list by row position. A
 * speed-up either starts at once through startSpeedApp or waits for a confirmation dialog. The
 * dialog saves the target in pendingSpeedUp, selectedCollection and selectedApp and sends a
 * stop_vpn broadcast, and the EventBus "stopVpnEvent" handler then finishes the start. The back
 * key and the cancel button hide the fragment, and showing it again clears the query.
 */
package com.ky.shanbei.ui.searchservice

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.AppCollectionApps
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.home.GameDetailActivity
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.my.uploadapp.UpLoadAppActivity
import com.ky.shanbei.widget.MultiStateLayout
import app.base.BaseFragment
import app.base.launch
import app.AppSettings
import app.event.BusEvent
import app.event.EventBusHelper
import app.network.ApiService
import app.ui.recommend.RecommendAdapter
import com.ky.shanbei.ui.searchservice2.SearchAppViewModel
import app.util.AdConfig
import app.util.disableTextActionMenu
import app.util.hideKeyboard
import app.util.logMessage
import app.util.searchQueryFlow
import app.util.gaEventPoint
import app.util.showAppPicker
import app.util.showNormalDialog
import app.util.startSpeedApp
import app.util.trackEvent
import app.util.updateCollectionData
import app.ui.widget.ShapeUtils
import androidx.appcompat.R as AppCompatR
import kotlinx.android.synthetic.main.fragment_search_service.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import me.jessyan.autosize.AutoSizeCompat
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope so every bare launch here runs on the main thread under job, and
 * onDestroy cancels all of them together.
 */
class SearchAppFragment : BaseFragment<SearchAppViewModel>(), CoroutineScope {
    /**
     * job is lateinit and set in onCreate, so reading this context before onCreate throws
     * UninitializedPropertyAccessException.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var mainActivity: MainActivity? = null

    /**
     * Holds the latest search result, and adapter positions are used as indexes into it, so it
     * must match the list last passed to adapter.setItems.
     */
    private var appCollections: MutableList<AppCollection>? = null

    /**
     * Set to true once a confirmation dialog is accepted and stop_vpn is broadcast. The
     * "stopVpnEvent" handler reads it and clears it before starting the saved target.
     */
    private var pendingSpeedUp = false

    /**
     * Saved together with selectedApp and pendingSpeedUp in each dialog callback, because the
     * stopVpnEvent handler dereferences both with !!.
     */
    private var selectedCollection: AppCollection? = null

    private var selectedApp: AppCollectionApps? = null

    private lateinit var job: Job

    /**
     * Snapshot of User.user taken in onActivityCreated, and every isPersonal check reads this copy
     * rather than User.user.
     */
    private var user: User? = null

    private val adapter = RecommendAdapter()

    /**
     * Confirmation text used by every dialog that comes before the stop_vpn broadcast.
     */
    private var speedTipMessage =
        "为保证加速效果，继续操作将中断其他已开启游戏/应用的加速，继续？"

    companion object {
        // A finishing MainActivity (e.g. relaunched after a language change) leaves its fragment
        // behind; the new one gets a fresh fragment.
        var instance: SearchAppFragment = SearchAppFragment()
            get() {
                if (field.activity?.isFinishing == true) field = SearchAppFragment()
                return field
            }
            /**
             * Only the getter above can replace the instance.
             */
            private set
    }

    override fun getViewModelClass(): Class<SearchAppViewModel> {
        return SearchAppViewModel::class.java
    }


    override fun shouldInitOnStart(): Boolean {
        return true
    }

    override fun keepViewAlive(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onActivityCreated starts any coroutine on this scope.
        job = Job()
        // Unchecked cast, so this fragment can only be hosted by MainActivity.
        mainActivity = activity as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation so the inflated dimensions use the density that AutoSize has
        // adjusted.
        AutoSizeCompat.autoConvertDensityOfGlobal(container?.resources)
        return inflater.inflate(R.layout.fragment_search_service, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read before initSearchView because the starting state of the layout depends on
        // user?.isPersonal.
        this.user = User.user
        initSearchView()
        initListener()
        viewModel.loadHotApps()
        // Each emission appends new chips to flowlayout and removes none of the chips already
        // there.
        viewModel.hotApps.observe(viewLifecycleOwner, {
            showSearchHistory(it)
        })
    }

    override fun onDestroy() {
        // Stops the search flow collector and any reservation request that is still running.
        job.cancel()
        super.onDestroy()
    }

    private fun initSearchView() {
        // A clickable root view consumes touches, so they do not reach views lying beneath this
        // fragment.
        view?.isClickable = true
        val searchView = v_search
        if (null != searchView) {
            // The background colour is sent as a hex string. An ARGB int of 0xFFF2F2F2 becomes
            // "#fff2f2f2", drawn with a 40F corner radius.
            ShapeUtils.setSolidBackground(searchView, "#" + Integer.toHexString(ContextCompat.getColor(MyApplication.context, R.color.input_bg)), 40F)
            // Removes the default backgrounds of the AppCompat plate and submit area so that only
            // the rounded background is visible.
            searchView.findViewById<View>(AppCompatR.id.search_plate).background = null
            searchView.findViewById<View>(AppCompatR.id.submit_area).background = null
            val autoSearch: AutoCompleteTextView =
                searchView.findViewById<SearchView.SearchAutoComplete>(AppCompatR.id.search_src_text)
            autoSearch.disableTextActionMenu()
            autoSearch.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.text_primary))
            autoSearch.setHintTextColor(ContextCompat.getColor(MyApplication.context, R.color.text_hint))
            // The single-argument setTextSize is in sp units, so this is 28sp.
            autoSearch.setTextSize(28F)
            val ivMagIcon =
                searchView.findViewById<ImageView>(AppCompatR.id.search_mag_icon)
            // Existing params are copied into margin params (in pixels, not dp) and then wrapped
            // as LinearLayoutCompat params so that gravity can be set for the icon's parent row.
            val icMargin = ViewGroup.MarginLayoutParams(ivMagIcon.layoutParams)
            icMargin.setMargins(34, 0, 16, 0)
            val icLayoutParams = LinearLayoutCompat.LayoutParams(icMargin)
            ivMagIcon.setColorFilter(ContextCompat.getColor(MyApplication.context, R.color.text_hint))
            // Width is 30dp converted to pixels. Wrap-content height together with
            // adjustViewBounds keeps the icon's aspect ratio.
            icLayoutParams.width = AdConfig.dpToPx(MyApplication.context, 30F)
            icLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            ivMagIcon.adjustViewBounds = true
            icLayoutParams.gravity = Gravity.CENTER_VERTICAL
            ivMagIcon.layoutParams = icLayoutParams
            // The clear button is styled the same way as the icon, but 42dp wide with 34px and
            // 32px side margins.
            val ivClear =
                searchView.findViewById<ImageView>(AppCompatR.id.search_close_btn)
            val margin = ViewGroup.MarginLayoutParams(ivClear.layoutParams)
            margin.setMargins(34, 0, 32, 0)
            ivClear.setColorFilter(ContextCompat.getColor(MyApplication.context, R.color.text_hint))
            val layoutParams = LinearLayoutCompat.LayoutParams(margin)
            layoutParams.width = AdConfig.dpToPx(MyApplication.context, 42F)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            ivClear.adjustViewBounds = true
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            ivClear.layoutParams = layoutParams
        }
        val multiStateLayout = layout_multi_state
        if (multiStateLayout != null) {
            multiStateLayout.showState(2)
            multiStateLayout.showState(3)
            // The final state shown is 1 for a personal user and 0 otherwise, the same choice the
            // search filter makes for a blank query.
            if (user?.isPersonal == true) {
                multiStateLayout.showState(1)
            } else {
                multiStateLayout.showState(0)
            }
        }
        val recyclerView = rv_state
        if (recyclerView != null) {
            recyclerView.layoutManager =
                object : LinearLayoutManager(MyApplication.context, RecyclerView.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            recyclerView.setHasFixedSize(true)
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recyclerView.adapter = adapter
        }
    }

    /**
     * Adds one chip per string, and an empty list adds nothing. Chips are inflated with a null
     * parent, so flowlayout's default layout params apply instead of those in the item XML.
     */
    private fun showSearchHistory(data: List<String>) {
        if (data.isNotEmpty()) {
            data.forEach { it ->
                val textView =
                    LayoutInflater.from(MyApplication.context)
                        .inflate(R.layout.item_search_history, null) as TextView
                textView.text = it
                flowlayout?.addView(textView)
                // The lambda's it is the clicked view, and the query comes from the chip's own
                // text.
                textView.setOnClickListener {
                    onHistoryClick(textView, it)
                }
            }
        }
    }

    private fun onHistoryClick(textView: TextView, it: View) {
        // Passing true submits the chip text as well as setting it.
        v_search?.setQuery(textView.text, true)
    }

    /**
     * Shows state 3 with an action button. The button opens the login screen when there is no
     * login token and the upload screen when there is one.
     */
    private fun showEmptyState() {
        val multiStateLayout = layout_multi_state
        multiStateLayout?.showStateWithAction(
            3,
            object : MultiStateLayout.OnActionClickListener {
                override fun onActionClick() {
                    val loginToken = User.loginToken
                    if (loginToken.isNullOrEmpty()) {
                        mainActivity?.launchActivity(LoginActivity::class.java)
                    } else {
                        mainActivity?.launchActivity(UpLoadAppActivity::class.java)
                    }
                }
            }
        )
    }

    /**
     * These three wrappers show states 1, 2 and 0 in that order, and each does nothing while the
     * layout view is absent.
     */
    private fun showPersonalState() {
        val multiStateLayout = layout_multi_state
        multiStateLayout?.showState(1)
    }

    private fun showNormalState() {
        val multiStateLayout = layout_multi_state
        multiStateLayout?.showState(2)
    }

    private fun showLoadingState() {
        val multiStateLayout = layout_multi_state
        multiStateLayout?.showState(0)
    }

    /**
     * Any back-key event, whether down or up, hides the fragment and is reported as consumed.
     * Other keys are passed on.
     */
    private fun handleBackKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideFragment()
            return true
        }
        return false
    }

    /**
     * 隐藏fragment
     */
    private fun hideFragment() {
        // Hiding keeps the view, the result list and the coroutines alive, and onHiddenChanged
        // resets them when the fragment is shown again. commitAllowingStateLoss avoids the
        // IllegalStateException a normal commit throws after state is saved.
        activity?.let { activity ->
            activity.supportFragmentManager
                .beginTransaction()
                .hide(this)
                .commitAllowingStateLoss()
        }
    }

    private fun onCancelClicked(v: View) {
        // Does nothing at all when mainActivity is null, so the keyboard is not hidden in that
        // case.
        mainActivity?.let {
            it.hideKeyboard(v)
            hideFragment()
        }
    }

    /**
     * 搜索状态处理
     */
    private fun handleSearchResult(it: BaseModel<List<AppCollection>>) {
        // Results are displayed only while the box holds non-blank text. A response that arrives
        // after the user cleared the box, or left only "  ", falls through to the blank-state
        // branches instead. If v_search is null, both checks give null != true, which counts as
        // non-blank.
        if (v_search?.query?.trim()?.isEmpty() != true && v_search?.query?.isEmpty() != true) {
            // Replaced on every result, so row positions always refer to the newest list.
            appCollections = it.data?.toMutableList()
            appCollections?.let { collections ->
                updateCollectionData(collections)
            }
            // A null data field and an empty list both lead to the empty state. Only a non-empty
            // list shows state 2 and fills the adapter.
            if (null != it.data) {
                if (it.data!!.isNotEmpty()) {
                    showNormalState()
                    adapter.setItems(it.data!!)
                } else {
                    showEmptyState()
                }
            } else {
                showEmptyState()
            }
        } else if (user?.isPersonal == true) {
            showPersonalState()
        } else {
            showLoadingState()
        }
    }

    private fun initListener() {
        tv_cancel?.setOnClickListener { v ->
            onCancelClicked(v)
        }
        val searchView = v_search
        if (null != searchView) {
            // Runs for the whole life of job. A thrown exception from the request is caught below,
            // so it does not end this collector.
            launch {
                searchView.searchQueryFlow()
                    .debounce(200)
                    .filter {
                        // trim() catches whitespace-only text, so "   " is dropped exactly like
                        // "".
                        if (it.trim().isNullOrEmpty() || it.isNullOrEmpty()) {
                            if (user?.isPersonal == true) {
                                showPersonalState()
                            } else {
                                showLoadingState()
                            }
                            return@filter false
                        }
                        return@filter true
                    }
                    .flowOn(Dispatchers.Main)
                    .flatMapLatest {
                        // A failed request ends only its own query, so the next one is still searched.
                        flow {
                            emit(
                                ApiService.instance
                                    .getAppCollection(it)
                            )
                        }.catch { e ->
                            logMessage("search error ${e.message}")
                        }
                    }
                    .flowOn(Dispatchers.Default).collect {
                        handleSearchResult(it)
                    }
            }
        }
        // After the login check and event tracking, this handler acts only for collections with
        // more than one app. It opens the picker, then the confirmation dialog. With zero or one
        // app it does nothing after tracking.
        adapter.setOnDownClickListener { position ->
            if (User.loginToken.isEmpty()) {
                startActivity(
                    Intent(
                        mainActivity,
                        LoginActivity::class.java
                    )
                )
                return@setOnDownClickListener
            }
            mainActivity?.let {
                it.trackEvent("speed-button")
            }
            mainActivity?.gaEventPoint(
                mutableMapOf(
                    "eventCategory" to "speed-button",
                    "eventAction" to "default"
                )
            )
            val app = appCollections?.get(position)?.apps
            if (null != app && app.size > 1) {
                mainActivity?.let {
                    appCollections?.get(position)?.let { appCollection ->
                        showAppPicker(it, appCollection) { index ->
                            mainActivity?.showNormalDialog(
                                speedTipMessage,
                                "",
                                "",
                                null,
                                {
                                    mainActivity?.showLoading("")
                                    // The target is saved before the broadcast so it is already in
                                    // place when stopVpnEvent is handled.
                                    pendingSpeedUp = true
                                    selectedCollection = appCollections?.get(position)
                                    selectedApp = app[index]
                                    sendBroadcastForPackage()
                                },
                                true
                            )
                        }
                    }
                }
            }
        }
        // When the VPN is running and the collection already holds the app being sped up, that app
        // starts at once. When the VPN is running without it, a dialog that stops the VPN comes
        // first. When the VPN is off, the app starts directly. Example: the VPN runs, apps are [A
        // id 5, B id 7] and speedAppId is 7, so B starts with no dialog.
        adapter.setOnAddClickListener { position ->
            if (User.loginToken.isEmpty()) {
                startActivity(
                    Intent(
                        mainActivity,
                        LoginActivity::class.java
                    )
                )
                return@setOnAddClickListener
            }
            mainActivity?.let {
                it.trackEvent("speed-button")
            }
            mainActivity?.gaEventPoint(
                mutableMapOf(
                    "eventCategory" to "speed-button",
                    "eventAction" to "default"
                )
            )
            val app = appCollections?.get(position)?.apps
            if (MyApplication.isVpnServiceRunning) {
                // Matches the app currently being sped up by comparing app_id with
                // AppSettings.speedAppId.
                val findApp = app?.find { it.app_id == AppSettings.speedAppId }
                if (null == findApp) {
                    if (null != app && app.size > 1) {
                        // An app flagged is_last_speed is preferred, so the picker is skipped when
                        // one exists.
                        val findLast = app.filter {
                            it.detail.is_last_speed
                        }
                        // No flagged app among several, so the user picks one before the
                        // confirmation dialog.
                        if (findLast.isNullOrEmpty()) {
                            mainActivity?.let {
                                appCollections?.get(position)?.let { collection ->
                                   showAppPicker(it, collection) { index ->
                                       mainActivity?.showNormalDialog(
                                           speedTipMessage,
                                           "",
                                           "",
                                           null,
                                           {
                                               mainActivity?.showLoading("")
                                               pendingSpeedUp = true
                                               selectedCollection = appCollections?.get(position)
                                               selectedApp = app[index]
                                               sendBroadcastForPackage()
                                           },
                                           true
                                       )
                                   }
                                }
                            }
                        } else {
                            // Uses the first flagged app without showing the picker.
                            mainActivity?.let {
                                it.showNormalDialog(
                                    speedTipMessage,
                                    "",
                                    "",
                                    null,
                                    {
                                        mainActivity?.showLoading("")
                                        pendingSpeedUp = true
                                        selectedCollection = appCollections?.get(position)
                                        selectedApp = findLast[0]
                                        sendBroadcastForPackage()
                                    },
                                    true
                                )
                            }
                        }
                    } else {
                        // With one app, or none, the first app becomes the target.
                        mainActivity?.let {
                            it.showNormalDialog(
                                speedTipMessage,
                                "",
                                "",
                                null,
                                {
                                    mainActivity?.showLoading("")
                                    pendingSpeedUp = true
                                    selectedCollection = appCollections?.get(position)
                                    selectedApp = app?.get(0)
                                    sendBroadcastForPackage()
                                },
                                true
                            )
                        }
                    }
                } else {
                    //开始加速
                    mainActivity?.let {
                        appCollections?.get(position)?.let { collection ->
                            startSpeedApp(it, collection, findApp)
                        }
                    }

                }
            } else {
                // The VPN is not running, so nothing needs to stop and the app starts without a
                // confirmation dialog.
                if (null != app && app.size > 1) {
                    var lastApp = app.filter {
                        it.detail.is_last_speed
                    }
                    if (lastApp.isNullOrEmpty()) {
                        // This picker call passes no callback, unlike the picker calls that lead
                        // to the dialog.
                        mainActivity?.let {
                            appCollections?.get(position)?.let { collection ->
                                showAppPicker(it, collection)
                            }
                        }
                    } else {
                        // Starts the first app flagged is_last_speed.
                        mainActivity?.let {
                            appCollections?.get(position)?.let { collection ->
                                startSpeedApp(it, collection, lastApp[0])
                            }
                        }
                    }
                } else {
                    // Starts the collection's only app.
                    mainActivity?.let {
                        appCollections?.get(position)?.let { collection ->
                            startSpeedApp(it, collection, collection.apps[0])
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener {
            //跳转详情
            val intent = Intent(activity, GameDetailActivity::class.java)
            val id = appCollections?.get(it)?.id
            startActivity(intent.putExtra("id", id))
        }
        // Requires login. The request runs on the fragment scope, and the second block logs any
        // failure.
        adapter.setOnReservationClickListener {
            val loginToken = User.loginToken
            if (loginToken.isNullOrEmpty()) {
                startActivity(Intent(activity, LoginActivity::class.java))
                return@setOnReservationClickListener
            }
            //预约
            launch({
                // If appointApp throws, the block ends here, so the local flag, the event and the
                // row refresh below are all skipped.
                appCollections?.get(it)?.apps?.get(0)?.let { app ->
                    ApiService.instance.appointApp(app.app_id)
                }
                // The local copy is marked appointed ("1") so the row redraws without a new
                // search.
                appCollections?.get(it)?.apps?.get(0)?.detail?.is_appointed = "1"
                val id = appCollections?.get(it)?.id ?: 0
                // Posts the collection id, or 0 when missing, and onEvent reads it back as an Int.
                EventBusHelper.INSTANCE.post(BusEvent("updateAppCollectionData", id))
                adapter.notifyItemChanged(it)
            }, {
                logMessage("appoint error " + it.message)
            })
        }
        view?.let { v ->
            v.isFocusableInTouchMode = true
            // Only a focused view receives key events, so the root view takes focus for the
            // back-key listener.
            v.requestFocus()
            v.setOnKeyListener { view, keyCode, keyEvent ->
                return@setOnKeyListener handleBackKey(
                    view,
                    keyCode,
                    keyEvent
                )
            }
        }
    }

    private fun sendBroadcastForPackage() {
        // Sends an implicit broadcast whose action is the package name followed by ".stop_vpn".
        context?.sendBroadcast(Intent(context?.packageName + ".stop_vpn"))
    }

    /**
     * Handled on the main thread. While the fragment is hidden, each branch skips its UI refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent) {
        when (event.type) {
            "updateAppCollectionData" -> {
                if (isHidden) {
                    return
                }
                // Cast to Int to match the id posted by the reservation handler.
                val id = event.data as Int
                appCollections?.forEach {
                    if (it.id == id) {
                        // Marks only the first app of each matching collection, mirroring what the
                        // reservation handler does.
                        it.apps[0].detail.is_appointed = "1"
                    }
                }
                adapter.setItems(appCollections)
            }
            "startVpnEvent" -> {
                if (isHidden) {
                    return
                }
                adapter.setItems(appCollections)
            }
            "stopVpnEvent" -> {
                if (!isHidden) {
                    adapter.setItems(appCollections)
                }
                // A stopVpnEvent that arrives while the fragment is hidden leaves pendingSpeedUp
                // set, and a later visible stopVpnEvent consumes it.
                if (!isHidden && pendingSpeedUp) {
                    // Cleared before starting, so a repeated stopVpnEvent does not start the same
                    // app twice.
                    pendingSpeedUp = false
                    mainActivity?.let { startSpeedApp(it, selectedCollection!!, selectedApp!!) }
                    mainActivity?.hideLoading()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On show, state 1 appears at once whatever user.isPersonal is. The query is cleared and
        // submitted, and the root view takes focus again so the back key keeps working.
        if (!hidden) {
            showPersonalState()
            v_search?.setQuery("", true)
            view?.let {
                it.requestFocus()
                it.requestFocusFromTouch()
            }
        } else {
            // Removes focus from the search box when the fragment is hidden.
            v_search.clearFocus()
        }
    }

}

/*
 * Shows category tabs over a ViewPager of CategoryFragment pages, with pull-to-refresh, a search
 * entry and a top banner ad, all fed by IndexViewModel LiveData. Loading runs in a fixed order:
 * tables arrive and are stored, which requests collections, and only when collections arrive does
 * setupTabs rebuild tabs and pages from the stored tables. Tab and page selection drive each
 * other: a selected tab moves the pager, and a selected page selects its tab and reloads that
 * page. The fragments and tables lists are shared by the adapter and the listeners, and
 * currentTabIndex carries the open page across a refresh.
 */
package app.ui.category

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.AdsItem
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.MultTable
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogin
import com.ky.shanbei.model.UserEventLogout
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.searchservice.SearchAppFragment
import com.ky.shanbei.ui.web.CommonH5Activity
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

import app.base.BaseFragment
import app.ui.widget.TabIndicatorStyler
import app.util.ImageLoader
import app.util.dpToPx
import app.util.gaEventPoint
import app.util.setTextStrokeWidth
import app.util.trackEvent
import app.util.updateCollectionData

import kotlinx.android.synthetic.main.fragment_category.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import kotlin.coroutines.CoroutineContext

import me.jessyan.autosize.AutoSizeCompat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassTabFragment : BaseFragment<IndexViewModel>(), CoroutineScope {

    /**
     * One page per table, rebuilt in setupTabs; TabPagerAdapter.getItem and onPageSelected read it
     * by position, so it must match tables index for index.
     */
    private var fragments: List<CategoryFragment>? = null
    /**
     * Parent of coroutineContext; created in onCreate and cancelled in onDestroy, so coroutines in
     * this scope end with the fragment.
     */
    private lateinit var job: Job
    /**
     * Banner last shown by showTopBanner; onAdClick reads its type, url, place and id.
     */
    private var adItem: AdsItem? = null
    /**
     * Page open when a refresh started; setupTabs reopens it after the rebuild, otherwise it stays
     * 0.
     */
    private var currentTabIndex = 0
    private var mainActivity: MainActivity? = null
    /**
     * Tables currently backing the pager; onPageSelected looks up the page's table here.
     */
    private var tables: List<MultTable>? = null
    // Tables that arrived but whose pages wait for the collections.
    private var newTables: List<MultTable>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        // The host must be a MainActivity; any other host makes this cast throw.
        mainActivity = activity as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AutoSizeCompat.autoConvertDensityOfGlobal(container?.resources)
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.view?.isClickable = true//防止下方点击穿透
        rl?.apply {
            // The refresh header is created under a 720 design-size conversion, then global
            // conversion is applied again for the rest of the screen.
            AutoSizeCompat.autoConvertDensity(resources, 720f, false)
            setRefreshHeader(ClassicsHeader(this@ClassTabFragment.context))
            AutoSizeCompat.autoConvertDensityOfGlobal(resources)
            setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
        }
        // Starts the chain: multTableData leads to collections, and only collectionData rebuilds
        // the tabs.
        viewModel.getMultTable()
        viewModel.getAds()
        setupListeners()
        // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed.
        viewModel.collectionData.observe(viewLifecycleOwner, Observer {
            onCollectionsLoaded(it)
        })
        viewModel.multTableData.observe(viewLifecycleOwner, Observer {
            onTablesChanged(it)
        })
        viewModel.adsData.observe(viewLifecycleOwner, Observer { it ->
            showTopBanner(it)
        })
        viewModel.errorData.observe(viewLifecycleOwner, Observer {
            onLoadFailed(it)
        })
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Relies on the tab's custom view being a TextView, as set in setupTabs; a tab
                // without one makes this cast throw.
                val tv = tab?.customView as TextView
                tv.setTextAppearance(MyApplication.context, R.style.TextAppearanceTitle)
                tv.setTextStrokeWidth(0.7f)
                mainActivity?.trackEvent("class-button")
                mainActivity?.gaEventPoint(mutableMapOf("eventCategory" to "class-button", "eventAction" to tv.text.toString(), "value" to tv.text.toString()))
                //页面空的时候，重置选中tab
                if (vp?.adapter == null || vp?.adapter?.count != tabLayout.tabCount) {
                    vp?.setCurrentItem(0, false)
                } else {
                    //注意会触发OnPageChangeListener的，记录了position
                    vp?.setCurrentItem(tab!!.position, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tv = tab?.customView as TextView
                tv.setTextAppearance(MyApplication.context, R.style.TextAppearanceTitleSub)
                tv.setTextStrokeWidth(0f)
            }
        })
        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Calling select() on the already selected tab reaches onTabReselected, which does
                // nothing, so the tab and page listeners do not loop.
                tabLayout?.getTabAt(position)?.select()
                val tag = tables?.get(position)
                // A table with children [c1, c2] reloads with c1's id; a table without children
                // reloads with its own id.
                val tagId = if (tag?.children.isNullOrEmpty()) {
                    tag?.id
                } else tag?.children?.get(0)?.id
                fragments?.get(position)?.reloadForTag(tagId!!)
            }
        })
        tv_search?.setOnClickListener {
            onSearchClick(it)
        }
        iv_ad?.setOnClickListener {
            onAdClick(it)
        }
    }

    override fun onDestroy() {
        fragments = null
        // Cancels every coroutine started in this scope.
        job.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again, user info is refreshed, but only when a login
        // token exists.
        if(!hidden){
            if(User.loginToken.isNotEmpty()){
                viewModel.updateUserInfo()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(event:UserEventLogin){
        // On login or logout the tables are requested again, which reloads collections and
        // rebuilds the tabs.
        viewModel.getMultTable()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogout(event: UserEventLogout){
        viewModel.getMultTable()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun isLazyLoad(): Boolean = true

    override fun getViewModelClass(): Class<IndexViewModel> = IndexViewModel::class.java

    fun onSearchClick(v: View) {
        mainActivity?.trackEvent("search-button")
        mainActivity?.gaEventPoint(mutableMapOf("eventCategory" to "search-button", "eventAction" to "default"))
        activity?.apply {
            val transaction = supportFragmentManager.beginTransaction()
            // The single search fragment is added over android.R.id.content only the first time,
            // then shown; the commit runs at once even after state is saved.
            val f = SearchAppFragment.instance
            if (!f.isAdded) transaction.add(android.R.id.content, f)
            transaction.show(f)
                    .commitNowAllowingStateLoss()
        }
    }

    fun onAdClick(v: View) {
        // Without a login token the user is sent to login, and no tracking or navigation happens.
        if(User.loginToken.isEmpty()){
            mainActivity?.openActivity(LoginActivity::class.java)
            return
        }
        mainActivity?.trackEvent("advbanner-button")
        mainActivity?.gaEventPoint(mutableMapOf("eventCategory" to "advbanner-button", "eventAction" to adItem?.id.toString(), "value" to adItem?.id.toString()))
        // Type 1 opens the url in CommonH5Activity, 2 hands it to the system viewer, 3 switches
        // the main navigation tab; any other type does nothing after tracking.
        when (adItem?.type) {
            1 -> {
                //H5
                Intent(context, CommonH5Activity::class.java).also {
                    it.putExtra("url", adItem?.url)
                    it.putExtra("supportSave", true)
                    it.putExtra("dark", true)
                    startActivity(it)
                }
            }
            2 -> {
                //外链
                Intent(Intent.ACTION_VIEW, Uri.parse(adItem?.url)).also {
                    startActivity(it)
                }
            }
            3 -> {
                //跳转导航Tab
                mainActivity?.let { activity ->
                    val tabIndex: Int = when (adItem?.place) {
                        "S01" -> 1
                        "F01" -> 2
                        "W01" -> 3
                        else -> 0
                    }
                    activity.selectNavItem(tabIndex)
                }

            }
        }
    }

    fun onRefresh(refreshLayout: RefreshLayout) {
        // Saved so setupTabs can reopen this page once the refreshed data arrives.
        currentTabIndex = vp?.currentItem ?: 0
        mainActivity?.showLoading()
        viewModel.getAds()
        viewModel.getMultTable()
    }

    fun onCollectionsLoaded(raw: List<AppCollection>) {
        mainActivity?.hideLoading()
        rl.finishRefresh()
        // Stored on the activity because setupTabs hands this list to every new CategoryFragment.
        mainActivity?.filteredApps = raw
        updateCollectionData(mainActivity?.filteredApps!!.toList())
        // Builds the tabs from the tables that onTablesChanged stored before it requested these
        // collections.
        setupTabs(newTables)
    }

    private fun onTablesChanged(raw:List<MultTable>){
        newTables = raw
        // Tabs are rebuilt only after collections arrive: onCollectionsLoaded calls setupTabs with
        // the tables stored here, so the tables must be saved before loading collections. Until
        // then the pages shown keep their own tables.
        viewModel.getCollection()
        //加载完app数据后再刷新tab
    }

    fun onLoadFailed(message:Any?) {
        mainActivity?.hideLoading()
        // Ends the refresh as failed after a 2000 ms delay, without marking that there is no more
        // data.
        rl?.finishRefresh(2000,false,false)
    }

    fun showTopBanner(adDatas: List<AdsItem>) {
        // Only the ad for the top banner slot is used; if none matches, the image is hidden and
        // adItem keeps its previous value.
        val targetAd = adDatas.firstOrNull { it.place_position == "mobile_shanbei.list.banner.top" }
        if (adDatas.isEmpty() || targetAd == null) {
            iv_ad?.visibility = View.GONE
            return
        }
        adItem = targetAd
        iv_ad?.visibility = View.VISIBLE
        ImageLoader.instance.loadImage(MyApplication.context, targetAd.logo, iv_ad)
    }

    fun setupTabs(tables: List<MultTable>?) {
        // When the page count changes, the adapter is cleared first, so onTabSelected sees no
        // adapter while the tabs are rebuilt and moves to page 0.
        if (fragments?.size != tables?.size) {
            vp?.adapter = null
        }
        tabLayout.apply {
            this?.let {
                removeAllTabs()
                // The indicator is styled with the primary colour at 25 dp by 3 dp, and applied
                // later through scheduleApply.
                TabIndicatorStyler().apply {
                    setTabLayout(it)
                    setIndicatorColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
                    setIndicatorWidth(dpToPx(25))
                    setIndicatorHeight(dpToPx(3))
                    scheduleApply()
                }
            }
        }
        // Every rebuild creates new pages from each table's children, the activity's app list and
        // the table id; filteredApps must be set first, which onCollectionsLoaded does.
        val fragments = tables?.map {
            CategoryFragment(it.children, mainActivity?.filteredApps!!, it.id)
        }
        // Both lists are assigned before the adapter is set, because getItem and onPageSelected
        // read these fields.
        this.fragments = fragments
        this.tables = tables
        tables?.apply {
            this.forEachIndexed { index, multTable ->
                AutoSizeCompat.autoConvertDensityOfGlobal(resources)
                tabLayout?.apply {
                    newTab().apply {
                        setCustomView(R.layout.view_tab_indicator)
                    }.also {
                        addTab(it)
                    }
                }
                (tabLayout?.getTabAt(index)?.customView as TextView).apply {
                    text = multTable.name
                    // Only the tab at currentTabIndex gets the selected style: with 2 the third
                    // tab, with 0 the first.
                    if (currentTabIndex != 0 && currentTabIndex == index || currentTabIndex == 0 && index == 0) {
                        setTextAppearance(MyApplication.context, R.style.TextAppearanceTitle)
                        setTextStrokeWidth(0.7f)
                    } else {
                        setTextAppearance(MyApplication.context, R.style.TextAppearanceTitleSub)
                    }
                }
            }
        }
        vp?.apply {
            adapter = TabPagerAdapter(tables, this@ClassTabFragment, childFragmentManager)
        }
        // Keeps every page alive offscreen; with no tables the limit is 0, which ViewPager raises
        // to 1.
        vp?.offscreenPageLimit = tables?.size ?: 1
        // Reopens the saved page, and the tab strip scrolls to show the same index.
        vp?.setCurrentItem(currentTabIndex)
        tabLayout?.setScrollPosition(currentTabIndex, 0f, true)
    }

    /**
     * The count comes from the tables given here, the items from the owner's fragments list;
     * setupTabs builds both from the same tables, so positions line up.
     */
    class TabPagerAdapter(private val tables: List<MultTable>?, private val fragment: ClassTabFragment, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): CategoryFragment {
            // Hands back the page already created in setupTabs instead of making a new one.
            return fragment.fragments?.get(position)!!
        }

        override fun getCount(): Int {
            return tables?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tables?.get(position)?.name
        }
    }

}

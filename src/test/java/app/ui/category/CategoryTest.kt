/*
 * Exercises the main screen's category tab through Robolectric: its three tag pages, reserving a
 * game, the search screen's states, and new tables replacing the pages during a swipe. The helpers
 * advance the main looper in 50 ms steps while they wait, because pages and rows appear only after
 * the looper runs the work posted to it.
 */
package app.ui.category

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import app.network.ApiService
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.my.uploadapp.UpLoadAppActivity
import com.ky.shanbei.ui.searchservice.SearchAppFragment
import com.ky.shanbei.widget.MultiStateLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class CategoryTest : AppTest() {
    /** Main with its category tab shown and the category pages built from apps/cate-by-level. */
    private fun categoryTab(): Pair<MainActivity, ClassTabFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the category item on the bottom bar brings up ClassTabFragment.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_category
        var tab: ClassTabFragment? = null
        waitUntil("the category pages") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            tab = main.supportFragmentManager.fragments.filterIsInstance<ClassTabFragment>().firstOrNull()
            // The tab counts as ready once its pager holds three pages, one for each tab.
            tab?.view?.findViewById<ViewPager>(R.id.vp)?.adapter?.count == 3
        }
        return main to tab!!
    }

    private fun page(tab: ClassTabFragment, index: Int): RecyclerView {
        val adapter = tab.requireView().findViewById<ViewPager>(R.id.vp).adapter as ClassTabFragment.TabPagerAdapter
        // The list is read from the fragment that the adapter returns for that index.
        return adapter.getItem(index).requireView().findViewById(R.id.rv_two)
    }

    private fun rowOf(list: RecyclerView, name: String): View {
        var row: View? = null
        waitUntil("row $name") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Only rows currently laid out are searched, so the row must be among the list's
            // visible children.
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_app_name).text == name }
            row != null
        }
        return row!!
    }

    @Test
    fun browsingTabsFiltersCollectionsByTag() {
        val (_, tab) = categoryTab()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Each tab's title is read from its custom view's TextView, in page order.
        assertEquals(listOf("热门", "海外", "新游"), (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text })
        // First page, first child tag (11): the collections having an app with that tag.
        assertEquals(3, page(tab, 0).adapter!!.itemCount)
        rowOf(page(tab, 0), "星际战场")
        tabs.getTabAt(2)!!.select()
        // After the third tab is selected, its page must list two collections.
        waitUntil("the 新游 page") { page(tab, 2).adapter!!.itemCount == 2 }
        rowOf(page(tab, 2), "像素农场")
    }

    @Test
    fun reservingWhileLoggedInBooksTheGame() {
        logIn("13800000401")
        val (_, tab) = categoryTab()
        tab.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val row = rowOf(page(tab, 2), "深空纪元")
        // Clicking the row's reservation area must book the game, which shows up as id 1007 in the
        // user's appointed list.
        row.findViewById<View>(R.id.cl_reservation).performClick()
        waitUntil("the reservation") { backend.findUser("13800000401").appointed.contains(1007) }
        // The row is looked up again each time because the list may rebind it once the reservation
        // is known.
        waitUntil("the reserved label") {
            rowOf(page(tab, 2), "深空纪元").findViewById<TextView>(R.id.tv_reservation).text == "已预约"
        }
    }

    @Test
    fun searchShowsResultsOrOffersToAskForTheGame() {
        logIn("13800000402")
        val (main, tab) = categoryTab()
        tab.requireView().findViewById<View>(R.id.tv_search).performClick()
        val search = SearchAppFragment.instance.requireView()
        // Five hot-app chips show that the search screen has loaded before any query is typed.
        waitUntil("today's hot apps") { search.findViewById<ChipGroup>(R.id.flowlayout).childCount == 5 }
        val states = search.findViewById<MultiStateLayout>(R.id.layout_multi_state)
        val query = search.findViewById<SearchView>(R.id.v_search)

        // Typing without submitting must still search: child 2 of the state layout, which holds
        // rv_state, shows one result.
        query.setQuery("王者", false)
        waitUntil("one result") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            states.getChildAt(2).visibility == View.VISIBLE && search.findViewById<RecyclerView>(R.id.rv_state).adapter!!.itemCount == 1
        }
        // The search must have used the collection endpoint with a keyword parameter.
        assertTrue(backend.requests().any { it.contains("apps/collection") && it.contains("keyword=") })

        query.setQuery("没有这个游戏", false)
        waitUntil("nothing found") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            states.getChildAt(3).visibility == View.VISIBLE
        }
        // The whole nothing-found state acts as the action: clicking it must start the upload
        // screen.
        states.getChildAt(3).performClick()
        assertEquals(UpLoadAppActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // A search whose request fails leaves the search live: the next query answers.
        val baseUrl = ApiService.baseUrl
        // Pointing the base URL at port 1 on the local host makes this search's request fail.
        ApiService.baseUrl = "http://127.0.0.1:1"
        try {
            query.setQuery("赛车", false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // Sleeping in real time lets the failing request finish before the looper runs
            // whatever it posted.
            Thread.sleep(1_000)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // Restoring the address in finally keeps later requests from going to the failing one,
            // even if this block throws.
            ApiService.baseUrl = baseUrl
        }
        // Repeating the earlier query must show its one result again, proving the failed request
        // did not stop the search.
        query.setQuery("王者", false)
        waitUntil("one result again") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            states.getChildAt(2).visibility == View.VISIBLE && search.findViewById<RecyclerView>(R.id.rv_state).adapter!!.itemCount == 1
        }
    }

    /** New tables (after a login, logout or refresh) take over the pages with their collections: a swipe meanwhile stays on the pages shown. */
    @Test
    fun swipingWhileNewTablesLoadStaysOnTheShownPages() {
        val (_, tab) = categoryTab()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.vp)
        // a refresh brings one table; its collections are still on their way when the user swipes to the third page
        tab.viewModel.multTableData.value = tab.viewModel.multTableData.value!!.take(1)
        // Jumps to the third page without animation before the new pages are built.
        pager.setCurrentItem(2, false)
        waitUntil("the new pages") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Passes only if the pager shrinks to one page even though the third page was showing.
            pager.adapter?.count == 1
        }
    }
}

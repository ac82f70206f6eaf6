/*
 * Runs a three-page onboarding pager with a row of dot indicators and a start button that appears
 * only on the last page. setupPager inflates each page layout and builds one dot per page, tagged
 * with its page index, then hands the pages to the pager adapter. Page changes and dot taps both
 * go through updateIndicator, which reads those tags to tint the dots. Tapping the start button
 * stores a preference flag and then opens the main screen.
 */
package com.ky.shanbei.ui.guide

import app.AppSettings.dataStore
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.viewpager.widget.ViewPager
import app.AppSettings
import com.ky.shanbei.ui.pager.ViewPageAdapter as GuidePagerAdapter
import app.util.StatusBarUtils
import app.util.dpToPx
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.coroutines.runBlocking

class GuideActivity: BaseActivity() {
    /**
     * The order of this list sets the page order, and its size sets the dot count and which index
     * counts as the last page.
     */
    private var pageLayouts: ArrayList<Int> =
        arrayListOf(R.layout.fragment_guid1, R.layout.fragment_guid2, R.layout.fragment_guid3)

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentForView(this, null)
        btn_start.setOnClickListener {
            // Remember that the guide has been shown, then open the main screen
            runBlocking {
                // runBlocking holds the main thread until the DataStore write completes, so
                // navigation starts only after the flag is saved.
                MyApplication.context.dataStore.edit {
                    it[booleanPreferencesKey("data_store_is_guide")] = true
                }
                navigateTo(MainActivity::class.java)
            }
        }
        setupPager()
    }

    /**
     * pageViews and dots are filled in the same loop, so index i in each list belongs to page i.
     */
    private var pageViews: MutableList<View> = mutableListOf()
    private var dots: ArrayList<ImageView> = ArrayList()

    private fun setupPager() {
        val dotsLayout = findViewById<LinearLayout>(R.id.dots_lay)

        for (i in pageLayouts.indices) {
            val pageView = layoutInflater.inflate(pageLayouts[i], null)
            pageViews.add(pageView)
            val imageView = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(dpToPx(8), dpToPx(8)).apply {
                    rightMargin = dpToPx(4)
                    leftMargin = dpToPx(4)
                }
                setImageResource(R.drawable.xm)
                // The tag holds the page index that the click listener and updateIndicator read
                // back.
                tag = i
                setOnClickListener { view ->
                    updateIndicator(view.tag as Int)
                    // When the page actually changes, onPageSelected applies the same tint again.
                    vp.setCurrentItem(view.tag as Int)
                }
            }
            // mutate() keeps this tint from spreading to other dots that share the drawable's
            // state; dot 0 keeps its untinted look to match the starting page.
            if (i != 0) {
                imageView.drawable.mutate().colorFilter =
                    PorterDuffColorFilter(Color.parseColor("#267BCEBE"), PorterDuff.Mode.SRC_IN)
            }
            dots.add(imageView)
            dotsLayout.addView(imageView)
        }

        vp.adapter = GuidePagerAdapter(pageViews)
        vp.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int){

            }
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
                // With three layouts, only position 2 shows the button; any other position hides
                // it with GONE.
                if (position == pageLayouts.size - 1) btn_start.visibility = View.VISIBLE
                else btn_start.visibility = View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    // Dims every dot, then highlights the one for the given page
    private fun updateIndicator(position: Int) {
        // For example, position 1 dims all three dots and then highlights the dot tagged 1; dots
        // whose tag is not an Int stay dimmed.
        dots.forEach { imageView ->
            imageView.drawable.mutate().colorFilter =
                PorterDuffColorFilter(Color.parseColor("#267BCEBE"), PorterDuff.Mode.SRC_IN)
            val pos = imageView.tag
            if (pos is Int) {
                if (position == pos) {
                    imageView.drawable.mutate().colorFilter =
                        PorterDuffColorFilter(Color.parseColor("#8CE4D7"), PorterDuff.Mode.SRC_IN)
                }
            }
        }
    }
}

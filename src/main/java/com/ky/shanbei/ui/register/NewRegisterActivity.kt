/*
 * Shows a registration screen with two swipeable pages, phone and email sign-up, typed to a
 * RegisterViewModel that the base activity gets from getViewModelClass. onCreate records the page
 * view with two tracking calls, wires the tab strip and pager, then builds the agreement line with
 * two tappable links. Each tab title is moved into its own TextView, and a selection listener
 * swaps that view between a large white style and a small grey style. Both back controls open the
 * login screen and close this one.
 */
package com.ky.shanbei.ui.register

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseVmActivity
import com.ky.shanbei.ui.login.LoginActivity
import app.AppSettings
import app.base.BaseFragment
import app.register.phone.RegisterViewModel
import app.register.phone.RegisterWithEmailFragment
import app.register.phone.RegisterWithPhoneFragment
import app.ui.widget.ProtocolClickListener
import app.ui.widget.TabIndicatorStyler
import app.util.ClickableTextBuilder
import app.util.StatusBarUtils
import app.util.dpToPx
import app.util.gaEventPointPageView
import app.util.trackEvent
import me.jessyan.autosize.AutoSizeCompat

class NewRegisterActivity : BaseVmActivity<RegisterViewModel>() {
    /**
     * Sizes are passed to TextView.textSize, so they are in sp: the selected tab shows 40sp and
     * the others 28sp.
     */
    private val selectedTextSize = 40
    private val unselectedTextSize = 28
    private val selectedTextColor = Color.parseColor("#FFFFFF")
    private val unselectedTextColor = Color.parseColor("#A6A6A6")
    /**
     * Lazy because resources can only be read once the activity exists. The array order sets the
     * page and tab order: index 0 is phone, index 1 is email. The same two fragment instances are
     * returned each time the adapter asks for a page.
     */
    private val fragmentPairs: Array<Pair<String, BaseFragment<RegisterViewModel>>> by lazy {
        arrayOf(
            Pair(resources.getString(R.string.login_with_phone), RegisterWithPhoneFragment()),
            Pair(resources.getString(R.string.login_with_email), RegisterWithEmailFragment())
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_register)

        trackEvent("register-number", mapOf("channel-id" to AppSettings.channelName))
        gaEventPointPageView(hashMapOf("documentTitle" to "register-number"))

        setupTabs()
        setupProtocolText()
    }


    /**
     * Drops the spanned agreement text, whose click listeners were built with this activity, so
     * the view no longer refers to them after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<AppCompatTextView>(R.id.tv_protocol).text = null
    }

    override fun getViewModelClass(): Class<RegisterViewModel> = RegisterViewModel::class.java

    private fun setupProtocolText() {
        // Without LinkMovementMethod, taps on the clickable spans in this text would not reach
        // their listeners.
        findViewById<AppCompatTextView>(R.id.tv_protocol).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tv_protocol).text = ClickableTextBuilder.create("已阅读并同意").apply {
            append("《隐私政策》")
            setColor(Color.parseColor("#FFFFFF"))
            setClickListener(ProtocolClickListener(this@NewRegisterActivity, "www.portal.example/views/protocol/agreement?type=2"))
            append("和")
            append("《用户协议》")
            setColor(Color.parseColor("#FFFFFF"))
            setClickListener(ProtocolClickListener(this@NewRegisterActivity, "www.portal.example/views/protocol/agreement?type=1"))
        }.build()
        // Safe calls leave the button unwired, without a crash, if the layout has no view with
        // this id.
        findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener { onIvBackClick(it) }
        findViewById<AppCompatTextView>(R.id.tv_back)?.setOnClickListener { onTvBackClick(it) }
    }

    private fun setupTabs() {
        StatusBarUtils.setTransparentForView(this, null)
        StatusBarUtils.setStatusBarDarkMode(this, true)
        // Linked before the adapter is set, so TabLayout builds its tabs when the adapter is
        // assigned below; the loop further down relies on those tabs existing.
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById(R.id.vp))
        TabIndicatorStyler().apply {
            setTabLayout(findViewById(R.id.tab))
            setIndicatorColor(ContextCompat.getColor(this@NewRegisterActivity, R.color.colorPrimary))
            setIndicatorWidth(dpToPx(24))
            setIndicatorHeight(dpToPx(3))
            scheduleApply()
        }
        findViewById<ViewPager>(R.id.vp).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = fragmentPairs.size
            override fun getItem(i: Int): Fragment = fragmentPairs[i].second
            override fun getPageTitle(i: Int): CharSequence? = fragmentPairs[i].first
        }
        // Give each tab a TextView so its size and colour can follow the selection
        val tabLayout: TabLayout = findViewById(R.id.tab)
        // Runs after the adapter is set, so it sees one tab per entry in fragmentPairs (two). Tab
        // 0 starts selected and gets 40sp white; tab 1 gets 28sp grey.
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.let {
                val title = it.text
                // A tab that already holds a TextView is left unchanged, so its current style is
                // kept.
                if (it.customView == null || it.customView !is TextView) {
                    val textView = TextView(tabLayout.context)
                    textView.text = title
                    textView.setTextColor(if (it.isSelected) selectedTextColor else unselectedTextColor)
                    textView.textSize = if (it.isSelected) selectedTextSize.toFloat() else unselectedTextSize.toFloat()
                    it.customView = textView
                }
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Re-applies the screen-density adaptation to the resources before the sp size is
                // set, so the new size is scaled the same way as the rest of the layout.
                AutoSizeCompat.autoConvertDensityOfGlobal(this@NewRegisterActivity.resources)
                (tab?.customView as TextView).apply {
                    textSize = selectedTextSize.toFloat()
                    setTextColor(selectedTextColor)
                }
            }

            // Left empty: a reselected tab is already styled as selected.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Reverses onTabSelected, so exactly the previously selected tab drops back to 28sp
            // grey.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                AutoSizeCompat.autoConvertDensityOfGlobal(this@NewRegisterActivity.resources)
                (tab?.customView as TextView).apply {
                    textSize = unselectedTextSize.toFloat()
                    setTextColor(unselectedTextColor)
                }
            }
        })
    }


    /**
     * Opens login and finishes this activity, so going back from login does not return to
     * registration; onTvBackClick does the same.
     */
    private fun onIvBackClick(v: View) {
        openActivity(LoginActivity::class.java)
        finish()
    }

    private fun onTvBackClick(v: View) {
        openActivity(LoginActivity::class.java)
        finish()
    }
}

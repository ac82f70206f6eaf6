package com.ky.shanbei.ui.splash

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.ui.category.ClassTabFragment
import app.ui.category.SpeedFragment
import app.ui.widget.CustomDialog
import app.ui.my.MyFragment
import app.welfare.center.WelfareCenterFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.ui.guide.GuideActivity
import com.ky.shanbei.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    private fun dialogOf(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    private fun nextScreen(activity: FragmentActivity): Class<*>? {
        var next: Class<*>? = null
        waitUntil("the next screen") {
            next = shadowOf(activity).nextStartedActivity?.component?.className?.let { Class.forName(it) }
            next != null
        }
        return next
    }

    @Test
    fun firstRunGoesThroughConsentAndGuideToMainThenLaterRunsGoStraightToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil("the privacy consent dialog") { dialogOf(splash)?.view?.findViewById<View>(R.id.tv_privacy_login)?.hasOnClickListeners() == true }
        dialogOf(splash)!!.requireView().findViewById<View>(R.id.tv_privacy_login).performClick()
        assertEquals(GuideActivity::class.java, nextScreen(splash))
        waitUntil("the terminal config and the start log") {
            backend.requests().any { it.contains("terminals/get-terminal") } && backend.requests().any { it.contains("devices/app-start-log") }
        }

        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.btn_start).performClick()
        assertEquals(MainActivity::class.java, nextScreen(guide))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(4, nav.menu.size())
        waitUntil("the speed tab") { main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is SpeedFragment }
        val shown = listOf(R.id.nav_category to ClassTabFragment::class.java, R.id.nav_vip to WelfareCenterFragment::class.java,
            R.id.nav_mine to MyFragment::class.java, R.id.nav_speed to SpeedFragment::class.java)
        for ((item, fragment) in shown) {
            nav.selectedItemId = item
            waitUntil("tab $fragment") { main.supportFragmentManager.fragments.any { fragment.isInstance(it) && it.isVisible } }
        }

        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java, nextScreen(again))
        assertNull(dialogOf(again))
    }

    @Test
    fun updateDialogShowsOnlyForANewerVersion() {
        for ((offered, shows) in listOf("1.0.0" to false, "1.0.1" to true)) {
            backend.setOfferedVersion(offered)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil("the upgrade answer for $offered") { main.viewModel.upgradeResult.value != null }
            waitUntil("the dialog state") { (dialogOf(main)?.view?.findViewById<View>(R.id.update_ok_btn) != null) == shows }
            main.finish()
        }
    }

    /** The consent dialog shown again while it shows stays one dialog; after a rotation the screen
     * asks again with one dialog, and the restored one, whose view is gone, is not left empty. */
    @Test
    fun consentDialogShownAgainAndAfterARotation() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        fun consent() = dialogOf(controller.get())?.view?.findViewById<View>(R.id.tv_privacy_login)?.hasOnClickListeners() == true
        waitUntil("the privacy consent dialog") { consent() }
        val dialog = dialogOf(controller.get()) as CustomDialog
        dialog.show(controller.get().supportFragmentManager)
        waitUntil("the dialog shown again") { consent() && dialog.dialog?.isShowing == true }
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)

        controller.recreate()
        waitUntil("the consent dialog after the rotation") { consent() }
        assertEquals(listOf(true), controller.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>().map { it.view != null })
    }
}

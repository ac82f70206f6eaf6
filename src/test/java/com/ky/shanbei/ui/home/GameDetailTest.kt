/*
 * Opens GameDetailActivity for fixed game ids served by the backend and checks its texts, the
 * full-screen screenshot viewer and the booking button while logged out. It also checks how the
 * screen handles a detail with two apps. The detail helper builds the activity with the id extra
 * and polls until the name text is filled, moving the main looper's clock 50 ms forward each
 * round. The last test calls RoundedCornersTransformation directly on bitmaps taken through
 * Glide's bitmap pool, with no screen involved.
 */
package com.ky.shanbei.ui.home

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.RoundedCornersTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import java.time.Duration

class GameDetailTest : AppTest() {
    private fun detail(id: Int): GameDetailActivity {
        val activity = Robolectric.buildActivity(GameDetailActivity::class.java,
            Intent(app, GameDetailActivity::class.java).putExtra("id", id)).setup().get()
        waitUntil("the collection detail") {
            // idleFor moves the looper's clock forward, so delayed posts run as well as those
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            activity.findViewById<TextView>(R.id.tv_app_name).text.isNotEmpty()
        }
        return activity
    }

    @Test
    fun detailShowsTheGameAndItsScreenshotsFullScreen() {
        val activity = detail(101)
        assertEquals("星际战场", activity.findViewById<TextView>(R.id.tv_app_name).text)
        assertEquals("动作射击，全球同服", activity.findViewById<TextView>(R.id.tv_app_desc).text)
        assertEquals("互动Q群：10000101", activity.findViewById<TextView>(R.id.tv_qq).text)
        val shots = activity.findViewById<RecyclerView>(R.id.rv_screenshot)
        waitUntil("the screenshots") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // At least two laid-out children are needed so that the second screenshot can be
            // tapped.
            shots.adapter!!.itemCount == 3 && shots.childCount >= 2
        }
        // Tapping the second of three screenshots should open the viewer at index 1, which the
        // counter shows one-based as 2/3.
        shots.getChildAt(1).performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(SeeImageActivity::class.java.name, viewer.component!!.className)

        val see = Robolectric.buildActivity(SeeImageActivity::class.java, viewer).setup().get()
        assertEquals(3, see.findViewById<ViewPager>(R.id.vp).adapter!!.count)
        assertEquals(1, see.findViewById<ViewPager>(R.id.vp).currentItem)
        assertEquals("2/3", see.findViewById<TextView>(R.id.tv_num).text.toString())
    }

    @Test
    fun reservingWhileLoggedOutGoesToLogin() {
        val activity = detail(105)
        assertEquals("预约", activity.findViewById<TextView>(R.id.tv_speed).text)
        // Counts apps/appoint calls in the backend's request log, to show that the logged-out tap
        // sends none.
        val appoints = { backend.requests().count { it.contains("apps/appoint") } }
        val before = appoints()
        activity.findViewById<android.view.View>(R.id.cl_speed).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Lets 200 ms of main-looper time pass, so a request would reach the log if the tap had
        // started one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(before, appoints())
    }

    /** A game open for booking only keeps its booking button and offers no app picker, however many apps it has. */
    @Test
    fun aBookingOnlyGameWithTwoAppsOffersNoPicker() {
        val activity = detail(105)
        val loaded = activity.viewModel.collectionDetail.value!!
        // The loaded detail has one app; a second app is made by copying it with a new app_id and
        // show_name.
        val second = loaded.apps[0].copy(app_id = 1099, show_name = "深空纪元 国际服")
        // Setting the view model's value gives the screen a detail with two apps while the game
        // stays open for booking only.
        activity.viewModel.collectionDetail.value = loaded.copy(apps = mutableListOf(loaded.apps[0], second))
        assertEquals("预约", activity.findViewById<TextView>(R.id.tv_speed).text)
        // The download area stays hidden, so no app picker is offered.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_down).visibility)
    }

    /** The icon's and screenshots' rounded corners: one transformation keeps its radius over several
     * loads, and the memory and disk caches tell two radii apart. */
    @Test
    fun roundedCornersKeepTheirRadiusAndAreCachedApart() {
        val icon = RoundedCornersTransformation(app, 24f)
        val radius = icon.radius
        val pool = Glide.get(app).bitmapPool
        // Each of the two runs shrinks a 400 by 300 bitmap to 200 by 100; the radius read before
        // both runs must be unchanged afterwards.
        repeat(2) { icon.transform(app, BitmapResource.obtain(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), pool)!!, 200, 100) }
        assertEquals(radius, icon.radius)
        val shot = RoundedCornersTransformation(app, 8f)
        // Transformations with radii 24 and 8 must not be equal, so their results are not taken as
        // the same memory-cache entry.
        assertNotEquals(icon, shot)
        // The disk-cache key is compared as the SHA-256 digest of what each transformation writes
        // into the digest.
        fun key(t: RoundedCornersTransformation) = MessageDigest.getInstance("SHA-256").also { t.updateDiskCacheKey(it) }.digest().toList()
        assertNotEquals(key(icon), key(shot))
    }
}

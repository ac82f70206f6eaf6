/*
 * Checks that MainActivity shows the update the backend offers and that the dialog's button starts
 * UpdateService only while a network is active. The active network is cleared first; a tap must
 * then show the network error toast and start no service. The saved network info is then restored
 * and the button tapped again. The started UpdateService is run directly, and it must send an
 * install intent for the saved APK whose bytes match a fresh download of the update URL.
 */
package com.ky.shanbei.service

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import androidx.fragment.app.DialogFragment
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.ui.main.MainActivity
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UpdateTest : AppTest() {
    /** The backend outlives a test: the Main of later tests is offered no update. */
    @After
    fun offerNoUpdate() = backend.setOfferedVersion(null)

    /** Main offers the backend's newer version (versions/upgrade); with no network the update button
     * says so, with it the button starts UpdateService, which saves the APK and hands it to the installer. */
    @Test
    fun offeredUpdateIsDownloadedAndHandedToTheInstallerButNotWithoutNetwork() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Saved so the real network state can be put back after the offline tap.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        backend.setOfferedVersion("9.9.9")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var button: View? = null
        waitUntil("the update dialog") {
            // Takes the last DialogFragment and waits until its button has a click listener, so
            // the taps below act on a wired button.
            button = main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()
                ?.view?.findViewById(R.id.update_ok_btn)
            button?.hasOnClickListeners() == true
        }
        button!!.performClick()
        assertEquals(app.getString(R.string.toast_net_err),
            toastText())
        // While offline, the tap must not start any service.
        assertNull(shadowOf(main).nextStartedService)

        connectivity.setActiveNetworkInfo(network)
        button!!.performClick()
        val started = shadowOf(main).nextStartedService
        assertEquals(UpdateService::class.java.name, started.component?.className)
        val url = started.getStringExtra("url")!!
        // The download URL is the backend's base URL joined to a path built from the offered
        // version, 9.9.9.
        assertEquals(backend.baseUrl() + "/static/apk/shanbei-9.9.9.apk", url)

        // Calling create and then startCommand makes the service handle the started intent here in
        // the test.
        Robolectric.buildIntentService(UpdateService::class.java, started).create().startCommand(0, 1)
        var install: Intent? = null
        waitUntil("the installer intent") { install = shadowOf(main).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The APK is handed to the installer as a content URI under the app's FileProvider
        // authority.
        assertEquals("content://com.ky.shanbei.fileProvider/download/shanbei.apk", install!!.data.toString())
        val saved = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "shanbei.apk")
        // The saved file must equal, byte for byte, a fresh download of the same URL.
        assertArrayEquals(URL(url).readBytes(), saved.readBytes())
    }
}

package com.ky.shanbei

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start command (README): launches the app the way Android does — the launcher activity the
 * manifest declares — with the backend stand-in running, and writes the visible texts of the screen
 * it reaches to target/launch-screen.txt. Not a test (surefire runs it only when named with -Dtest).
 */
class LaunchApp : AppTest() {
    @Test
    fun launch() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val end = System.currentTimeMillis() + 3000
        waitUntil("the first screen to settle") { System.currentTimeMillis() > end }
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.window.decorView)
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()
            ?.forEach { dialog -> texts += "[dialog]"; dialog.view?.let { collect(it) } }
        val screen = "Screen: ${activity.javaClass.name}\n" + texts.joinToString("\n")
        println(screen)
        File("target").mkdirs()
        File("target/launch-screen.txt").writeText(screen + "\n")
    }
}

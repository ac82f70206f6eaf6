/*
 * Drives the My tab's secondary screens under Robolectric. Each test logs a user in against the
 * test backend, opens a screen by tapping its row and checks what the screen shows and what
 * reaches the backend. Screens are reached through settings() and the inherited myTab() and
 * opens(). Lists are read through rows(), which lays a RecyclerView out by hand so its children
 * exist without waiting for a frame. The backend's per-user details map is seeded and read back
 * only inside synchronized(backend), and the time-zone test puts the default zone back in a
 * finally block.
 */
package app.ui.my

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiService
import app.register.phone.AreaPickerDialog
import app.ui.widget.CustomDialog
import app.ui.widget.OptionPickerDialog
import app.util.getDataStoreValue
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.device.DeviceListActivity
import com.ky.shanbei.ui.device.SysActivity
import com.ky.shanbei.ui.language.LanguageActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.my.CommonAboutActivity
import com.ky.shanbei.ui.my.ContactUsActivity
import com.ky.shanbei.ui.my.EditInfoActivity
import com.ky.shanbei.ui.my.SetActivity
import com.ky.shanbei.ui.web.CommonH5Activity
import com.ky.shanbei.widget.TitleBar
import com.ky.shanbei.widget.WaveView
import java.net.URL
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Extends AppTest, which supplies the helpers this class calls but does not define: logIn, myTab,
 * opens, waitUntil, backend and toastText.
 */
class MyScreensTest : AppTest() {
    /** Settings, opened from the My tab. */
    private fun settings() = myTab().findViewById<View>(R.id.cl_set_up).opens(SetActivity::class.java)

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and layout in a 1080x5000 box makes the list create
     * children for up to 5000 px of rows. The result is the attached children in layout order,
     * which match adapter positions only while the list is scrolled to its top.
     */
    private fun RecyclerView.rows(): List<View> = apply { measure(0, 0); layout(0, 0, 1080, 5000) }.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    @Test
    fun choosingALanguageStoresItAndTheRestartedScreensUseIt() {
        logIn("13700009001")
        val screen = settings().findViewById<View>(R.id.cl_language).opens(LanguageActivity::class.java)
        // Taps the first language. The screen must then start MainActivity and finish itself,
        // which the next two asserts check.
        screen.findViewById<RecyclerView>(R.id.rv_language).rows()[0].performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
        // The DataStore write lands asynchronously, so the test polls until the stored selection
        // reads 1 for the first row.
        waitUntil("the language stored") { runBlocking { getDataStoreValue<Int>("data_store_language_select") } == 1 }
        // A fresh LanguageActivity reads the stored choice when it is created. Its resources must
        // resolve to Locale.CHINA, both for its own strings and for a layout inflated with it as
        // the context.
        val next = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        assertEquals(Locale.CHINA, next.resources.configuration.locales[0])
        assertEquals("语言", next.getString(R.string.language_title))
        assertEquals("问卷", View.inflate(next, R.layout.welfare_center_layout, null).findViewById<TextView>(R.id.tv_question).text.toString())
        // The check mark on the first row shows that the stored choice is read back into the list,
        // not only applied to the resources.
        assertEquals(View.VISIBLE, next.findViewById<RecyclerView>(R.id.rv_language).rows()[0].findViewById<View>(R.id.iv_done).visibility)
    }

    /** The page's path follows the base URL after a "/": a URL on the backend's host that carries the login token. */
    @Test
    fun contactUsPageIsOnTheBackendsHostWithTheToken() {
        logIn("13700009002")
        val page = myTab().findViewById<View>(R.id.cl_contact_us).opens(CommonH5Activity::class.java)
        // lastLoadedUrl is the URL the WebView shadow recorded. Parsing it lets the host, path and
        // query be checked separately.
        val url = URL(shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(URL(backend.baseUrl()).host, url.host)
        assertTrue(url.path, url.path.endsWith("/views/apph5/contact_us"))
        // The token must be followed by '&', so it is a whole parameter value and not the prefix
        // of a longer one.
        assertTrue(url.query, url.query.contains("tk=${User.loginToken}&"))
    }

    @Test
    fun aboutUsContactUsShowsTheBackendsQrImage() {
        // No login is needed: the about screen leads to the contact screen, whose image view is
        // watched.
        val about = myTab().findViewById<View>(R.id.cl_about_us).opens(CommonAboutActivity::class.java)
        val image = about.findViewById<View>(R.id.tv_contact_us).opens(ContactUsActivity::class.java).findViewById<ImageView>(R.id.iv_wx_code)
        // The image loads asynchronously. The test waits until the view holds a decoded bitmap 200
        // px wide.
        waitUntil("the QR image") { (image.drawable as? BitmapDrawable)?.bitmap?.width == 200 }
    }

    @Test
    fun deviceListShowsTheAccountsDevicesWithTheirOsIcons() {
        logIn("13700009003")
        // Registers two devices for the logged-in account before the list opens. Their os_type
        // values 1 and 3 pick the row icons asserted below.
        runBlocking {
            ApiService.instance.registerDevice(mapOf("imei" to "imei-a", "os_type" to 1, "device_model" to "Pixel 8"))
            ApiService.instance.registerDevice(mapOf("imei" to "imei-b", "os_type" to 3, "device_model" to "iPad"))
        }
        val screen = settings().findViewById<View>(R.id.cl_device_list).opens(DeviceListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        // Both the row count and the hidden empty-state view are polled in one condition, so the
        // check cannot pass on a half-updated screen.
        waitUntil("the devices") { list.rows().size == 2 && screen.findViewById<View>(R.id.tv_no_device).visibility == View.GONE }
        val rows = list.rows()
        assertEquals(listOf("Pixel 8", "iPad"), rows.map { it.findViewById<TextView>(R.id.device_item_type).text.toString() })
        assertEquals(listOf(R.mipmap.ic_device_type_1, R.mipmap.ic_device_type_3),
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.device_item_icon).drawable).createdFromResId })
    }

    @Test
    fun systemInfoShowsTheAddressesTheBackendReportsAndRefreshes() {
        logIn("13700009004")
        val screen = settings().findViewById<View>(R.id.cl_sys_info).opens(SysActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_test)
        // Joins a row's left and right texts with "=" so that each row can be compared as one
        // string.
        fun row(i: Int) = list.rows()[i].let { it.findViewById<TextView>(R.id.tv_left).text.toString() + "=" + it.findViewById<TextView>(R.id.tv_right).text }
        waitUntil("the info rows") { list.rows().size == 7 }
        assertEquals(listOf("IP地址=127.0.0.1", "Whoer=127.0.0.1"), listOf(row(0), row(6)))
        // Counts the GET /ip requests before the tap. The wait then needs that count to grow,
        // which shows that the refresh asks the backend again.
        val asked = backend.requests().count { it == "GET /ip" }
        screen.findViewById<View>(R.id.cl).performClick()
        waitUntil("the refresh") { backend.requests().count { it == "GET /ip" } > asked }
    }

    @Test
    fun systemInfoShowsTheTimeInTheDevicesZone() {
        val zone = TimeZone.getDefault()
        // The default zone is process-wide, so the old value is kept in zone and restored in
        // finally for the tests that follow.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")) // China Standard Time, "CST" for short
        try {
            logIn("13700009006")
            // Builds "year-month-day hour:" without zero padding. Calendar.MONTH is zero-based,
            // hence the +1: 5 March 1990 at 14h gives "1990-3-5 14:".
            fun hour(at: Calendar) = "${at.get(Calendar.YEAR)}-${at.get(Calendar.MONTH) + 1}-${at.get(Calendar.DAY_OF_MONTH)} ${at.get(Calendar.HOUR_OF_DAY)}:"
            val opened = hour(Calendar.getInstance())
            val screen = settings().findViewById<View>(R.id.cl_sys_info).opens(SysActivity::class.java)
            val list = screen.findViewById<RecyclerView>(R.id.rv_test)
            waitUntil("the info rows") { list.rows().size == 7 }
            val row = list.rows()[4]
            assertEquals("系统时间", row.findViewById<TextView>(R.id.tv_left).text.toString())
            val time = row.findViewById<TextView>(R.id.tv_right).text.toString()
            // Either the hour taken before the screen opened or the hour now is accepted, so a run
            // that crosses an hour boundary still passes.
            assertTrue(time, time.startsWith(opened) || time.startsWith(hour(Calendar.getInstance())))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun editInfoWithNoJobOrInterestsShowsTheProfileAndSavesWithoutThem() {
        logIn("13700009007")
        val details = backend.findUser("13700009007").details
        // Seeds sex 2 and empty job and interest lists before the screen loads the profile.
        synchronized(backend) { details["sex"] = 2; details["job_ids"] = emptyList<Int>(); details["interest_ids"] = emptyList<Int>() }
        val screen = myTab().findViewById<View>(R.id.cl_edit_info).opens(EditInfoActivity::class.java)
        waitUntil("the profile") { screen.findViewById<TextView>(R.id.tv_sex).text.toString() == screen.getString(R.string.woman) }
        Thread.sleep(1050) // ClickThrottle: one tap a second across the screen's controls
        screen.findViewById<View>(R.id.tv_commit).performClick()
        waitUntil("the profile saved") { screen.isFinishing }
        // Saving with no job or interest chosen must leave the backend holding sex 2 and the two
        // empty lists.
        assertEquals(listOf(2, emptyList<Int>(), emptyList<Int>()),
            synchronized(backend) { listOf("sex", "job_ids", "interest_ids").map { details[it] } })
    }

    @Test
    fun editInfoLoadsTheProfileAndSavesTheEditedFields() {
        logIn("13700009005")
        val details = backend.findUser("13700009005").details
        // Seeds sex 1 and interest 1. The wait below expects interest 1 to show as its label.
        synchronized(backend) { details["sex"] = 1; details["interest_ids"] = listOf(1) }
        val screen = myTab().findViewById<View>(R.id.cl_edit_info).opens(EditInfoActivity::class.java)
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        waitUntil("the profile") { text(R.id.tv_interest) == "射击" && text(R.id.tv_sex) == screen.getString(R.string.man) }

        // Sleeps past the one-tap-a-second throttle, taps the control, then polls until the top
        // fragment is a T for which ready holds. The returned dialog therefore has its content
        // built.
        fun <T : DialogFragment> open(control: Int, type: Class<T>, ready: (T) -> Boolean): T {
            Thread.sleep(1050) // ClickThrottle: one tap a second across the screen's controls
            screen.findViewById<View>(control).performClick()
            waitUntil("the picker of $control") { screen.supportFragmentManager.fragments.lastOrNull()?.let { type.isInstance(it) && ready(type.cast(it)!!) } == true }
            return type.cast(screen.supportFragmentManager.fragments.last())!!
        }
        // The picker's list is the second child of its root view.
        fun OptionPickerDialog.list() = (requireView() as ViewGroup).getChildAt(1) as RecyclerView
        // The sex picker lists two options. Choosing the second one is saved as sex 2.
        open(R.id.cl_sex, OptionPickerDialog::class.java) { it.list().rows().size == 2 }.list().rows()[1].performClick()
        // The profession picker lists six options. Choosing the second one is saved as job id 2.
        open(R.id.cl_profession, OptionPickerDialog::class.java) { it.list().rows().size == 6 }.list().rows()[1].performClick()
        val interests = open(R.id.cl_interest, OptionPickerDialog::class.java) { it.list().rows().size == 6 }
        // The third interest is added to the seeded one. Tapping the root's third child then takes
        // the choice, which is saved as interests 1 and 3.
        interests.list().rows()[2].performClick()
        (interests.requireView() as ViewGroup).getChildAt(2).performClick()

        val date = open(R.id.cl_birthday, CustomDialog::class.java) { it.requireView().findViewById<View>(R.id.tv_ok).hasOnClickListeners() }.requireView()
        (date.findViewById<ViewGroup>(R.id.datePicker).getChildAt(0) as android.widget.DatePicker).updateDate(1990, 2, 5)
        // DatePicker months are zero-based, so updateDate(1990, 2, 5) shows and saves as 1990-3-5.
        date.findViewById<View>(R.id.tv_ok).performClick()

        // Waits for the three province rows before choosing the second province and then its
        // second city.
        val area = open(R.id.cl_area, AreaPickerDialog::class.java) { it.dialog?.findViewById<RecyclerView>(R.id.rv_left)?.rows()?.size == 3 }.requireDialog()
        area.findViewById<RecyclerView>(R.id.rv_left).rows()[1].performClick()
        area.findViewById<RecyclerView>(R.id.rv_right).rows()[1].performClick()
        assertEquals(listOf(screen.getString(R.string.woman), "程序员", "射击，角色扮演", "1990-3-5", "上海-徐汇区"),
            listOf(R.id.tv_sex, R.id.tv_profession, R.id.tv_interest, R.id.tv_birthday, R.id.tv_area).map { text(it) })

        Thread.sleep(1050)
        screen.findViewById<View>(R.id.tv_commit).performClick()
        waitUntil("the profile saved") { screen.isFinishing }
        // The area taps are saved as province 31 and city 3104, next to the other edited fields.
        assertEquals(listOf(2, "1990-3-5", 3104, 31, listOf(2), listOf(1, 3)),
            synchronized(backend) { listOf("sex", "birthday", "city_id", "province_id", "job_ids", "interest_ids").map { details[it] } })
    }

    /** A title bar and a wave view built in code on a 2x screen: the title bar has its default back
     * button, the rings their dp sizes; the rings stop when the view leaves its window, as when
     * the screen closes, and start again when it comes back. */
    @Test
    @Config(qualifiers = "xhdpi")
    fun titleBarAndWavesBuiltInCode() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val screen = controller.get().apply { setTheme(R.style.AppTheme) }
        assertEquals(View.VISIBLE, TitleBar(screen).findViewById<View>(R.id.title_back).visibility)
        val waves = WaveView(screen)
        assertEquals(listOf(8, 28, 2), listOf(waves.startRadius, waves.endRadius, waves.strokeWidth))
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        content.addView(waves)
        // Starting the waves adds one ring. Detaching the view clears the list, and attaching it
        // again starts one ring anew.
        waves.setWaveStart(true)
        content.removeView(waves)
        assertEquals(0, waves.waves.size)
        content.addView(waves)
        assertEquals(1, waves.waves.size)
        // Destroying the activity detaches its content views, which clears the waves again.
        controller.pause().stop().destroy()
        assertEquals(0, waves.waves.size)
    }
}

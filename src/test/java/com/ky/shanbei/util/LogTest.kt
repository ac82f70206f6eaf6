package com.ky.shanbei.util

import android.view.View
import android.widget.TextView
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LogTest : AppTest() {
    @Test
    fun logsAreZippedAndUploaded() {
        val out = System.out
        val err = System.err
        var done = false
        try {
            LogCatNew.startLog()
            LogCatNew.logMessage("t10 log line")
            LogCatNew.uploadLogs { done = true }
            waitUntil("the upload") { done }
        } finally {
            System.setOut(out)
            System.setErr(err)
        }
        assertEquals("上传成功", toastText())
        val zip = backend.uploads().last()
        assertEquals("aa.zip", zip.fileName)
        assertEquals(zip.path, backend.received("app-upload-logs").last()["body"].let { (it as Map<*, *>)["path"] })
        val entries = mutableMapOf<String, String>()
        ZipInputStream(zip.bytes.inputStream()).use { z ->
            while (true) entries[(z.nextEntry ?: break).name] = z.readBytes().toString(Charsets.UTF_8)
        }
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        assertTrue(entries.keys.toString(), "log/logcat/GoLog_$today.log" in entries)
        assertTrue(entries["log/logapp/ApLog_$today.log"]!!.contains("t10 log line"))
    }

    /** A long press on the My tab's "Upload log" opens the viewer. (Its clear button runs "logcat -c",
     * which the host lacks.) */
    @Test
    fun logViewerPausesResumesAndCloses() {
        myTab().findViewById<View>(R.id.cl_upload_file).performLongClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(LogActivity::class.java.name, open.component?.className)
        val controller = Robolectric.buildActivity(LogActivity::class.java, open).create()
        val log = controller.get()
        // The host has no logcat: a shell that prints a GoLog line every 0.1 s stands in for the pipeline
        field("shellCommand").set(log, arrayOf("/bin/sh", "-c", "while :; do echo GoLog; sleep 0.1; done"))
        controller.start().postCreate(null).resume().visible()
        fun pipeline() = field("logProcess").get(log) as Process
        // Back from the background: one pipeline runs, the earlier one has ended
        val first = pipeline()
        controller.pause().resume()
        val second = pipeline()
        waitUntil("the earlier pipeline ended") { !first.isAlive }
        val toggle = log.findViewById<TextView>(R.id.btn_log_toggle)
        toggle.performClick()
        assertEquals("恢复", toggle.text.toString())
        toggle.performClick()
        assertEquals("停止", toggle.text.toString())
        waitUntil("the stopped pipeline ended") { !second.isAlive }
        Thread.sleep(300)
        assertTrue(pipeline().isAlive)
        log.findViewById<TextView>(R.id.btn_log_close).performClick()
        assertTrue(log.isFinishing)
        controller.pause().stop().destroy()
        waitUntil("the closed viewer's pipeline ended") { !pipeline().isAlive }
    }

    private fun field(name: String) = LogActivity::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** stopLogcat reads the device's process list, whose columns are padded with runs of spaces under a header. */
    @Test
    fun processListIsReadAcrossItsPadding() {
        val parse = LogCatNew::class.java.getDeclaredMethod("parseProcessInfos", List::class.java).apply { isAccessible = true }
        val rows = parse.invoke(LogCatNew, listOf(
            "USER           PID  PPID     VSZ    RSS WCHAN            ADDR S NAME",
            "u0_a123       4321   612 1234567  89012 0                   0 S com.ky.shanbei",
            "u0_a123       4400  4321   12345   2345 0                   0 S logcat")) as List<*>
        assertEquals(LogCatNew.ProcessInfo("u0_a123", "4400", "4321", "logcat"), rows[2])
        assertEquals("u0_a123", LogCatNew.findUidByName("com.ky.shanbei", rows.filterIsInstance<LogCatNew.ProcessInfo>()))
    }
}

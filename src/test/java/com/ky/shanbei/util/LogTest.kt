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
            LogCatNew.upLoadFile { done = true }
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
        val log = Robolectric.buildActivity(LogActivity::class.java, open).setup().get()
        val toggle = log.findViewById<TextView>(R.id.btn_log_toggle)
        toggle.performClick()
        assertEquals("恢复", toggle.text.toString())
        toggle.performClick()
        assertEquals("停止", toggle.text.toString())
        log.findViewById<TextView>(R.id.btn_log_close).performClick()
        assertTrue(log.isFinishing)
    }
}

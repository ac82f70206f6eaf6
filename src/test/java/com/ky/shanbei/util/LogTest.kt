package com.ky.shanbei.util

import android.content.Intent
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

    /** Nothing in the app starts the viewer; it is declared and opened by intent. (Its clear button runs
     * "logcat -c", which the host lacks.) */
    @Test
    fun logViewerPausesResumesAndCloses() {
        val log = Robolectric.buildActivity(LogActivity::class.java, Intent(app, LogActivity::class.java)).setup().get()
        val toggle = log.findViewById<TextView>(R.id.btn_log_toggle)
        toggle.performClick()
        assertEquals("恢复", toggle.text.toString())
        toggle.performClick()
        assertEquals("停止", toggle.text.toString())
        log.findViewById<TextView>(R.id.btn_log_close).performClick()
        assertTrue(log.isFinishing)
    }
}

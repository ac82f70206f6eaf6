/*
 * Shows live logcat output that contains GoLog in a scrolling text box, with buttons to pause or
 * resume, clear and close. onResume calls startLog, which starts a shell pipeline and a
 * GlobalScope coroutine that reads it line by line and posts each line to the EditText on the main
 * thread. The shared running flag controls every reading loop: the toggle and onDestroy clear it,
 * and resuming sets it before starting a new pipeline.
 */
package com.ky.shanbei.util

import android.os.Bundle
import android.text.Editable
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LogActivity : BaseActivity() {
    private var logProcess: Process? = null
    private var logReader: BufferedReader? = null
    private var logView: EditText? = null
    /**
     * Each reading loop checks this before and after every line, so once it is false a loop exits
     * at its next check and its finally block ends its pipeline.
     */
    private var running = true
    private val logBuffer: StringBuilder = StringBuilder()//用来保存日志
    private var toggleButton: TextView? = null
    private var shellCommand: Array<String>? = null   //shell命令

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)
        logView = findViewById(R.id.et_log_view)
        logView?.setOnKeyListener(null)

        //grep 是按照字符串过滤
        shellCommand = arrayOf("/bin/sh", "-c", "logcat *:e *:d | grep GoLog")


        toggleButton = findViewById(R.id.btn_log_toggle)
        toggleButton?.setOnClickListener {
            onToggleClick(it)
        }

        findViewById<TextView>(R.id.btn_log_clear).setOnClickListener {
            onClearClick(it)
        }

        findViewById<TextView>(R.id.btn_log_close).setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * Clearing running lets the loop exit, and destroying the process ends the stream that a
     * blocked readLine is waiting on.
     */
    override fun onDestroy() {
        super.onDestroy()
        running = false
        if (logProcess != null) {
            logProcess!!.destroy()
        }
        if (logReader != null) {
            logReader!!.close()
            logReader = null
        }
    }

    /**
     * If the view is paused, running stays false, so the new loop reads one line and then exits.
     */
    override fun onResume() {
        super.onResume()
        startLog()
    }

    /**
     * 停止/恢复
     */
    private fun onToggleClick(v: View) {
        // The button label holds the state: "停止" means lines are flowing, so a tap pauses, and
        // "恢复" means paused, so a tap resumes.
        if (toggleButton?.text?.equals("停止")!!) {
            // Pausing only clears the flag, so the loop ends after its current readLine returns.
            running = false
            toggleButton?.text = "恢复"
        } else if (toggleButton?.text?.equals("恢复")!!) {
            running = true
            toggleButton?.text = "停止"
            // A new process and reader are started; startLog ends the old loop's pipeline if that
            // loop has not yet ended on its own.
            startLog()
        }
    }

    /**
     * 清除日志
     */
    private fun onClearClick(v: View) {
        // Clears the on-screen text and the device log buffer, but logBuffer keeps its content.
        logView?.text = Editable.Factory.getInstance().newEditable("")
        Runtime.getRuntime().exec("logcat -c")
    }

    /**
     * 关闭
     */
    private fun onCloseClick(v: View) {
        finish()
    }

    private fun startLog() {
        // The pipeline of an earlier start is ended, so its loop stops and only one reads at a time.
        logProcess?.destroy()
        logProcess = Runtime.getRuntime().exec(shellCommand)
        logReader = BufferedReader(
            InputStreamReader(logProcess?.inputStream), 1024
        )
        // The loop keeps its own process and reader, which a later start does not touch.
        val process = logProcess
        val reader = logReader!!
        // Not tied to the activity lifecycle, so this loop ends only on running, end of stream or
        // an exception.
        GlobalScope.launch {
            var line: String? = null
            try {
                line = reader.readLine()
                while (running && line != null) {
                    logBuffer.append(line)
                    // Empty lines still go into logBuffer, but they are not shown and they skip
                    // the delay.
                    if (!running || line.isEmpty()) {
                        line = reader.readLine()
                        continue
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        logView?.movementMethod = ScrollingMovementMethod.getInstance() // 允许滚动文本框
                        logView?.text?.length?.let {
                            logView?.setSelection(it, it) // 显示在最后
                        }
                        logView?.setText(logView?.text?.append("$line\n"))
                    }
                    // With a 100 ms pause per shown line, the display shows at most about ten
                    // lines per second.
                    delay(100)
                    line = reader.readLine()
                }
            } catch (e: Exception) {
                Log.e(
                    "logactivity", e.toString()
                )
            } finally {
                if (line == null) {
                    Log.e("logactivity", "line is null")
                }
                // Kills this loop's pipeline once the loop ends for any reason.
                process?.destroy()
                reader.close()
                // The field is cleared only if no later start has replaced it, so a newer loop's
                // reader is kept.
                if (logReader === reader) logReader = null
            }
        }
    }
}

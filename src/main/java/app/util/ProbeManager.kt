/*
 * Fetches a probe configuration for an auth code, then repeatedly measures one target on a shared
 * Timer and reports each result. startProbe first calls stopProbe under the object lock, which
 * cancels the previous task and bumps a run counter. It then downloads the config through httpGet
 * in an async block. If the status is 1, it schedules a TimerTask whose ticks run a ping, TCP or
 * UDP measurement, broadcast the "loss_rtt" text and upload it through httpPost. The task is
 * scheduled only if no stop or newer start has changed the counter during the download.
 */
package app.util

import android.content.Context
import android.content.Intent
import app.AppSettings
import app.base.async
import app.base.launch
import app.network.ApiService
import com.google.gson.Gson
import com.ky.shanbei.MyApplication
import com.ky.shanbei.model.ProbeBean
import com.ky.shanbei.model.ProbeResult
import com.ky.shanbei.model.User
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * 探测任务管理类
 */
object ProbeManager {
    /**
     * The Timer is built on first use and shared by every run, so later starts schedule onto the
     * same timer thread.
     */
    private val timerLazy = lazy {
        Timer()
    }

    /**
     * Set and cancelled only while holding the object lock.
     */
    private var pingTask: TimerTask? = null
    private val timer: Timer by timerLazy

    /**
     * Counts starts and stops, so a config that arrives after a later start or a stop schedules
     * nothing.
     */
    private var probeRun = 0


    private fun log(msg: String) {
        println("${DateUtils.instance.formatNow("yyyy-MM-dd HH:mm:ss")} $msg")
    }

    /**
     * Every request carries the login token as a bearer header plus fixed client headers, and a
     * missing OAID sends an empty imei header.
     */
    private fun newRequestBuilder(url: String): Request.Builder {
        return Request.Builder()
                .addHeader("Authorization", "Bearer ${User.loginToken}")
                .addHeader("os-type", "1")
                .addHeader("org-id", "10")
                .addHeader("version", getAppVersionName(MyApplication.context))
                .addHeader("channel", AppSettings.channelName)
                .addHeader("imei", DeviceIdUtil.loadOaid() ?: "")
                .addHeader("Content-Type", "application/json")
                .addHeader("app-type", "13")
                .url(url)
    }

    /**
     * 需要区分是什么类型请求， get 还是 post
     */
    private fun httpGet(url: String): String? {
        // The call blocks, which is why it runs inside async. Any exception, or a missing body,
        // yields null.
        return try {
            val httpClient = OkHttpClient()
            val request = newRequestBuilder(url).get().build()
            val httpResponse = httpClient.newCall(request).execute()
            return httpResponse.body?.bytes()?.let { String(it) }?.let {
                return it
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Gson sends the whole list as one JSON array. On an exception, only the message is logged and
     * null is returned.
     */
    private fun httpPost(url: String, data: List<ProbeResult>): String? {
        return try {
            val httpClient = OkHttpClient()
            val jsonSerializer = Gson()
            log("okhttp post ping data:$data")
            val json = jsonSerializer.toJson(data)
            var body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val request = newRequestBuilder(url).post(body).build()
            val httpResponse = httpClient.newCall(request).execute()
            return httpResponse.body?.bytes()?.let { String(it) }?.let {
                return it
            }
        } catch (e: Exception) {
            log("${e.message}")
            return null
        }
    }


    /**
     * 启动 Ping、TCP、UDP 方式探测
     */
    fun startProbe(authCodeId: String, orgId: String, context: Context) {
        // Stopping and reading the counter under one lock gives this start its own number: if
        // probeRun was 3, stopProbe makes it 4 and run is 4.
        val run = synchronized(this) {
            stopProbe()
            probeRun
        }
        async {
            try {
                val jsonStr = httpGet("${ApiService.baseUrl}/api/app/connections/probe/${authCodeId}")
                log("start ping:$jsonStr")
                //data 小写字符串
                val strJson = JSONObject(jsonStr).optJSONObject("data").toString()
                val probeBean = Gson().fromJson<ProbeBean>(strJson, ProbeBean::class.java)
                //1代表可用
                if (probeBean?.status == 1) {
                    val task = object : TimerTask() {
                        override fun run() {
                            // Only the first item is probed, on every tick.
                            val targetBean = probeBean.items[0]
                            val ts = System.currentTimeMillis() / 1000
                            // TCP and UDP need "host:port"; without a colon the result is empty
                            // and nothing is reported.
                            val addrArr = targetBean.destination.split(":")
                            // The ping path gets the interval divided by 1000 with integer
                            // division, so 1500 becomes 1; TCP and UDP get it unchanged.
                            val strResult = when (targetBean.type) {
                                //type 1 代表 Ping
                                1 -> PingHelper.pingLossAndLatency(targetBean.destination, targetBean.packages, targetBean.interval / 1000, targetBean.frequency)
                                //type 2 代表 tcp  // ping  domain, tcpPort, Maxcount, ack,   tcp
                                2 -> if (addrArr.size > 1) PingHelper.getPingSummary(addrArr[0], addrArr[1].toInt(), targetBean.packages, targetBean.interval, "tcp").toLossRtt() else ""
                                //type 3 代表 udp // ping  domain, tcpPort, Maxcount, ack,   udp
                                3 -> if (addrArr.size > 1) PingHelper.getPingSummary(addrArr[0], addrArr[1].toInt(), targetBean.packages, targetBean.interval, "udp").toLossRtt() else ""
                                else -> ""
                            }
                            val probeList = ArrayList<ProbeResult>()
                            log("ping result:$strResult")
                            // "25_12" gives loss 25 and rtt 12, while an empty result splits into
                            // one part and is skipped.
                            val resultArr = strResult.split("_")
                            if (resultArr.size > 1) {
                                val orgIdValue = orgId.toInt()
                                val detectionResult = ProbeResult(
                                        targetBean.destination,
                                        targetBean.destination_type,
                                        targetBean.type,
                                        targetBean.frequency,
                                        ts,
                                        resultArr[0].toInt(),
                                        resultArr[1].toInt(),
                                        orgIdValue,
                                        probeBean.device_id
                                )
                                probeList.add(detectionResult)
                                // The raw "loss_rtt" text is broadcast under the package name plus
                                // ".vpn_ping".
                                context.sendBroadcast(Intent("${context.packageName}.vpn_ping").putExtra("loss_rtt", strResult))
                                // The upload runs in a launch block, and its reply, or null, is
                                // logged.
                                launch({
                                    log("send ping :${httpPost(probeBean.upload_url, probeList)}")
                                })
                            }

                        }
                    }
                    //frequency 单位是秒
                    synchronized(this@ProbeManager) {
                        // If a stop or a newer start ran during the download, probeRun is now 5
                        // against run 4, and this task is dropped.
                        if (run == probeRun) {
                            pingTask = task
                            // The first tick runs at once; a frequency of 30 gives a 30000 ms
                            // period.
                            timer.schedule(task, 0, probeBean.items[0].frequency * 1000L)
                        }
                    }
                }
            } catch (e: Exception) {
                // The exception itself is not logged, only this fixed message.
                log("ping start method exception")
            }
        }
    }

    /**
     * getPingSummary answers "avg_loss" with the loss as a fraction ("12_0.25"); a probe result is
     * "loss_rtt" in whole numbers, the loss in percent as the ping path gives it ("25_12").
     */
    private fun String.toLossRtt(): String {
        // Rounding applies to the percent, so "12_0.125" becomes "13_12"; text with no underscore
        // returns unchanged.
        val parts = split("_")
        if (parts.size < 2) return this
        return "${Math.round(parts[1].toFloat() * 100)}_${parts[0]}"
    }

    /**
     * 结束定时任务
     */
    @Synchronized
    fun stopProbe() {
        // The increment voids any start still downloading. cancel stops future ticks, but a tick
        // already running finishes.
        probeRun++
        pingTask?.cancel()
    }


}

/*
 * Shows device and system facts as label/value pairs, and lets the user reload them by tapping a
 * layout. fetchIp builds the pairs from local queries for SIM state, locale, GPS, clock and time
 * zone. It inserts two strings fetched over HTTP from the backend at ApiService.baseUrl, then
 * hands the list to PairListAdapter on the main thread. Tapping the refresh area spins an icon for
 * half a second and runs fetchIp again. onPause drops the animator, so the next tap creates a new
 * one.
 */
package com.ky.shanbei.ui.device

import android.animation.ObjectAnimator
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.async
import app.base.launch
import app.device.ui.PairListAdapter
import app.network.ApiService
import app.network2.RetrofitProvider
import app.ui.widget.SpaceItemDecoration
import app.util.AdConfig
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class SysActivity : BaseActivity() {
    private var rotateAnimator: ObjectAnimator? = null
    private var adapter : PairListAdapter? = null

    private fun onRefreshClicked(view : View) {
        startRefreshAnimation()
        fetchIp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sys_info)
        fetchIp()
        val rv = findViewById<RecyclerView>(R.id.rv_test)
        rv?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.setHasFixedSize(true)
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    Color.parseColor("#F6F6F6"),
                    0,
                    AdConfig.dpToPx(this, 28f),
                )
            )
            adapter = PairListAdapter()
            it.adapter = adapter
        }
        findViewById<ConstraintLayout>(R.id.cl)?.setOnClickListener {
            onRefreshClicked(it)
        }


    }

    /**
     * Clearing the field makes startRefreshAnimation build a new animator on the next tap.
     */
    override fun onPause() {
        super.onPause()
        rotateAnimator?.cancel()
        rotateAnimator = null
    }

    /**
     * The five local rows are built in this order: SIM, language, location, time, zone. fetchIp
     * relies on that count when it inserts rows.
     */
    private fun buildInfoItems(): ArrayList<Pair<String,String>> {
        val arr = arrayListOf(
            Pair("SIM卡", if (hasSim()) "有" else "无")
            ,Pair("系统语言", Locale.getDefault().displayName)
            ,Pair("位置共享", getLocationStatus())
            ,Pair("系统时间", formatTime(TimeZone.getDefault().id))
            ,Pair("系统时区", TimeZone.getDefault().id + ", " + getTimeZoneName())
        )
        return arr
    }

    private fun fetchIp() {
        launch({
            val list = buildInfoItems()
            list.add(0, Pair("IP地址", getPublicIp()))
            // After the IP row goes in at index 0, the list holds 6 items, so index 6 appends the
            // Whoer row at the end.
            list.add(6, Pair("Whoer", getIp()))
            // fetchIp is first started in onCreate before adapter is assigned. If adapter is still
            // null when results arrive, the safe call skips the update.
            withContext(Dispatchers.Main){
                adapter?.setPairs(list)
            }
        })
    }

    // 公网ip, from the configured backend (ApiService.baseUrl)
    private suspend fun getPublicIp(): String  = async {
        // Any exception here, whether from the network or from parsing, falls through to the empty
        // string returned below.
        try{
            val request = Request.Builder()
                .get()
                .url(ApiService.baseUrl.trimEnd('/') + "/cityjson")
                .build()
            return@async RetrofitProvider.INSTANCE.createHttpClient().newCall(request).execute().use {
                if(it.isSuccessful){
                    // A null body becomes the text "null", which has no brace. indexOf then
                    // returns -1, substring throws, and the result is "".
                    val result = it.body?.string().toString()
                    val json = result.substring(
                        result.indexOf("{"),
                        result.length - 1
                    )
                    JSONObject(json).optString("cip")
                }else ""
            }
        }catch(e : Exception){
        }
        return@async ""
    }.await()

    private suspend fun getIp() :String  = async {
        try{
            val request = Request.Builder()
                .get()
                .url(ApiService.baseUrl.trimEnd('/') + "/ip")
                .build()
            return@async RetrofitProvider.INSTANCE.createHttpClient().newCall(request).execute().use {
                if(it.isSuccessful){
                    // The raw body text is returned unparsed.
                    val result = it.body?.string().toString()
                    result
                }else ""
            }
        }catch(e : Exception){
        }
        return@async ""
    }.await()


    /**
     * Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so a minute of 7 prints
     * as 7, not 07.
     */
    fun formatTime(timeZoneId: String?): String{
        val formatCal = GregorianCalendar(
            TimeZone.getTimeZone(timeZoneId)
        )
        val defaultCal = Calendar.getInstance()
        formatCal.timeInMillis = defaultCal.timeInMillis
        return "${formatCal.get(Calendar.YEAR)}-${formatCal.get(Calendar.MONTH)+1}-${formatCal.get(
            Calendar.DAY_OF_MONTH
        )} ${formatCal.get(Calendar.HOUR_OF_DAY)}:${formatCal.get(Calendar.MINUTE)}:${formatCal.get(
            Calendar.SECOND
        )}"
    }

    /**
     * Passing false asks for the standard-time name, not the daylight-saving name, in short style.
     */
    fun getTimeZoneName(): String =  TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);


    /**
     * Only the ABSENT and UNKNOWN states count as no SIM. Any other state, including locked or
     * not-ready ones, reports a SIM as present.
     */
    fun hasSim(): Boolean {
        val telMgr = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val simState = telMgr.simState
        var result = true
        when (simState) {
            TelephonyManager.SIM_STATE_ABSENT -> result = false // 没有SIM卡
            TelephonyManager.SIM_STATE_UNKNOWN -> result = false
        }
        return result
    }

    /**
     * One full turn from 0 to 360 degrees over 500 ms at constant speed. Later taps restart the
     * same animator instead of creating another.
     */
    private fun startRefreshAnimation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.iv_refresh), "rotation", 0f, 360f).apply {
                duration = 500
                interpolator = LinearInterpolator()
            }.also {
                it.start()
            }
        } else {
            rotateAnimator?.start()
        }
    }

    fun getLocationStatus(): String {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked. Network-based location is not taken into account.
        val state = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return if (state) "开" //开启
        else "关" //关闭
    }
}

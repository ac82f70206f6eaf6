package com.ky.shanbei.service

import android.app.IntentService
import android.content.Intent
import app.AppSettings
import app.base.launch
import app.event.BusEvent
import app.event.EventBusHelper
import app.network.ApiService
import app.ping.db.PingAfterData
import app.ping.db.PingBeforeData
import app.util.logMessage
import com.ky.shanbei.model.AreaIP
import com.ky.shanbei.room.AppDataBase

/**
 * Fetches the area IP list, replaces the cached ping rows with it, then posts "pingCompleteEvent".
 * The event is posted even when the list is empty, and in that case no rows are changed.
 */
class PingService : IntentService("PingService") {
    override fun onHandleIntent(intent: Intent?) {
        launch({
            var data = ApiService.instance.getAreaIps()
            var list = data.data as MutableList<AreaIP>
            // Both tables are cleared only when data arrived, so an empty response leaves the
            // previous rows in place for the event's readers.
            if (list.isNotEmpty()) {
                (AppDataBase.instance.value.pingDao.deleteBefore())
                (AppDataBase.instance.value.pingDao.deleteAfter())
            }
            for (ip in list) {
                // The list is also cached in AppSettings.areaIps, keyed by area, so a repeated
                // area keeps the last entry seen.
                AppSettings.areaIps[ip.area] = ip
                // Each entry needs at least two addresses: ips[0] pairs with the prev averages
                // here and ips[1] with the after averages below. The averages are stored as text.
                val before = PingBeforeData(ip.area, ip.ips[0], ip.prev.rtt_avg.toString(), ip.prev.loss_avg.toString(), 0)
                val after = PingAfterData(ip.area, ip.ips[1], ip.after.rtt_avg.toString(), ip.after.loss_avg.toString(), 0)
                (AppDataBase.instance.value.pingDao.insertBefore(before))
                (AppDataBase.instance.value.pingDao.insertAfter(after))
            }
            // MyFragment reads both tables and uploads them on this event.
            EventBusHelper.INSTANCE.post(BusEvent("pingCompleteEvent"))
        }, {
            // Failures are only logged; the tables and AppSettings.areaIps keep whatever was
            // written before the error.
            logMessage("getArearIPS() " + it.message)
        })
    }
}

package com.ky.shanbei.service

import android.app.IntentService
import android.content.Intent
import app.AppSettings
import app.base.launch
import app.network.ApiService
import app.ping.db.PingAfterData
import app.ping.db.PingBeforeData
import app.util.logMessage
import com.ky.shanbei.model.AreaIP
import com.ky.shanbei.room.AppDataBase

class PingService : IntentService("PingService") {
    override fun onHandleIntent(intent: Intent?) {
        launch({
            var data = ApiService.getService().getAreaIps()
            var list = data.data as MutableList<AreaIP>
            if (list.isNotEmpty()) {
                (AppDataBase.database.pingDao.deleteBeforeData())
                (AppDataBase.database.pingDao.deleteAfterData())
            }
            for (ip in list) {
                AppSettings.instance.installedApps[ip.area] = ip
                val before = PingBeforeData(ip.area, ip.ips[0], ip.prev.rtt_avg.toString(), ip.prev.loss_avg.toString())
                val after = PingAfterData(ip.area, ip.ips[1], ip.after.rtt_avg.toString(), ip.after.loss_avg.toString())
                (AppDataBase.database.pingDao.insertBefore(before))
                (AppDataBase.database.pingDao.insertAfter(after))
            }
        }, {
            logMessage("getArearIPS() " + it.message)
        })
    }
}

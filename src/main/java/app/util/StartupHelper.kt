package app.util

import android.content.Intent
import com.ky.shanbei.MyApplication
import com.ky.shanbei.service.PingService
import kotlinx.coroutines.runBlocking

/**
 * Main-process start work, run once from MyApplication.onCreate.
 */
class StartupHelper private constructor() {

    /**
     * Once the user has accepted the privacy terms (on an earlier run), starts PingService, which
     * refreshes the area ping list in the Room tables that the My tab uploads. Before that nothing
     * is sent, since every request carries the device id.
     */
    fun start() {
        val accepted = runBlocking { getDataStoreValue<Boolean>("data_store_is_first_open") }
        if (accepted) {
            val context = MyApplication.context
            context.startService(Intent(context, PingService::class.java))
        }
    }

    companion object {
        val instance = StartupHelper()
    }
}

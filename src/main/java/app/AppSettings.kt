/*
 * Holds process-wide app settings in one singleton: a preferences DataStore named after the
 * package, the channel name, mutable area-IP and speed-test state, and the app list file path
 * under external storage.
 */
package app

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import channel.ChannelReader
import com.ky.shanbei.MyApplication
import com.ky.shanbei.model.AreaIP

object AppSettings {
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "${MyApplication.context.packageName}_DataStore")

    // 渠道名，读取失败时为 "Unknown"
    val channelName = ChannelReader.getChannel(MyApplication.context) ?: "Unknown"

    /**
     * LinkedHashMap keeps keys in insertion order, and the whole map can be swapped out.
     */
    var areaIps: MutableMap<String, AreaIP> = LinkedHashMap()
    var speedStartTime = 0L

    var speedAppId = 0

    // 文件路径
    val appListPath = MyApplication.context.getExternalFilesDir("app")!!.absolutePath + "/applist.txt"
}

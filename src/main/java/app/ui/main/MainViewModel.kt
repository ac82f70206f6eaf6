/*
 * Checks for an app upgrade through the base launch helper and posts the response data to
 * observers; on failure only a log line is written, and upgradeResult keeps its value.
 */
package app.ui.main

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.launch
import app.network.ApiService
import app.util.logMessage
import com.ky.shanbei.model.UpgradeResult

class MainViewModel: BaseViewModel() {
    val upgradeResult = MutableLiveData<UpgradeResult?>()


    fun checkUpgrade() {
        launch({
            val apiRes = ApiService.instance.checkUpgrade()
            // A null data field is posted too, so observers of upgradeResult must handle null.
            upgradeResult.postValue(apiRes.data)
        }, {
            logMessage("checkUpgrade ${it.message}")
        })
    }

}

/*
 * Fetches home-screen data through ApiService and exposes each result in a MutableLiveData field
 * for observers. Each request method calls launch with two blocks: a success block that posts the
 * response data, and a failure block that logs the exception message. Some failure blocks also
 * post that message to an error field. updateUserInfo also writes the fetched user into User's
 * shared state before posting it.
 */
package app.ui.category

import android.os.Build
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.launch
import app.network.ApiService
import app.util.DeviceIdUtil
import app.util.logMessage
import com.ky.shanbei.MyApplication
import com.ky.shanbei.model.AdsItem
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.model.MultTable
import com.ky.shanbei.model.User
import org.json.JSONObject

class IndexViewModel : BaseViewModel() {

    val versionData = MutableLiveData<Any>()
    val versionErrorData = MutableLiveData<Any>()

    /**
     * Shared by getCollection and getMultTable, so an observer cannot tell which of the two
     * requests failed.
     */
    val errorData = MutableLiveData<Any>()

    val devicesData = MutableLiveData<Any>()
    val devicesErrorData = MutableLiveData<Any>()
    val userInfoData = MutableLiveData<User>()
    val searchData = MutableLiveData<Any>()
    val searchErrorData = MutableLiveData<Any>()
    val unreadCount = MutableLiveData<Int>()
    val unbindDevicesData = MutableLiveData<Any>()
    val unbindDevicesErrorData = MutableLiveData<Any>()
    val modifyData = MutableLiveData<Any>()
    val validUserData = MutableLiveData<Any>()
    val validUserErrorData = MutableLiveData<Any>()
    val compareData = MutableLiveData<List<AppCollection>>()
    val compareErrorData = MutableLiveData<Any>()
    val receiveMsgData = MutableLiveData<Any>()
    val receiveMsgErrorData = MutableLiveData<Any>()

    val adsData = MutableLiveData<List<AdsItem>>()
    val collectionData = MutableLiveData<List<AppCollection>>()
    val multTableData = MutableLiveData<List<MultTable>>()
    /**
     * Registers this device with the server and posts the response data, or posts the exception
     * message to devicesErrorData on failure.
     */
    fun bindDevices() {
        launch({

                // device_model joins brand, model and the Bluetooth name, for example a brand "X"
                // and model "Y" give "X Y/" followed by that name. The imei key carries the OAID
                // from DeviceIdUtil.
                val response = ApiService.instance.registerDevice(
                    mapOf(
                        "os_type" to 1,
                        "device_brand" to Build.PRODUCT,
                        "device_name" to Build.DEVICE,
                        "imei" to DeviceIdUtil.loadOaid(),
                        "device_model" to Build.BRAND + " " + Build.MODEL + "/" + Settings.Secure.getString(
                            MyApplication.context.contentResolver, "bluetooth_name"
                        ),
                        "system" to Build.DISPLAY
                    )
                )
                devicesData.postValue(response.data)
        }, { exception ->
            devicesErrorData.postValue(exception.message)
            logMessage("Speeder bindDevices ${exception.message}")
        })
    }

    /**
     * Sends the caller's map of string lists to the server as it is, and posts the returned
     * collections to compareData.
     */
    fun compareApps(map: HashMap<String, List<String>>) {
        launch({
            val response = ApiService.instance.compareCollections(map, "0", "1")
            compareData.postValue(response.data)
        }, {
            logMessage("Home compareApps error ${it.message}")
            compareErrorData.postValue(it.message)
        })
    }

    fun getAds() {
        launch({
            // Failure here is only logged, so adsData keeps its previous value.
            val adsList = ApiService.instance.getAds()
            adsData.postValue(adsList.data)
        },
            {
                logMessage("Home getAdsList ${it.message}")
            })
    }

    fun getCollection() {
        launch({
            val collection = ApiService.instance.getAppCollection()
            collectionData.postValue(collection.data)
        }, {
            errorData.postValue(it.message)
            logMessage("home getCollection ${it.message}")
        })
    }

    fun getMultTable() {
        launch({
            val multTable = ApiService.instance.getCategoriesByLevel()
            multTableData.postValue(multTable.data)
        }, {
            errorData.postValue(it.message)
            logMessage("home getMultTable ${it.message}")
        })
    }

    fun getUnread() {
        launch({
            val response = ApiService.instance.getUnreadNotificationCount()
            // The data is turned into text and parsed again as JSON. optInt gives 0 when count is
            // missing or is not a number. Text that is not JSON throws, and that failure is only
            // logged.
            val c = JSONObject(response.data.toString()).optInt("count")
            unreadCount.postValue(c)
        }, {
            logMessage("Home getUnread() error ${it.message}")
        })
    }

    fun updateUserInfo() {
        launch({
            // When no OAID is loaded, the literal "??" is sent instead.
            val response = ApiService.instance.getUserInfo(DeviceIdUtil.loadOaid() ?: "??")
            // Null data leaves the success block early, so User is not changed and nothing is
            // posted.
            val user = response.data ?: return@launch
            // User is updated before posting, so observers that read User see the new values.
            User.setUser(user)
            // A user without an organisation stores no org id.
            User.setOrgId(user.org?.id)
            userInfoData.postValue(user)
        }, {
            logMessage("Home updateUserInfo() error ${it.message}")
        })
    }

}

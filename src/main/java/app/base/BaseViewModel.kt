/*
 * Base ViewModel that gives subclasses shared error and user LiveData; `fetchUserInfo` loads the
 * user through the shared `launch` helper, posting the user or the failure message.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ApiService
import app.util.DeviceIdUtil
import app.util.logMessage
import com.ky.shanbei.model.User

open class BaseViewModel : ViewModel() {
    val errorMessage = MutableLiveData<Any>()
    val userData = MutableLiveData<User?>()

    fun fetchUserInfo() {
        launch({
            val oaid = DeviceIdUtil.loadOaid() ?: ""
            val baseResponse = ApiService.instance.getUserInfo(oaid)
            val value = baseResponse.data
            // A response with null data leaves `userData` unchanged rather than posting null.
            if (value != null) {
                userData.postValue(value)
            }
        }, onError = {
            errorMessage.postValue(it.message)
            logMessage("Speeder fetchUserInfo err:" + it.message)
        })
    }
}

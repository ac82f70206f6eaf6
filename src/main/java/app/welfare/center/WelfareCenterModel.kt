/*
 * Holds the welfare screen's server data as LiveData fields, each filled by its own load method.
 * Every method runs its request inside launch, calls ApiService and puts the response's data field
 * into the matching LiveData with postValue. postValue lets the work run off the main thread, and
 * observers receive the value later on the main thread. If a request throws, the second block only
 * logs the message and that field keeps its previous value. updateUserInfo also stores the user
 * globally before posting it.
 */
package app.welfare.center

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.launch
import app.network.ApiService
import app.util.DeviceIdUtil
import app.util.logMessage
import com.ky.shanbei.model.AdReward
import com.ky.shanbei.model.AdsItem
import com.ky.shanbei.model.Invite
import com.ky.shanbei.model.ShareInfo
import com.ky.shanbei.model.SignInList
import com.ky.shanbei.model.User

class WelfareCenterModel : BaseViewModel() {

    val adsList = MutableLiveData<List<AdsItem>>()

    val adReward = MutableLiveData<AdReward>()

    val user = MutableLiveData<User>()

    val signInList = MutableLiveData<SignInList>()

    val shareInfo = MutableLiveData<ShareInfo>()

    val invite = MutableLiveData<Invite>()

    fun loadAds() {
        launch({
            val ads = ApiService.instance.getAds()
            adsList.postValue(ads.data)
        }, {
            logMessage("getAdsList ${it.message}")
        })
    }

    fun loadInvite() {
        launch({
            val inviteLinkModel = ApiService.instance.getInviteInfo()
            invite.postValue(inviteLinkModel.data)
        }, {
            logMessage("getInvite() error ${it.message}")
        })
    }


    fun loadSeeAdNum() {
        launch({
            val model = ApiService.instance.getTodayWatchCount()
            adReward.postValue(model.data)
        }, {
            logMessage("getSeeAdNum ${it.message}")
        })
    }

    fun loadShareInfo() {
        launch({
            val shareInfoModel = ApiService.instance.getShareInfo()
            shareInfo.postValue(shareInfoModel.data)
        }, {
            logMessage("shareInfo() error ${it.message}")
        })
    }

    fun loadSignInData() {
        launch({
            val result = ApiService.instance.getSignInList()
            signInList.postValue(result.data)
        }, {
            logMessage("sign data :${it.message}")
        })
    }

    fun updateUserInfo() {
        launch({
            // "??" is sent when no device id is available
            val result = ApiService.instance.getUserInfo(DeviceIdUtil.loadOaid() ?: "??")
            // Unlike the other loaders, a null payload ends the call here, so the stored user, the
            // org id and the user LiveData all stay unchanged.
            val userInfo = result.data ?: return@launch
            // The global user is stored before the post, so anything that reacts to the post
            // already finds the new user stored.
            User.setUser(userInfo)
            // A user with no organisation stores no org id.
            User.setOrgId(userInfo.org?.id)
            user.postValue(userInfo)
        }, {
            logMessage("Home updateUserInfo() error ${it.message}")
        })
    }
}

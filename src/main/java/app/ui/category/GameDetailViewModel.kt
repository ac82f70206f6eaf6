/*
 * Loads a game collection's detail and submits appointment requests through ApiService inside
 * launch, publishing results through LiveData; both requests report a failure by posting the
 * exception message to the shared requestError.
 */
package app.ui.category

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.launch
import app.network.ApiService
import app.util.logMessage
import com.ky.shanbei.model.CollectionDetail

class GameDetailViewModel : BaseViewModel() {

    val collectionDetail = MutableLiveData<CollectionDetail>()

    val requestError = MutableLiveData<String>()

    /**
     * Holds 0 after a successful appointment request and -1 after a failed one.
     */
    val appointStatus=MutableLiveData<Int>()

    /**
     * 游戏合集信息
     */
    fun loadCollectionDetail(id: Int) {
        launch(
            {
                val model = ApiService.instance.getCollectionDetail(id)
                collectionDetail.postValue(model.data)
            },
            {
                logMessage("collection detail:${it.message}")
                requestError.postValue(it.message)
            }
        )
    }

    /**
     * 提交APP申请预约
     */
    fun postAppoint(id:Int){
        launch({
            val model=ApiService.instance.appointApp(id)
            // Posted whenever appointApp returns without throwing.
            appointStatus.postValue(0)
        },{
            appointStatus.postValue(-1)
            requestError.postValue(it.message)
        })
    }
}

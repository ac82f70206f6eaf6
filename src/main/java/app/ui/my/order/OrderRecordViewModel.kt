package app.ui.my.order

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.launch
import app.network.ApiService
import app.util.logMessage
import com.ky.shanbei.model.RechargeRecord

class OrderRecordViewModel : BaseViewModel() {


    val refreshRecords = MutableLiveData<List<RechargeRecord>>()
    val loadMoreRecords = MutableLiveData<List<RechargeRecord>>()

    private var page: Int = 1
    private var pageSize: Int = 10


    /**
     * 获取更多充值记录
     */
    fun loadMoreRecharge() {
        // The page is raised once the request has returned, so after refreshRecharge sets it to 1
        // each call here asks for the following page, and a failed page is asked again. A response
        // with no data posts null to loadMoreRecords.
        launch(block = {
            val response = ApiService.instance.getRechargeRecord(page + 1, pageSize)
            page += 1
            loadMoreRecords.postValue(response.data?.items)
        }, onError = {
            logMessage("OrderRecord loadMoreRecharge() error:${it.message}")
            errorMessage.postValue(it.message)
        })
    }


    /**
     * 刷新充值记录列表
     */
    fun refreshRecharge() {
        // Resets paging so a later loadMoreRecharge asks for page 2.
        launch(block = {
            page = 1
            val response = ApiService.instance.getRechargeRecord(page, pageSize)
            refreshRecords.postValue(response.data?.items)
        }, onError = {
            logMessage("OrderRecord refreshRecharge() error:${it.message}")
            errorMessage.postValue(it.message)
        })
    }

}

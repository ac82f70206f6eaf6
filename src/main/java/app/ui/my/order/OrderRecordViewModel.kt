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

    val errorMessage = MutableLiveData<Any>()

    private var page: Int = 1
    private var pageSize: Int = 10


    /**
     * 获取更多充值记录
     */
    fun loadMoreRecharge() {
        // The page is raised before the request, so after refreshRecharge sets it to 1 each call
        // here asks for the following page. A response with no data posts null to loadMoreRecords.
        launch(tryBlock = {
            page += 1
            val response = ApiService.getService().getRechargeRecords(page, pageSize)
            loadMoreRecords.postValue(response.data?.items)
        }, catchBlock = {
            logMessage("OrderRecord loadMoreRecharge() error:${it.message}")
            errorMessage.postValue(it.message)
        })
    }


    /**
     * 刷新充值记录列表
     */
    fun refreshRecharge() {
        // Resets paging so a later loadMoreRecharge asks for page 2.
        launch(tryBlock = {
            page = 1
            val response = ApiService.getService().getRechargeRecords(page, pageSize)
            refreshRecords.postValue(response.data?.items)
        }, catchBlock = {
            logMessage("OrderRecord refreshRecharge() error:${it.message}")
            errorMessage.postValue(it.message)
        })
    }

}

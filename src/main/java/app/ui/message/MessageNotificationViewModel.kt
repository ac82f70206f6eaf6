package app.ui.message

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.launch
import app.network.ApiService
import app.util.logMessage
import com.ky.shanbei.model.MessageX

class MessageNotificationViewModel: BaseViewModel() {
    val messages = MutableLiveData<List<MessageX>?>()
    val moreMessages = MutableLiveData<List<MessageX>?>()
    val markAllReadResult = MutableLiveData<Any?>()

    val loadError = MutableLiveData<Any?>()
    /**
     * Last page loaded. refreshMessages resets it to 1, and each loadMoreMessages fetches the next
     * page and advances it by one once that page has arrived, so a failed page is asked again.
     */
    private var page = 1
    private var pageSize = 10
    fun loadMoreMessages() {
        launch({
            val moreMsg = ApiService.instance.getMessages(page + 1,pageSize)
            page += 1
            // Posts null when the response has no data or items, so observers must handle null as
            // well as a list.
            moreMessages.postValue(moreMsg.data?.items)
        }, {
            logMessage( "MessageNotification loadMoreMessages() error:${it.message}")
            loadError.postValue(it.message)
        })
    }

    fun markAllRead() {
        launch({
            val result = ApiService.instance.markMessagesAsRead()
            markAllReadResult.postValue(result.data)
        }, {
            // Unlike the loading calls, failures here are only logged and never reach
            // loadError.
            logMessage( "MessageNotification markAllRead() error:${it.message}")

        })
    }

    fun readMessage(id: String) {
        launch({
            ApiService.instance.getMessageById(id)
        }, {
            logMessage( "MessageNotification readMessage() error:${it.message}")
        })
    }

    fun refreshMessages() {
        launch({
            page = 1
            val response = ApiService.instance.getMessages(page,pageSize)
            messages.postValue(response.data?.items)
        }, {
            logMessage( "MessageNotification refreshMessages() error:${it.message}")
            loadError.postValue(it.message)
        })
    }
}

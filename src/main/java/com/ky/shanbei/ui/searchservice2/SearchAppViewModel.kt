/*
 * Loads today's hot apps from ApiService and posts only their names to hotApps, for the search
 * screen to observe.
 */
package com.ky.shanbei.ui.searchservice2

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.launch
import app.network.ApiService
import com.ky.shanbei.model.AppBean

class SearchAppViewModel : BaseViewModel() {
    val hotApps = MutableLiveData<List<String>>()
    val appsLiveData = MutableLiveData<MutableList<AppBean>>()
    val searchAppLiveData = MutableLiveData<MutableList<AppBean>>()

    fun loadHotApps() {
        launch({
            val result = ApiService.instance.getTodayHotApps()
            // A null data field gives null names, which are posted as they are, and an empty list
            // gives an empty list.
            val names = result.data?.map { bean -> bean.name }?.toList()
            hotApps.postValue(names)
        })
    }
}

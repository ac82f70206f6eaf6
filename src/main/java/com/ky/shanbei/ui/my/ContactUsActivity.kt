/*
 * Fetches the customer-service image from the API server's /static/img/kefu.jpeg path when the
 * screen opens, and shows it in iv_wx_code.
 */
package com.ky.shanbei.ui.my

import android.graphics.BitmapFactory
import android.os.Bundle
import app.base.launch
import app.network.ApiService
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import kotlinx.android.synthetic.main.activity_contact_us.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call

class ContactUsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_us
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        launch({
            try {
                val call: Call<ResponseBody> =
                    ApiService.instance.fetchUrl(ApiService.baseUrl.trimEnd('/') + "/static/img/kefu.jpeg")
                val response = call.execute()
                if (response.isSuccessful) {
                    val bodyObject = response.body()
                    val bitmap = BitmapFactory.decodeStream(bodyObject?.byteStream())
                    // The decoded bitmap is set on the main thread, because views may only be
                    // touched there.
                    withContext(Dispatchers.Main) {
                        iv_wx_code.setImageBitmap(bitmap)
                    }
                }
            } catch (e: Exception) {
                // 加载失败时不做处理
            }
        })
    }
}

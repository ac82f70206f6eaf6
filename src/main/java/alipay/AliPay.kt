/*
 * Runs an Alipay payment through the SDK's PayTask inside a launched block and reports the outcome
 * on the main dispatcher. The returned map becomes an AliPayResult, and its resultStatus picks the
 * callback.
 */
package alipay

import android.app.Activity
import android.util.Log
import app.base.launch
import app.pay.PayApi
import app.pay.PayCallback
import app.pay.PayInfo
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AliPay : PayApi {

    /**
     * Overwritten on every pay call, so a later call takes over the callback of an earlier one
     * still running.
     */
    private lateinit var payCallback: PayCallback

    override fun <T> pay(activity: Activity, info: T, callBack: PayCallback) where T : PayInfo {
        payCallback = callBack
        launch({
            val payInfo = info as AliPayInfo
            val result = PayTask(activity).payV2(payInfo.info, true) as HashMap<String, String>
            val resp = AliPayResult(result)
            Log.i("agotoz alipay", resp.toString())
            withContext(Dispatchers.Main) {
                // Only "9000" goes to onSuccess and "6001" to onCancel; any other status goes to
                // onError.
                when (resp.resultStatus) {
                    "9000" -> {
                        payCallback.onSuccess(resp)
                    }
                    "6001" -> {
                        payCallback.onCancel(resp)
                    }
                    else -> {
                        payCallback.onError(resp)
                    }
                }
            }
        })

    }
}

/*
 * Starts a PayPal checkout for a known order id and, at the same time, polls the server for that
 * order's recharge status. The checkout's cancel and error handlers report straight to the caller.
 * Success, failure and expiry come only from polling. Both paths share orderId, the callback and
 * one timer task, and every reported outcome cancels that task so polling stops.
 */
package app.pay.paypal

import android.app.Activity
import app.base.launch
import app.network.ApiService
import app.pay.PayApi
import app.pay.PayCallback
import app.pay.PayInfo
import app.util.logMessage
import com.paypal.checkout.PayPalCheckout
import com.paypal.checkout.cancel.OnCancel
import com.paypal.checkout.config.Environment
import com.paypal.checkout.config.SettingsConfig
import com.paypal.checkout.createorder.CreateOrder
import com.paypal.checkout.createorder.CurrencyCode
import com.paypal.checkout.createorder.UserAction
import com.paypal.checkout.error.OnError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

class PayPalPay: PayApi {

    /**
     * Read from the timer thread; the checkout's cancel and error handlers use the pay parameter
     * instead, which is the same object within one call.
     */
    private var callBack: PayCallback? = null

    init {
        val environment = Environment.LIVE
        val userAction = UserAction.PAY_NOW
        val currencyCode = CurrencyCode.USD
        SettingsConfig(loggingEnabled = false)
    }

    /**
     * Polling looks the recharge up by this order id, and each pay call overwrites it.
     */
    private var orderId: String = ""

    /**
     * One timer thread is created on first use and reused by every later pay call; only its task
     * is replaced.
     */
    private val timer: Timer by lazy { Timer() }
    private var timerTask: TimerTask? = null


    override fun <T: PayInfo> pay(activity: Activity, info: T, callBack: PayCallback) {
        val payInfo = info as PayPalInfo
        this.callBack = callBack
        orderId = payInfo.orderId
        PayPalCheckout.start(
            createOrder = CreateOrder { action ->
                action.set(payInfo.orderId)
            },
            onApprove = null,
            onShippingChange = null,
            onCancel = OnCancel {
                // Stops polling so no later success or error follows a cancel.
                timerTask?.cancel()
                val result = PayPalResult().apply {
                    msg = "cancel"
                    code = -1
                }
                callBack.onCancel(result)
            },
            onError = OnError {
                timerTask?.cancel()
                val result = PayPalResult().apply {
                    msg = it.reason
                    code = -1
                }
                callBack.onError(result)
            }
        )
        // Polling begins at once, without waiting for approval in the checkout.
        startPolling()
    }



    // Checks the order status every two seconds until it is settled.
    private fun startPolling() {
        // A cancelled TimerTask cannot be scheduled again, so the old one is stopped and a new one
        // is built, leaving at most one active task on the timer.
        timerTask?.cancel()
        timerTask = object : TimerTask() {
            override fun run() {
                launch( block = {
                    val baseModel = ApiService.instance.getRechargeOrder(orderId.toLong())
                    if (baseModel.data?.pay_type == 6) {
                        when(baseModel.data?.pay_status) {
                            // Status 1 leaves the task running, so the next tick queries again.
                            1 -> {

                            }
                            2 -> {
                                logMessage("支付成功")
                                timerTask?.cancel()
                                // run() executes on the timer thread, so the callback is posted to
                                // the main dispatcher.
                                GlobalScope.launch(Dispatchers.Main) {
                                    callBack?.run {
                                        val result = PayPalResult().apply {
                                            code = 0
                                            msg = "支付成功"
                                        }
                                        onSuccess(result)
                                    }
                                }
                            }
                            3 -> {
                                timerTask?.cancel()
                                GlobalScope.launch(Dispatchers.Main) {
                                    callBack?.run {
                                        val result = PayPalResult().apply {
                                            code = -1
                                            msg = "支付失败"
                                        }
                                        onError(result)
                                    }
                                }
                            }
                            4 -> {
                                timerTask?.cancel()
                                GlobalScope.launch(Dispatchers.Main) {
                                    callBack?.run {
                                        val result = PayPalResult().apply {
                                            code = -1
                                            msg = "支付过期"
                                        }
                                        onError(result)
                                    }
                                }
                            }
                            else -> {
                                // An unrecognised status stops polling silently, and the caller
                                // gets no callback.
                                timerTask?.cancel()
                            }
                        }
                    }
                    else {
                        timerTask?.cancel()
                    }

                }, onError = {
                    logMessage("paypal search order:" + it.message)
                    timerTask?.cancel()
                })
            }
        }
        // The first query runs 2000 ms after start, then every 2000 ms, at 2 s, 4 s, 6 s and so
        // on, until a branch cancels the task.
        timer.schedule(timerTask, 2000, 2000)
    }

}

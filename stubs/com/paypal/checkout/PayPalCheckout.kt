// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.PayPalCheckout); the served
// artifact is not on this build. No payment sheet exists here: start takes the app's order id and
// answers, on the main thread, as a payment the buyer cancelled, so nothing is paid. A test may
// set `outcome` to have it answer with an error or an approval instead.
package com.paypal.checkout

import android.os.Handler
import android.os.Looper
import com.paypal.checkout.approve.Approval
import com.paypal.checkout.approve.OnApprove
import com.paypal.checkout.cancel.OnCancel
import com.paypal.checkout.createorder.CreateOrder
import com.paypal.checkout.createorder.CreateOrderActions
import com.paypal.checkout.error.ErrorInfo
import com.paypal.checkout.error.OnError
import com.paypal.checkout.shipping.OnShippingChange

object PayPalCheckout {

    enum class Outcome { CANCEL, ERROR, APPROVE }

    /**
     * How the next checkouts end; CANCEL unless a test sets it.
     */
    @JvmStatic
    var outcome = Outcome.CANCEL

    @JvmStatic
    fun start(
        createOrder: CreateOrder,
        onApprove: OnApprove?,
        onShippingChange: OnShippingChange?,
        onCancel: OnCancel?,
        onError: OnError?
    ) {
        val actions = CreateOrderActions()
        createOrder.create(actions)
        val orderId = actions.orderId
        val result = outcome
        Handler(Looper.getMainLooper()).post {
            when {
                orderId.isNullOrEmpty() -> onError?.onError(ErrorInfo("no order id was set", orderId))
                result == Outcome.APPROVE -> onApprove?.onApprove(Approval(orderId))
                result == Outcome.ERROR -> onError?.onError(ErrorInfo("payment failed", orderId))
                else -> onCancel?.onCancel()
            }
        }
    }
}

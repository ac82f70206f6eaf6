// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.error.OnError).
package com.paypal.checkout.error

fun interface OnError {
    fun onError(errorInfo: ErrorInfo)
}

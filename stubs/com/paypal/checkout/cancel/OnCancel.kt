// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.cancel.OnCancel).
package com.paypal.checkout.cancel

fun interface OnCancel {
    fun onCancel()
}

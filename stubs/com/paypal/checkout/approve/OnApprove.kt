// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.approve.OnApprove).
package com.paypal.checkout.approve

fun interface OnApprove {
    fun onApprove(approval: Approval)
}

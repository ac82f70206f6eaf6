// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.createorder.CreateOrderActions).
package com.paypal.checkout.createorder

class CreateOrderActions {
    var orderId: String? = null
        private set

    fun set(orderId: String) {
        this.orderId = orderId
    }
}

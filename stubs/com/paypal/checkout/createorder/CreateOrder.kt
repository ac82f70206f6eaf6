// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.createorder.CreateOrder): the
// app's step that names the order to pay.
package com.paypal.checkout.createorder

fun interface CreateOrder {
    fun create(createOrderActions: CreateOrderActions)
}

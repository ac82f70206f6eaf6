// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.createorder.UserAction).
package com.paypal.checkout.createorder

enum class UserAction { PAY_NOW }

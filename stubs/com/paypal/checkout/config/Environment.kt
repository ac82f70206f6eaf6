// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.config.Environment).
package com.paypal.checkout.config

enum class Environment { LIVE }

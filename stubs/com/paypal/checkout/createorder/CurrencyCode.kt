// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.createorder.CurrencyCode).
package com.paypal.checkout.createorder

enum class CurrencyCode { USD }

// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.error.ErrorInfo): why a
// checkout failed.
package com.paypal.checkout.error

class ErrorInfo(val reason: String, val orderId: String?)

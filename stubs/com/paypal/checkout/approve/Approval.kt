// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.approve.Approval): the order the
// buyer approved.
package com.paypal.checkout.approve

class Approval(val orderId: String)

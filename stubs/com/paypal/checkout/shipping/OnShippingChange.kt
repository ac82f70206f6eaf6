// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.shipping.OnShippingChange);
// this stand-in has no shipping step, so it never calls one.
package com.paypal.checkout.shipping

interface OnShippingChange

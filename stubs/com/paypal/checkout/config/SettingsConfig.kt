// Stand-in for the PayPal Native Checkout SDK (com.paypal.checkout.config.SettingsConfig).
package com.paypal.checkout.config

class SettingsConfig(val loggingEnabled: Boolean = false)

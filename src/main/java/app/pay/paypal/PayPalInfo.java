/*
 * Holds an order id and an amount for a payment, starting as an empty string and 0; toString shows
 * only the order id.
 */
package app.pay.paypal;

import app.pay.PayInfo;
import kotlin.jvm.internal.Intrinsics;

public final class PayPalInfo implements PayInfo {
    public String orderId = "";
    public Number amount = 0;

    public final String getOrderId() {
        return orderId;
    }

    public final Number getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return Intrinsics.stringPlus("paypal info : orderId:",orderId);
    }
}

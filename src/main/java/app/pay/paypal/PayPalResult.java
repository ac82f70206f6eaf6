/*
 * Carries a result code and message, starting at -1 and an empty string until set; setMsg rejects
 * null, and toString prints both.
 */
package app.pay.paypal;

import app.pay.PayResult;
import kotlin.jvm.internal.Intrinsics;

public final class PayPalResult implements PayResult {

    public int code = -1;

    public String msg = "";

    public final void setCode(final int code) {
        this.code = code;
    }

    public final void setMsg(final String msg) {
        Intrinsics.checkNotNullParameter(msg,"<set-?>");
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PayPalPayResult:code:" + code + ",msg:" + msg;
    }
}

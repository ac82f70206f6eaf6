/*
 * Carries one payment info string, empty until setInfo replaces it; setInfo rejects null through
 * the Kotlin null check.
 */
package alipay;

import app.pay.PayInfo;
import kotlin.jvm.internal.Intrinsics;

public final class AliPayInfo implements PayInfo {
    public String info = "";

    public final String getInfo() {
        return info;
    }

    public final void setInfo(final String info) {
        Intrinsics.checkNotNullParameter(info, "info");
        this.info = info;
    }
}

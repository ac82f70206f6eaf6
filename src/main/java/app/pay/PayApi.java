package app.pay;

import android.app.Activity;

/**
 * A payment channel (Alipay, WeChat, PayPal): pays the order described by info and reports the
 * outcome through callback.
 */
public interface PayApi {
    <T extends PayInfo> void pay(Activity activity, T info, PayCallback callback);
}

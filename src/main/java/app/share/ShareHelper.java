/*
 * Holds payment clients in static fields that are created when the class loads, and exposes them
 * through the nested Companion. Companion.pay forwards a payment request to whichever PayApi the
 * caller passes in.
 */
package app.share;

import android.app.Activity;

import com.ky.shanbei.MyApplication;

import alipay.AliPay;
import app.pay.PayApi;
import app.pay.PayCallback;
import app.pay.PayInfo;
import app.pay.paypal.PayPalPay;
import wxpay.WxPayApi;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShareHelper {
    public static final ShareHelper.Companion Companion = new ShareHelper.Companion(null);

    public final static AliPay aliPay = new AliPay();

    /**
     * Obtained from WxPayApi.factory with the application object during class initialization, so
     * MyApplication must already be set up when ShareHelper is first touched.
     */
    public static final WxPayApi wxApi = WxPayApi.factory.getOrCreate(MyApplication.Companion.getApp(), "YOUR_WECHAT_APP_ID");

    static {
        // Constructed during the same static initialization; the instance is not kept in any
        // field.
        new PayPalPay();
    }


    public static final class Companion {
        public Companion() {

        }

        public final AliPay getAliPay() {
            return aliPay;
        }

        public final WxPayApi getWxApi() {
            return wxApi;
        }

        /**
         * Delegates to api.pay unchanged, so the payment API passed in alone decides how info is
         * handled and when callback fires.
         */
        public static <T extends PayInfo> void pay(Activity activity, PayApi api,
                T info, PayCallback callback) {
            api.pay(activity, info, callback);
        }


        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}

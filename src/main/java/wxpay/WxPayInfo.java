/*
 * Holds the fields pay reads to build a payment request, every one a String. All start empty
 * except packageValue, which starts as "Sign=WXPay"; the setters reject null, so values set
 * through them can be empty but not null.
 */
package wxpay;

import app.pay.PayInfo;
import kotlin.jvm.internal.Intrinsics;

public final class WxPayInfo implements PayInfo {

    /**
     * Passed unchanged into the request's sign by pay.
     */
    public String sign = "";

    public String timeStamp = "";

    public String partnerId = "";

    /**
     * Being non-empty by default, this field already passes pay's empty check without a setter
     * call.
     */
    public String packageValue = "Sign=WXPay";

    public String appId = "";

    public String nonceStr = "";

    public String prepayId = "";

    /**
     * No getter or setter is defined for key; toString is the only method here that reads it.
     */
    public String key = "";

    public final String getAppId() {
        return appId;
    }

    public final String getNonceStr() {
        return nonceStr;
    }

    public final String getPackageValue() {
        return packageValue;
    }

    public final String getPartnerId() {
        return partnerId;
    }

    public final String getPrepayId() {
        return prepayId;
    }

    public final String getSign() {
        return sign;
    }

    /**
     * pay requires this and the other six non-key fields to be non-empty before sending.
     */
    public final String getTimeStamp() {
        return timeStamp;
    }

    public final void setAppId(final String appId) {
        Intrinsics.checkNotNullParameter(appId,"<set-?>");
        this.appId = appId;
    }

    public final void setNonceStr(final String nonceStr) {
        Intrinsics.checkNotNullParameter(nonceStr,"<set-?>");
        this.nonceStr = nonceStr;
    }

    public final void setPackageValue(final String packageValue) {
        Intrinsics.checkNotNullParameter(packageValue,"<set-?>");
        this.packageValue = packageValue;
    }

    public final void setPartnerId(final String partnerId) {
        Intrinsics.checkNotNullParameter(partnerId,"<set-?>");
        this.partnerId = partnerId;
    }

    public final void setPrepayId(final String prepayId) {
        Intrinsics.checkNotNullParameter(prepayId,"<set-?>");
        this.prepayId = prepayId;
    }

    public final void setSign(final String sign) {
        Intrinsics.checkNotNullParameter(sign,"<set-?>");
        this.sign = sign;
    }

    public final void setTimeStamp(final String timeStamp) {
        Intrinsics.checkNotNullParameter(timeStamp,"<set-?>");
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Prints all eight fields, including key, with appid and partnerid spelled in lower case.
        return "WinXinPayInfo(sign='" + this.sign + "', timeStamp='" + this.timeStamp + "', partnerid='" + this.partnerId + "', packageValue='" + this.packageValue + "', appid='" + this.appId + "', nonceStr='" + this.nonceStr + "', prepayId='" + this.prepayId + "', key='" + this.key + "')";
    }
}

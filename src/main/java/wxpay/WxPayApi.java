/*
 * Sends app payments through an IWXAPI client and routes the reply to a caller's PayCallback. One
 * instance is shared through the static field and created lazily by Factory.getOrCreate. pay
 * stores the callback, checks the client and every WxPayInfo field, then builds and sends a
 * PayReq; onPayResult maps a reply's errCode to that stored callback. Only one callback is held,
 * so a second pay before the first reply replaces it.
 */
package wxpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.PayApi;
import app.pay.PayCallback;
import app.pay.PayInfo;
import app.util.ExtKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;

public final class WxPayApi implements PayApi {

    /**
     * volatile makes an instance written inside getOrCreate's lock visible to the unlocked first
     * check in other threads.
     */
    public static volatile WxPayApi instance = null;


    public PayCallback callback = null;

    public IWXAPI api;

    public static final void setInstance(final WxPayApi wxPayApi){
        WxPayApi.instance = wxPayApi;
    }
    public static final WxPayApi getInstance(){
        return instance;
    }

    public static final Factory factory = new WxPayApi.Factory(null);

    public WxPayApi(final Context context,final String wxAppId) {
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(wxAppId,"wxAppId");
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,null);
        Intrinsics.checkNotNullExpressionValue(iwxapi,"createWXAPI(context, null)");
        this.api = iwxapi;
        this.api.registerApp(wxAppId);
    }


    public static final class Factory{

        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final WxPayApi getOrCreate(final Context context,final String wxAppId){
            Intrinsics.checkNotNullParameter(context,"context");
            Intrinsics.checkNotNullParameter(wxAppId,"wxAppId");
            // Double-checked locking: the unlocked test skips the lock once an instance exists,
            // and the second test inside the lock stops two threads from both constructing one.
            if (WxPayApi.getInstance() == null){
                synchronized (WxPayApi.class) {
                    if (WxPayApi.getInstance() == null) {
                        WxPayApi.setInstance(new WxPayApi(context,wxAppId));
                    }
                }
            }
            // After the first call, context and wxAppId are ignored, so every later call returns
            // the instance built with the first values.
            return WxPayApi.getInstance();
        }

    }

    @Override
    public <T extends PayInfo> void pay(Activity activity, T info, PayCallback callBack) {
        try {
            Intrinsics.checkNotNullParameter(activity,"activity");Intrinsics.checkNotNullParameter(info,"info");Intrinsics.checkNotNullParameter(callBack,"callBack");
            this.callback = callBack;
            // A PayInfo of any other type throws ClassCastException here, which is rethrown as is.
            WxPayInfo payInfo = (WxPayInfo)info;
            // The callback is already stored, so onError(null) reaches this caller; neither early
            // exit sends a request.
            if (!this.isSupported()){
                this.callback.onError(null);
                return;
            }
            // TextUtils.isEmpty counts null and "" alike, so all seven fields must hold text;
            // packageValue starts non-empty in WxPayInfo, so only the other six need setting.
            if (TextUtils.isEmpty(payInfo.getAppId()) || TextUtils.isEmpty(payInfo.getNonceStr()) || TextUtils.isEmpty(payInfo.getTimeStamp()) || TextUtils.isEmpty(payInfo.getPackageValue()) || TextUtils.isEmpty(payInfo.getPartnerId()) || TextUtils.isEmpty(payInfo.getPrepayId()) || TextUtils.isEmpty(payInfo.getSign())){
                this.callback.onError(null);
                return;
            }

            Log.i("payapp weixin:",Intrinsics.stringPlus("payinfo=",info));

            PayReq req = new PayReq();
            req.appId = payInfo.getAppId();
            req.partnerId = payInfo.getPartnerId();
            req.nonceStr = payInfo.getNonceStr();
            req.packageValue = payInfo.getPackageValue();
            req.prepayId = payInfo.getPrepayId();
            req.timeStamp = payInfo.getTimeStamp();

            // Parameters are joined in the order appid, noncestr, package, partnerid, prepayid,
            // timestamp, then key, e.g. appid=a&noncestr=n&package=Sign=WXPay&...
            String sign_param = "appid="+payInfo.getAppId() + "&noncestr=" + payInfo.getNonceStr() + "&package=" + payInfo.getPackageValue() + "&partnerid=" + payInfo.getPartnerId() + "&prepayid=" + payInfo.getPrepayId() + "&timestamp=" + payInfo.getTimeStamp() + "&key=YOUR_WXPAY_API_KEY";
            String signstr = signMd5(sign_param);
            // The key part is left out of the log.
            ExtKt.logMessage(Intrinsics.stringPlus("sign_param:",sign_param.substring(0, sign_param.lastIndexOf("&key="))));
            ExtKt.logMessage(Intrinsics.stringPlus("signstr:",signstr));
            ExtKt.logMessage(Intrinsics.stringPlus("route sign",payInfo.getSign()));
            // The request carries the sign from payInfo; signstr computed above is only written to
            // the log beside it.
            req.sign = payInfo.getSign();

            // The boolean sendReq returns is ignored, so a rejected send reports nothing to the
            // callback.
            this.api.sendReq(req);
        } catch (Throwable throwable) {
            // The MessageDigest lookup in signMd5 throws checked exceptions that pay does not
            // declare; sneakyThrow rethrows them, and everything else, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the MD5 digest of data's UTF-8 bytes as 32 upper-case hex digits.
     */
    public final String signMd5(String data)throws Exception{
        Intrinsics.checkNotNullParameter(data,"data");
        MessageDigest md = MessageDigest.getInstance("MD5");
        Intrinsics.checkNotNullExpressionValue(md,"getInstance(\"MD5\")");
        Charset charset = Charset.forName("UTF-8");
        Intrinsics.checkNotNullExpressionValue(charset,"forName(charsetName)");
        byte[] digest = md.digest(data.getBytes(charset));
        Intrinsics.checkNotNullExpressionValue(digest,"md.digest(data.toByteArray(charset(\"UTF-8\")))");
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // OR-ing 256 forces three hex digits so the substring keeps a leading zero: byte 0x0A
            // gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
            String hexString = Integer.toHexString(b & 255 | 256);
            String substring = hexString.substring(1, 3);
            Intrinsics.checkNotNullExpressionValue(substring,"this as java.lang.String\u2026ing(startIndex, endIndex)");
            sb.append(substring);
        }
        String stringBuilder = sb.toString();
        Intrinsics.checkNotNullExpressionValue(stringBuilder,"sb.toString()");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale,"getDefault()");
        String upperCase = stringBuilder.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase,"this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public final boolean isSupported(){
        // Requires the WX app to be installed and its supported API level to reach
        // Build.PAY_SUPPORTED_SDK_INT.
        return this.api.isWXAppInstalled() == true && this.api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public final IWXAPI getApi(){
        return this.api;
    }

    /**
     * errCode 0 maps to onSuccess, -1 to onError and -2 to onCancel. Any other code reaches no
     * callback. Nothing is reported if pay has not stored a callback.
     */
    public final void onPayResult(BaseResp resp){
        Intrinsics.checkNotNullParameter(resp,"resp");
        // The reply's fields are copied as they are; a null errStr, openId or transaction replaces
        // the empty-string default.
        WxPayResult result = new WxPayResult();
        result.setErrCode(resp.errCode);
        result.setErrStr(resp.errStr);
        result.setOpenId(resp.openId);
        result.setTransaction(resp.transaction);

        Log.i("payapp","wx pay callback:'" + result + "'");
        switch (result.getErrCode()){
            case 0:
                if (this.callback != null){
                    this.callback.onSuccess(result);
                }
                break;
            case -1:
                if (this.callback != null){
                    this.callback.onError(result);
                }
                break;
            case -2:
                if (this.callback != null){
                    this.callback.onCancel(result);
                }
                break;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the unchecked cast does nothing at runtime and the throwable
        // leaves as its real type; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}

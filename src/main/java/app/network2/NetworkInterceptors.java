/*
 * Builds the OkHttp interceptors for the app's client: one adds identity, auth and device headers
 * to every request, and the other logs traffic through Log.w, with its level set to NONE.
 * getUserAgent supplies the User-Agent value, taken from the WebView default or the http.agent
 * system property and escaped to printable ASCII for use in a header.
 */
package app.network2;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.ky.shanbei.MyApplication;
import com.ky.shanbei.model.User;

import app.AppSettings;
import app.util.DeviceIdUtil;
import app.util.ExtKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Des: 拦截器
 */
public final class NetworkInterceptors {
    
    public static String TAG = "Interceptor";

    public static void log(String message){
        Log.w(TAG,"LogInterceptor---------: " + message);
    }


    // header   添加唯一标识
    public final Interceptor headerInterceptor(){
        // Runs on every call, so the token, version, channel and OAID are read again for each
        // request, and a login change applies to the next one.
        return chain -> {
            Request.Builder original = chain.request().newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("Authorization","Bearer " + User.Companion.getLoginToken())
                    .addHeader("os-type", "1")
                    .addHeader("org-id", "10")
                    .addHeader("version",  ExtKt.getAppVersionName(MyApplication.Companion.getContext()))
                    .addHeader("channel",  AppSettings.INSTANCE.getChannelName());
            String imei = DeviceIdUtil.INSTANCE.loadOaid();
            // A null OAID is sent as an empty imei header, since addHeader does not accept null
            // values.
            original.addHeader("imei", imei != null ? imei : "")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("app-type", "13");
            Request request = original.build();
            return chain.proceed(request);
        };
    }

    public final HttpLoggingInterceptor createLoggingInterceptor() {
        // Messages go through log() at warning level under the Interceptor tag; changing the level
        // below is the only switch for this output.
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor(NetworkInterceptors::log)
                        /**
                         * NONE            不打印
                         * BASIC           请求/响应行
                         * HEADERS         请求/响应行 + 头
                         * BODY            请求/响应行 + 头 + 体
                         */
                        .setLevel(HttpLoggingInterceptor.Level.NONE);//设置打印数据的级别
        return loggingInterceptor;

    }
    
    /**
     * 获取默认 User-Agent，并转义不可打印字符
     */
    public final String getUserAgent() {
        String userAgent = "";
        // getDefaultUserAgent exists from API 17; older devices, and any exception it throws, fall
        // back to the http.agent property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(MyApplication.Companion.getContext());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        int length = userAgent.length();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                String formatC = String.format("\\u%04x", (int) c);
                sb.append(formatC);
            }
        }
        return sb.toString();
    }
    
    public static final NetworkInterceptors INSTANCE = new NetworkInterceptors();
}

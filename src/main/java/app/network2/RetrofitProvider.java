/*
 * Assembles the app's Retrofit stack: an OkHttp client with 20-second timeouts, the header and
 * logging interceptors, and a disk cache, wrapped in Retrofit with the Gson converter factory.
 * Each createRetrofit call builds a fresh client and Cache object rather than reusing earlier
 * ones.
 */
package app.network2;

import android.content.Context;

import com.ky.shanbei.MyApplication;

import app.util.FileHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitProvider {
    
    public final Cache createCache(Context context) {
        String path = FileHelper.instance.getCacheDirPath(context);
        File directory = new File(path);
        File cacheDir = new File(directory, "CopyCache");
        // 20971520 bytes is 20 × 1024 × 1024, a 20 MiB limit, kept in a CopyCache subfolder of the
        // directory FileHelper returns.
        return new Cache(cacheDir, 20971520L);
    }

    /**
     * 创建okhttp client.
     */
    public final OkHttpClient createHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder =
                new OkHttpClient.Builder()
                        // 连接超时
                        .connectTimeout(20 * 1000L, TimeUnit.MILLISECONDS)
                        // 读取超时
                        .readTimeout(20 * 1000L, TimeUnit.MILLISECONDS)
                        // 写入超时
                        .writeTimeout(20 * 1000L, TimeUnit.MILLISECONDS)
                        //应用拦截器
                        .addInterceptor(NetworkInterceptors.INSTANCE.headerInterceptor())
                        .addInterceptor(NetworkInterceptors.INSTANCE.createLoggingInterceptor())
                        .cache(createCache(MyApplication.Companion.getContext()));


        return okHttpClientBuilder.build();
    }

    public final Retrofit createRetrofit(String baseUrl) {
        Retrofit retrofit = (new Retrofit.Builder())
                .baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.Companion.createDefault())
                .client(createHttpClient()).build();
        return retrofit;
    }

    public static final RetrofitProvider INSTANCE = new RetrofitProvider();
}

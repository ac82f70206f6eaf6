package app.network;

import app.network2.RetrofitProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the ApiService proxy when ApiService.Companion's instance asks for it. invoke creates a
 * Retrofit client for getBaseUrl and returns its implementation.
 */
public final class ServiceFactory extends Lambda<ApiService> implements Function0<ApiService> {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    public ServiceFactory() {
        // 0 is the arity of invoke, which takes no arguments.
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final ApiService invoke() {
        return RetrofitProvider.INSTANCE.createRetrofit(ApiService.Companion.getBaseUrl()).create(ApiService.class);
    }
}

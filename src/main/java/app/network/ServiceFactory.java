package app.network;

import app.network2.RetrofitProvider;

import j.z.d.m_2;

/**
 * Builds the ApiService proxy when ApiService.Companion's holder asks for it. invoke creates a
 * Retrofit client for getBaseUrl and returns its implementation.
 */
public final class ServiceFactory extends m_2<ApiService> implements j.z.c.a<ApiService> {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    public ServiceFactory() {
        // 0 is the arity of invoke, which takes no arguments.
        super(0);
    }

    @Override // j.z.c.a
    public final ApiService invoke() {
        return RetrofitProvider.INSTANCE.createRetrofit(ApiService.Companion.getBaseUrl()).create(ApiService.class);
    }
}

/*
 * Connects Gson to Retrofit: for each declared body type it asks the shared Gson for a TypeAdapter
 * and wraps it in a request or response converter. The nested Companion builds factories, either
 * around a Gson the caller supplies or around a new default one.
 */
package app.network2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory{
    
    public final Gson gson;
    
    public static final Companion Companion = new Companion();
    
    public GsonConverterFactory(Gson gson) {
        super();
        this.gson = gson;
    }
    
    /**
     * Never returns null, so Retrofit does not consult any converter factory registered after this
     * one for request bodies.
     */
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Java的泛型擦除，所以这里使用com.google.gson提供的解决方案
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<Object>(gson, adapter);
    }
    
    /**
     * The same holds for responses; the adapter is raw-typed here, and the cast back to the
     * declared type happens inside the response converter.
     */
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Java的泛型擦除，所以这里使用com.google.gson提供的解决方案
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<Object>(gson, adapter);
    }

    public static final class Companion {
        public Companion() {}

        public final GsonConverterFactory createDefault() {
            return createFactory(new Gson());
        }
        
        public final GsonConverterFactory createFactory(Gson gson) {
            return new GsonConverterFactory(gson);
        }
    }
}

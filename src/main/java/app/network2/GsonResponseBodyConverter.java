/*
 * Turns a Retrofit response body into the declared type, but first checks the code field of the
 * JSON envelope, so business errors surface as ApiException instead of a parsed value. The body is
 * read once into a String, inspected with org.json, then re-encoded and fed to the Gson adapter.
 */
package app.network2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import app.network.ApiException;

import kotlin.io.CloseableKt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * Des:
 * 获取服务端的原数据
 */
public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T>{
    
    public final Gson gson;
    public final TypeAdapter<T> typeAdapter;
    public final Charset charset;
    
    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        super();
        this.gson = gson;
        this.typeAdapter = typeAdapter;
        this.charset = Charset.forName("UTF-8");
    }

    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the later Gson parse works from this copy rather than
        // from the stream.
        String content = value.string();
        int code;
        String message;
        try {
            // Any body that is not a JSON object is reported as ApiException with code -1.
            // A missing or non-numeric code reads as 0, so the body is mapped as a success.
            code = new JSONObject(content).optInt("code");
            message = new JSONObject(content).optString("message");

        }catch (Exception e){
            throw new ApiException(-1,"解析错误");
        }

        // 非0且小于10000的code视为业务错误
        if (code != 0 && code<10000){
            value.close();
            throw new ApiException(code,message);
        }

        MediaType contentType = value.contentType();
        // Uses the Content-Type charset when one is declared, and UTF-8 otherwise; the same
        // charset encodes and decodes, so the text round-trips for any characters it can
        // represent.
        Charset charset = contentType == null ? null : contentType.charset(this.charset);
        if (charset == null) {
            charset = this.charset;
        }

	      // 获取服务端的原数据
        byte dataBytes[] = content.getBytes(charset);

        ByteArrayInputStream is = new ByteArrayInputStream(dataBytes);

        Reader inputStreamReader = new InputStreamReader(is, charset);
        JsonReader jsonReader = gson.newJsonReader(inputStreamReader);

        Object result;
        try {
          result = this.typeAdapter.read(jsonReader);
        } catch (Throwable e) {
          CloseableKt.closeFinally(value, e);
          throw e;
        }
        CloseableKt.closeFinally(value, (Throwable)null);
        return (T) result;

    }
}

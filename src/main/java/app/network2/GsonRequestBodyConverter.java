/*
 * Serializes a Retrofit request value into a JSON RequestBody by streaming the type adapter's
 * output through a UTF-8 writer into an in-memory Okio buffer, then tagging it as
 * application/json.
 */
package app.network2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    public final Gson gson;

    public final TypeAdapter<T> typeAdapter;

    public final MediaType mediaType;

    public final Charset charset;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        super();
        this.gson = gson;
        this.typeAdapter = typeAdapter;
        // The media type and the charset both name UTF-8, so the Content-Type header matches the
        // bytes that are written.
        this.mediaType = MediaType.Companion.get("application/json; charset=UTF-8");
        this.charset = Charset.forName("UTF-8");
    }

    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), this.charset);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        typeAdapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the
        // ByteString before this would miss characters still held in the writer.
        jsonWriter.close();
        return RequestBody.Companion.create(buffer.readByteString(), this.mediaType);
    }

}

/*
 * Checks a converter that reads the JSON envelope. Code 0 and codes from 10000 up pass the body to
 * the map adapter. Other numeric codes become an ApiException carrying that code and message, a
 * body that is not a JSON object gives code -1, and a missing or non-numeric code passes the body
 * through.
 */
package app.network2

import app.base.onError
import app.network.ApiException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class GsonResponseBodyConverterTest {
    private val gson = Gson()
    private val converter = GsonResponseBodyConverter(gson, gson.getAdapter(object : TypeToken<Map<String, Any>>() {}))

    private fun convert(json: String) = converter.convert(json.toResponseBody("application/json".toMediaType()))!!

    /**
     * The throw after fail gives the try block the type ApiException; fail itself already throws
     * an AssertionError, which the catch does not catch.
     */
    private fun failure(json: String): ApiException =
        try { convert(json); fail("no ApiException"); throw AssertionError() } catch (e: ApiException) { e }

    @Test
    fun codeZeroAndCodesFrom10000PassTheBodyOn() {
        assertEquals("a", convert("""{"code":0,"message":"","data":"a"}""")["data"])
        // Gson reads numbers into a Map<String, Any> as doubles, so the code comes back as
        // 10001.0.
        assertEquals(10001.0, convert("""{"code":10001,"data":1}""")["code"])
    }

    @Test
    fun businessCodeBecomesApiException() {
        val e = failure("""{"code":443,"message":"expired"}""")
        assertEquals(443, e.code)
        assertEquals("expired", e.message)
    }

    @Test
    fun bodyThatIsNoJsonObjectIsCodeMinusOne() {
        // A non-JSON body fails with the code -1, not a parsing exception.
        assertEquals(-1, failure("<html></html>").code)
    }

    @Test
    fun bodyWithoutANumericCodeIsMapped() {
        assertEquals("a", convert("""{"data":"a"}""")["data"])
        assertEquals("b", convert("""{"code":"ok","data":"b"}""")["data"])
    }

    /** A 401 or 500 whose body is the server's HTML error page, not JSON, is handled without a throw. */
    @Test
    fun errorPageOn401Or500IsHandled() {
        for (status in listOf(401, 500)) {
            onError(HttpException(Response.error<Any>(status, "<html><body>Error</body></html>".toResponseBody("text/html".toMediaType()))))
        }
    }
}

/*
 * Routes coroutine failures into one shared error handler. `launch` runs a block in `GlobalScope`
 * and catches every `Exception`. On the main thread it passes the exception to `onError` through
 * `logError`, then calls the caller's own callback. Cancellations skip this and reach only
 * `onCancel`. `onError` reacts by exception type and HTTP status: it shows messages read from
 * error bodies, forces a logout and a relaunch to login on status 443, and reports network,
 * timeout, parse and unknown failures through `BuglyUtil`. The shared `LoginActivity.isActive`
 * flag limits the 443 relaunch to the first failing call.
 */
package app.base

import app.network.ApiException
import app.util.BuglyUtil
import app.util.ProcessUtil
import app.util.showToast
import com.google.gson.JsonParseException
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogout
import com.ky.shanbei.ui.login.LoginActivity
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.HttpException

fun Exception.logError() {
    onError(this)
}

/**
 * Runs the given suspend function in [GlobalScope] and returns its result as a [Deferred].
 */
fun <T> async(block: suspend () -> T): Deferred<T> = GlobalScope.async { block() }

/**
 * The returned Job is the `Deferred` from `async`. Because every `Exception` is caught inside, the
 * Job completes normally even when `block` fails, so callers learn of failures only through the
 * callbacks. `onCancel` runs on the coroutine's own dispatcher, not on Main.
 */
fun launch(block: suspend () -> Unit,
           onError: (suspend (e: Exception) -> Unit)? = null,
           onCancel: (suspend (e: Exception) -> Unit)? = null): Job = async {
    try {
        block()
    } catch (e: Exception) {
        if (e !is CancellationException) {
            // Moving to `Dispatchers.Main` makes `showToast` and the activity relaunch in
            // `onError` run on the main thread, before the caller's `onError` callback.
            GlobalScope.launch(Dispatchers.Main) {
                e.logError()
                onError?.invoke(e)
            }
        } else {
            onCancel?.invoke(e)
        }
    }
}

fun onError(e: Exception) {
    when (e) {
        is ApiException -> {
            // 443: drop the stored user and send the user back to the login screen
            if (e.code == 443) {
                // Clearing runs in its own coroutine and is not awaited, so the relaunch below can
                // start before the stored user is removed.
                GlobalScope.launch {
                    User.clearLoginUser()
                }
                val activityHolder = ActivityHolder.getInstance()
                val currActivity = activityHolder?.currentActivity
                // This check-then-set lets only the first 443 post the logout event and relaunch;
                // later ones do nothing while the flag stays true.
                if (!LoginActivity.isActive) {
                    LoginActivity.isActive = true
                    EventBus.getDefault().post(UserEventLogout())
                    ProcessUtil.relaunchActivity(currActivity!!, LoginActivity())
                }
            } else {
                // Read through Exception: ApiException also exposes its message field to Kotlin.
                showToast((e as Exception).message ?: "")
            }
        }
        is HttpException -> {
            val response = e.response()
            val errorBodyBytes = response?.errorBody()?.bytes()
            val errorBodyString = errorBodyBytes?.let { String(it) }
            // A body that is no JSON object, such as an HTML error page, reads as an empty one.
            val errorBody = try { JSONObject(errorBodyString) } catch (ex: Exception) { JSONObject() }

            // Only 401, 422, 443 and 500 get a reaction here; any other status is dropped with no
            // toast and no report.
            val code = e.code()
            if (code == 401) {
                // `optString` yields an empty string when "message" is absent, so the toast is
                // then empty.
                val optString = errorBody.optString("message")
                showToast(optString)
            } else if (code == 422) {
                // Show the first validation message of the first field
                val jsonObject = errorBody
                // For example, `{"data":{"fields":{"email":["taken"]}}}` shows "taken".
                val data = jsonObject.optJSONObject("data")
                val fields = data?.optJSONObject("fields")
                val keys = fields?.keys()
                if (keys != null && keys.hasNext()) {
                    val array = fields?.optJSONArray(keys.next())
                    showToast(array!!.get(0).toString())
                }
            } else if (code == 443) {
                GlobalScope.launch {
                    User.clearLoginUser()
                }
                val activityHolder = ActivityHolder.getInstance()
                val currentActivity = activityHolder?.currentActivity
                if (!LoginActivity.isActive) {
                    LoginActivity.isActive = true
                    EventBus.getDefault().post(UserEventLogout())
                    ProcessUtil.relaunchActivity(currentActivity!!, LoginActivity())
                }
            } else if (code == 500) {
                val optString = errorBody.optString("message")
                showToast(optString)
            }
        }
        is ConnectException, is UnknownHostException -> {
            // Connection and unknown-host failures are the only case that both shows a toast and
            // reports the exception.
            showToast("网络连接失败")
            BuglyUtil.postCatchedException(e)
        }
        is SocketTimeoutException -> {
            // Timeouts are reported only, with nothing shown to the user.
            BuglyUtil.postCatchedException(e)
        }
        is JsonParseException -> {
            BuglyUtil.postCatchedException(e)
        }
        else -> {
            BuglyUtil.postCatchedException(e)
        }
    }
}

package com.ky.shanbei.model

/**
 * Envelope of every server reply: code 0 is success, message explains any other code and data
 * holds the payload.
 */
class BaseModel<T> {
    var code: Int = 0
    var data: T? = null
    var message: String? = null
}

package com.ky.shanbei.model

/**
 * EventBus event posted once a login has stored the token.
 */
class UserEventLogin

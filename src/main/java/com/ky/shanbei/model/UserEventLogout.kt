package com.ky.shanbei.model

/**
 * EventBus event posted once the login data has been cleared.
 */
class UserEventLogout

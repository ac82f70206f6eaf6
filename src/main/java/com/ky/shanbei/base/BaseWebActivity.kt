package com.ky.shanbei.base

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.jsbridge.AndroidInterface

/**
 * Base of the H5 screens (CommonH5Activity, CameraH5Activity, LotteryActivity).
 */
abstract class BaseWebActivity : BaseActivity() {

    /**
     * Sets webView up for the app's H5 pages: JavaScript and DOM storage on, links open in the
     * same WebView, and the page reaches the app through the AndroidInterface bridge, exposed as
     * "android" (window.android.callApi(requestId, action, params) and the lottery calls).
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(AndroidInterface(this, webView), "android")
    }
}

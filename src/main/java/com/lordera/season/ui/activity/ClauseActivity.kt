/*
 * Shows a clause page inside a WebView. initView gives the toolbar a white background and a
 * visible back button that closes the screen, then sets up the WebView's settings for JavaScript,
 * DOM storage, zoom, caching and media. start loads the page from the configured host. The
 * settings only affect loads made after they are set.
 */
package com.lordera.season.ui.activity

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.constant.ApiConfig
import com.lordera.season.top.click
import com.lordera.season.utils.APKVersionCodeUtils

class ClauseActivity : BaseActivity() {

    override   fun layoutId(): Int {
        return R.layout.activity_clause
    }
    override   fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        // finish() closes this activity, so the user returns to the screen below it on the back
        // stack.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }


        // Every call below changes this single WebSettings object of the webview.
        val webSettings: WebSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true                                // 把图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true                          // 缩放至屏幕的大小
        webSettings.setSupportZoom(true)                                  // 支持缩放，默认为true。是下面那个的前提。
        webSettings.builtInZoomControls = true                           // 设置内置的缩放控件。若为false，则该WebView不可缩放
        // Pinch zoom stays on through builtInZoomControls, but the on-screen zoom buttons are
        // hidden.
        webSettings.displayZoomControls = false
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even when it has expired, and the
        // network is used only when nothing is cached. A changed clause page may therefore keep
        // showing the older copy.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        webSettings.allowFileAccess = true;
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true;
        webSettings.setDefaultTextEncodingName("utf-8")    //设置网页编码格式

        // 设置JavaScript允许打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        // 开启JavaScript支持
        webSettings.javaScriptEnabled = true
        // 支持缩放
        webSettings.setSupportZoom(true)
        // 设置出现缩放工具
        webSettings.builtInZoomControls = true
        //自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // 自动加载图片
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        // This lets audio or video in the page start playing without a tap.
        webSettings.mediaPlaybackRequiresUserGesture = false

    }

    override   fun start() {
        APKVersionCodeUtils.getAppName(this@ClauseActivity)

        // The address is ApiConfig.HOST followed by a fixed path. The !! throws a
        // NullPointerException if the layout has no view with this id.
        findViewById<WebView>(R.id.webview)!!.loadUrl("${ApiConfig.HOST}/static/80/phuawei221110815.html")
    }

    /**
     * Nothing to prepare here, because all the content comes from the loaded page.
     */
    override   fun initData() {

    }
}

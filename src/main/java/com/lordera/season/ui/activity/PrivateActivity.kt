/*
 * Shows a web page in a WebView under a white toolbar whose back button closes the screen.
 * initView sets up the toolbar and the WebView settings (JavaScript, DOM storage, fit-to-screen
 * zoom, cache-first loading, file access), and start loads a page built from ApiConfig.HOST plus a
 * fixed static path into that same WebView.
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

class PrivateActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_private
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        // Back finishes the activity directly rather than stepping back through the WebView's page
        // history.
        this.findViewById<ImageButton>(R.id.toolbar_left_image_back).click { this.finish() }
        //WebView加载web资源
        val webSettings: WebSettings = findViewById<WebView>(R.id.webview).settings
        //支持js
        webSettings.javaScriptEnabled = true
        //支持DOM存储
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true //将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.setSupportZoom(true) //支持缩放，默认为true。是下面那个的前提。
        webSettings.builtInZoomControls = true //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.displayZoomControls = false //隐藏原生的缩放控件
        // With this mode a cached copy is served whenever one exists, even if it has expired, and
        // the network is used only when nothing is cached.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //优先使用缓存
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8" //设置编码格式

        webSettings.javaScriptCanOpenWindowsAutomatically = true //让JavaScript可以自动打开windows

        webSettings.javaScriptEnabled = true //设置JavaScript可用

        webSettings.setSupportZoom(true) //设置可以缩放
        webSettings.builtInZoomControls = true //设置内置的缩放控件
        webSettings.useWideViewPort = true //设置此属性，可任意比例缩放
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true //设置开启dom缓存
        webSettings.loadsImagesAutomatically = true //设置自动加载图片
        // Lets audio or video on the page start playing without the user tapping first.
        webSettings.mediaPlaybackRequiresUserGesture = false
    }

    override fun initData() {
    }

    override fun start() {
        APKVersionCodeUtils.getAppName(this)
        val  webView = findViewById<WebView>(R.id.webview)
        // The !! throws if the layout has no view with the webview id; the URL is the host
        // constant joined with a fixed static path.
        webView!!.loadUrl("${ApiConfig.HOST}/static/80/phuawei121110862.html")
    }
}

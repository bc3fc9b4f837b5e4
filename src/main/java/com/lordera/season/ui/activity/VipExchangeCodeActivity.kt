/*
 * Shows the exchange-code agreement as a web page. It uses the same clause layout and WebView
 * setup as VipAgreementActivity, and differs only in its title, its back icon and the page path.
 * initView styles the toolbar, makes the back button finish the activity, and enables scripts, DOM
 * storage, zoom and caching on the WebView. start then loads the page.
 */
package com.lordera.season.ui.activity

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.constant.ApiConfig
import com.lordera.season.top.click
import com.lordera.season.utils.APKVersionCodeUtils

class VipExchangeCodeActivity : BaseActivity() {
    override fun initView() {
        // If toolbar_title is missing from the layout, the !! fails with a NullPointerException.
        findViewById<TextView>(R.id.toolbar_title)!!.text="兑换码协议"

        // This uses black_back_2, while the membership agreement screen uses black_back.
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        //返回键
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility=View.VISIBLE

        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        // These settings have to be applied before start calls loadUrl, so that the page loads
        // with them.
        findViewById<WebView>(R.id.webview).settings.let {
            it.domStorageEnabled = true
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            it.setSupportZoom(true);
            it.builtInZoomControls=true
            it.displayZoomControls=false
            // Any cached copy is preferred over the network, whether or not it has expired.
            it.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            it.allowFileAccess=true
            it.javaScriptCanOpenWindowsAutomatically = true
            it.loadsImagesAutomatically = true
            it.defaultTextEncodingName = "utf-8"

            //支持通过JS打开新窗口
            it.javaScriptCanOpenWindowsAutomatically = true
            // JavaScript is turned on so the page's scripts run. Together with the
            // automatic-window setting, this lets those scripts open new windows.
            it.javaScriptEnabled = true
            it.setSupportZoom(true);
            it.builtInZoomControls=true
            it.useWideViewPort = true;
            it.loadWithOverviewMode = true;
            it. domStorageEnabled = true;
            it. loadsImagesAutomatically = true;
            it. mediaPlaybackRequiresUserGesture = false;
        }

    }

    override fun start() {
        APKVersionCodeUtils.getAppName(this)

        // The fixed static path is joined to ApiConfig.HOST as-is to build the full page address.
        findViewById<WebView>(R.id.webview)!!.loadUrl("${ApiConfig.HOST}/static/76/pbapp121110879.html")
    }



    /**
     * This shares its layout with VipAgreementActivity, so any id change there affects both
     * screens.
     */
    override fun layoutId(): Int {
        return R.layout.activity_clause

    }

    override fun initData() {

    }

}

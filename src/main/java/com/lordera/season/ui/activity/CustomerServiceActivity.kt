/*
 * Shows customer service contacts with one action for each. initView sets up the toolbar and two
 * click handlers: one opens the dialer with the number in tvContent, and the other copies
 * tvContent1 to the clipboard. start calls requestService, which fetches the service data and
 * writes the first entry's mobile and email into those two views. The handlers read the views only
 * when tapped, so they use the fetched values once the response has arrived. Before that, they use
 * the layout's initial text.
 */
package com.lordera.season.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.bean.ServiceBean
import com.lordera.season.constant.ApiConfig
import com.lordera.season.top.click
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.toast
import org.json.JSONObject

class CustomerServiceActivity : BaseActivity() {

    override   fun layoutId(): Int {
        return R.layout.activity_customer_service
    }

    override   fun initView() {
        setTop("客服")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
        setTop("联系客服")
        findViewById<ImageView>(R.id.ivCopy).click {
            // Read at click time, so it dials the number requestService wrote into this view.
            val content = findViewById<TextView>(R.id.tvContent).text.toString()
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed and the user must still press call.
            val intent = Intent(Intent.ACTION_DIAL)
            // If the text is empty, the dialer opens with no number.
            intent.data = Uri.parse("tel:$content")
            startActivity(intent)

        }
        findViewById<ImageView>(R.id.ivCopy1).click {
            val content = findViewById<TextView>(R.id.tvContent1).text.toString()
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The label only describes the clip; pasting yields content. This replaces whatever
            // clip was copied before.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content))
            this.toast("复制成功")

        }


    }
    private fun requestService() {
        // The map is empty, so the request carries no parameters.
        val params = HashMap<String, String>()
        OkHttpUtils.instance.getJson(ApiConfig.requestService, params, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "判断会员+++++ data:$data")
                    // Gson fills ServiceBean from the whole response body, and fields missing from
                    // the JSON stay null.
                    val serviceBean = Gson().fromJson(data.toString(), ServiceBean::class.java)
                    // isNullOrEmpty catches both a missing list and an empty one. This means [0]
                    // is reached only when at least one entry exists.
                    if (!serviceBean.data.isNullOrEmpty()){
                        findViewById<TextView>(R.id.tvContent).text = serviceBean.data!![0].mobile
                        findViewById<TextView>(R.id.tvContent1).text = serviceBean.data!![0].email
                    }else{
                        // With no entries, the phone view is cleared and a fixed email is shown,
                        // so copying still yields an address.
                        findViewById<TextView>(R.id.tvContent).text =""
                        findViewById<TextView>(R.id.tvContent1).text ="service@contact.example"
                    }
            }

            // On failure the views keep whatever text they had.
            override fun onError(meg: String?) {

            }

        })
    }
    override   fun start() {
        // Sending the request is the only startup work. The views fill in when onSuccess runs.
        requestService()
    }

    override   fun initData() {

    }
}

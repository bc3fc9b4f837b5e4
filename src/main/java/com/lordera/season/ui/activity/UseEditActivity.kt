/*
 * Shows the signed-in user's avatar and name, and opens the name editor when tvName2 is tapped.
 * User details are requested in start and again in every onResume, so coming back from
 * EditNameActivity reloads the name. A successful response loads the avatar into rvhead_view with
 * Glide and writes the name into both tvName and tvName2, but only when data is present and a
 * token is still saved.
 */
package com.lordera.season.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.base.BaseApplication
import com.lordera.season.bean.UserDetailBean
import com.lordera.season.constant.ApiConfig
import com.lordera.season.top.click
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.SaveUtil
import com.lordera.season.utils.isNotNull
import com.makeramen.roundedimageview.RoundedImageView
import org.json.JSONObject

class UseEditActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_use_edit
    }

    override fun initView() {
        // The back button gets the black_back drawable and the toolbar title is hidden; back then
        // goes through onBackPressed.
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.GONE

        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            onBackPressed()
        }


        findViewById<TextView>(R.id.tvName2).click {
            startActivity(Intent(this@UseEditActivity,EditNameActivity::class.java))
        }

    }

    /**
     * Requesting again on resume picks up a name changed in EditNameActivity.
     */
    override fun onResume() {
        super.onResume()
        requestUserDetail()
    }
    override fun initData() {
    }
    override fun start() {
        requestUserDetail()
    }
    private fun requestUserDetail() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())

        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:" + data)
                    val userDetail = Gson().fromJson(data.toString(), UserDetailBean::class.java)

                    // With no data in the response, the views keep whatever they already show.
                    if (userDetail.data == null) {
                        return
                    }

                    // The token is checked again when the response arrives, so nothing is updated
                    // if the token was cleared in the meantime.
                    if (isNotNull(SaveUtil.getToken())) {

                        // Glide is given the application context, so this load is not tied to the
                        // activity's lifecycle.
                        Glide.with(BaseApplication.mContext)
                            .load(userDetail.data.avatar)
                            .into(findViewById<RoundedImageView>(R.id.rvhead_view))


                        findViewById<TextView>(R.id.tvName)?.text = userDetail.data.name

                        findViewById<TextView>(R.id.tvName2)?.text = userDetail.data.name
                    }
                }

                // Errors are only logged, and the avatar and name views are left unchanged.
                override fun onError(meg: String) {
                    Logger.d("test", "用户详情 meg:" + meg)
                }
            })
    }

}

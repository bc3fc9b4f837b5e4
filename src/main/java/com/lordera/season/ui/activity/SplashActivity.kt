/*
 * Runs the launch screen: it posts the app id to the open-time endpoint, waits the delay that
 * comes back, then decides where the user goes. Without a saved privacy consent it shows a consent
 * dialog that cannot be dismissed, where agreeing saves consent and opens HomeActivity and
 * declining closes the screen. With consent but no token it goes home; with a token it asks the
 * channel endpoint, and a status of 1 leads to a user-detail check that may open VipActivity
 * instead of HomeActivity. Each navigation starts one activity and then calls finish, so the
 * splash does not stay on the back stack.
 */
package com.lordera.season.ui.activity

import android.content.Intent
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.lordera.season.R
import com.lordera.season.base.BaseViewModelActivity
import com.lordera.season.bean.ChannelBean
import com.lordera.season.bean.UserDetailBean
import com.lordera.season.bean.VipSetBean
import com.lordera.season.constant.ApiConfig
import com.lordera.season.mvvm.view_model.TestViewModel
import com.lordera.season.ui.view.ActionServicePrivateDialog
import com.lordera.season.utils.APKVersionCodeUtils
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.SaveUtil
import com.lordera.season.utils.isNotNull
import org.json.JSONObject

class SplashActivity : BaseViewModelActivity<TestViewModel>() {
    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
    }

    /**
     * Calling getTime here starts the whole launch sequence, since initView and start are empty.
     */
    override fun initData() {

        getTime()
    }

    override fun providerVMClass(): Class<TestViewModel> {
        return TestViewModel::class.java
    }

    override fun start() {
    }

    /**
     * checkServicePrivate is scheduled after the server's open time, or after 3 s when the request
     * fails.
     */
    private fun getTime() {
        val json = JSONObject()
        json.put("app_id", 80)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOpenTime, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    // The response is read as VipSetBean.DataBeanX, whose data may be null; that
                    // case is handled below.
                    val vipSetBean = Gson().fromJson(data.toString(), VipSetBean.DataBeanX::class.java)
                    // open_time is given in seconds; fall back to 3 s
                    val open_time = if (vipSetBean.data != null) {
                        // For example, an open_time of 2 becomes a 2000 ms delay.
                        vipSetBean.data.open_time * 1000
                    } else {
                        3000
                    }
                    Handler().postDelayed({
                        checkServicePrivate()
                    }, open_time.toLong())
                }

                override fun onError(meg: String) {
                    Logger.d("test", "获取支付信息 meg:$meg")
                    Handler().postDelayed({
                        checkServicePrivate()
                    }, 3000)
                }
            })
    }

    private fun checkServicePrivate() {
        // The consent flag only becomes true through the dialog's agree listener below, so it is
        // missing on a first launch.
        if (SaveUtil.getPrivate()) {
            // Without a saved token there is no user to look up, so the channel request is skipped
            // and the user goes straight home.
            if (!isNotNull(SaveUtil.getToken())) {
                gotoHome()
            } else {
                requestChannel()
            }
        } else {
            // Because the dialog is not cancelable, only its agree and cancel listeners can end
            // it; cancelling finishes the activity without opening anything.
            ActionServicePrivateDialog()
                .build(this)
                .setCancelable(false)
                .setOnClickListener(object : ActionServicePrivateDialog.OnClickListener {
                    override fun onClick() {
                        // Consent is saved before navigating, so on later launches
                        // checkServicePrivate takes the first branch.
                        SaveUtil.setPrivate(true)
                        // Right after agreeing, the user goes home even when a token exists, so
                        // the channel check is skipped on this launch.
                        gotoHome()
                    }
                })
                .setOnCancelListener(object : ActionServicePrivateDialog.OnCancelListener {
                    override fun onClick() {
                        finish()
                    }
                }).show()
        }
    }

    private fun requestChannel() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 80)
        // The code field sends the build flavor reported by APKVersionCodeUtils.
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "获取支付信息+++++ data:" + data)
                    val channelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)

                    // Only the first channel entry is read. Status -1 goes home and 1 checks the
                    // user detail. Any other status starts nothing and stays on the splash. A
                    // missing or empty list goes home.
                    if (!channelBean.data.isNullOrEmpty()) {
                        when (channelBean.data.get(0).status) {
                            -1 -> {
                                val homIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                                startActivity(homIntent)
                                finish()
                            }

                            1 -> {
                                Log.d(TAG,"onSuccess: +++++++++++"+channelBean.data.get(0).statusNum)
                                // statusNum from the first channel entry becomes the login-count
                                // limit used in requestUserDetail.
                                requestUserDetail(channelBean.data.get(0).statusNum)
                            }

                        }
                    } else {
                        val homIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                        startActivity(homIntent)
                        finish()
                    }
                }

                // A failed channel request falls back to HomeActivity rather than leaving the user
                // on the splash.
                override fun onError(meg: String) {
                    val homIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                    startActivity(homIntent)
                    finish()
                }

            })
    }

    private fun requestUserDetail(statusNum: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())

        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:" + data)
                    val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    if (userDetailBean.data == null) {
                        val homeIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                        startActivity(homeIntent)
                        finish()
                        return
                    }

                    // VipActivity is opened only when all three hold: member_time is null,
                    // login_num is at most statusNum, and is_tourist is not "1". With statusNum 3
                    // and member_time null, login_num 2 with is_tourist "0" opens VipActivity,
                    // while login_num 4 goes home.
                    if (userDetailBean.data!!.member_time == null) {
                        if (userDetailBean.data!!.login_num <= statusNum && userDetailBean.data!!.is_tourist != "1") {
                            val vipIntent = Intent(this@SplashActivity, VipActivity::class.java)
                            vipIntent.putExtra("login", "login")
                            startActivity(vipIntent)
                            finish()
                            return
                        }
                    }

                    val homeIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                    startActivity(homeIntent)
                    finish()
                }

                // As with the channel request, a failed detail request sends the user home.
                override fun onError(meg: String) {
                    val homeIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                    startActivity(homeIntent)
                    finish()
                }

            })
    }


    /**
     * Only checkServicePrivate calls this; the network callbacks build the same HomeActivity
     * intent inline.
     */
    private fun gotoHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}

/*
 * Android login screen with two sign-in routes: an SMS code login and a one-tap carrier login
 * through the JVerification SDK. Both post app_id 80 and the channel name from manifest metadata
 * to the backend through OkHttpUtils, and a status of 1 stores the returned session token in
 * SaveUtil. Code login then calls requestChannel, whose first entry decides between going home and
 * calling requestUserDetail, which may open VipActivity instead of HomeActivity. A TimeCount
 * countdown locks the send-code button after each request, and both login buttons first require
 * the agreement mark (ivSelect visible).
 */
package com.lordera.season.ui.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.google.gson.Gson
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.bean.ChannelBean
import com.lordera.season.bean.LoginResponse
import com.lordera.season.bean.UserDetailBean
import com.lordera.season.bean.ValidationResponse
import com.lordera.season.constant.ApiConfig
import com.lordera.season.top.click
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.SaveUtil
import com.lordera.season.utils.StatusBarUtil2
import com.lordera.season.utils.isNotNull
import com.lordera.season.utils.toast

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : BaseActivity() {

    /**
     * Created in initData, so it is null before that and every use goes through a safe call.
     */
    private var time: TimeCount? = null
    /**
     * Filled from the send-code response and sent with the code login; it stays empty until a
     * response carries one, and it keeps the last value received.
     */
    private var msg_id = ""
    /**
     * Carrier token from the loginAuth callback, sent by requestFast; it is separate from the
     * session token kept in SaveUtil.
     */
    private var token = ""

    override fun onResume() {
        super.onResume()
        // Calls the timer's finish handler directly, which puts the send-code button back to its
        // idle label and enabled state.
        time?.onFinish()
    }

    override fun onPause() {
        super.onPause()
        time?.onFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further timer callbacks so onTick no longer writes to this activity's views after
        // it is destroyed.
        time?.cancel()
    }

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun start() {

    }

    override fun initData() {
        // 60000 ms in total with a 1000 ms interval, so onTick runs about once a second and the
        // label counts down from 59.
        time = TimeCount(60000, 1000)
    }

    override fun initView() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this@LoginActivity, R.color.white))
        StatusBarUtil2.with(this).init()
        setTop("")
        // Leaves the code-login panel (status2) for the first panel. The arrow is shown only while
        // status2 is visible, which tvMsg sets up.
        toolbar_left_image_back.click {
            status1Layout.visibility = View.VISIBLE
            status2Layout.visibility = View.GONE
            toolbar_left_image_back.visibility = View.GONE
        }
        toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this@LoginActivity, R.drawable.black_back))
        toolbar_left_image_back.visibility = View.GONE

        // The visibility of ivSelect is the only record of the agreement state, and checkSelect
        // reads it back.
        selectLayout.click {
            if (ivSelect.visibility == View.VISIBLE) {
                ivSelect.visibility = View.GONE
            } else {
                ivSelect.visibility = View.VISIBLE
            }
        }
        tvMsg.click {
            status1Layout.visibility = View.GONE
            status2Layout.visibility = View.VISIBLE
            toolbar_left_image_back.visibility = View.VISIBLE
        }
        tvUserRegister.click {
            val intent = Intent(this@LoginActivity, ClauseActivity::class.java)
            startActivity(intent)
        }
        tvPrivate.click {
            val intent = Intent(this@LoginActivity, PrivateActivity::class.java)
            startActivity(intent)
        }
        tvPhoneFast.click {
            if (checkSelect()) {
                requestPhoneFast()
            } else {
                toast(this@LoginActivity, "请勾选协议")
            }
        }
        // Sending a code does not check the agreement mark, and it starts the countdown at once.
        tvValidation.click {
            requestValidation()
        }
        tvValidationLogin.click {
            if (checkSelect()) {
                requestValidationLogin()
            } else {
                toast(this@LoginActivity, "请勾选协议")
            }
        }
    }

    /**
     * 验证码登录
     */
    private fun requestValidationLogin() {
        // Phone and code are trimmed. msg_id links this login to the most recent send-code
        // request.
        val json = JSONObject()
        json.put("app_id", 80)
        json.put("mobile", etPhone.text.toString().trim())
        json.put("code", etValidation.text.toString().trim())
        json.put("msg_id", msg_id)
        json.put("channel", getChannelName())
        Logger.d("test", "请求验证码登录 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLoginValidation, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "请求验证码登录 data:$data")
                val response: LoginResponse = Gson().fromJson(data.toString(), LoginResponse::class.java)
                // The token must be saved before requestChannel, because both requestChannel and
                // requestUserDetail read it from SaveUtil.
                if (response.status == 1) {
                    SaveUtil.token = response.token
                    requestChannel()
                } else {
                    toast(this@LoginActivity, "登录失败，请重试")
                }
            }

            // Errors are only logged, so the user stays on this screen with no message.
            override fun onError(meg: String) {
                Logger.d("test", "请求验证码登录 meg:$meg")
            }
        })
    }

    /**
     * 用户详情
     */
    private fun requestUserDetail(loginLimit: Int) {
        // loginLimit is the statusNum of the first channel entry, passed from requestChannel.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        Logger.d("test", "用户详情 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val bean: UserDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                if (bean.data == null) {
                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                    return
                }
                // The VIP screen opens only when there is no member_time, login_num is at most
                // loginLimit, and is_tourist is not "1". For example, login_num 2 with limit 3
                // opens VipActivity with extra login="login", while login_num 4 goes home.
                if (bean.data!!.member_time == null && bean.data!!.login_num!! <= loginLimit && !bean.data!!.is_tourist.equals("1")) {
                    val intent = Intent(this@LoginActivity, VipActivity::class.java)
                    intent.putExtra("login", "login")
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            // The login has already succeeded at this point, so a failed detail lookup still leads
            // home.
            override fun onError(meg: String) {
                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * 获取支付信息
     */
    private fun requestChannel() {
        // Sends the session token just saved by the code login, with the channel name as "code".
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 80)
        json.put("code", getChannelName())
        Logger.d("test", "获取支付信息+++++ json:" + json)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取支付信息+++++ data:" + data)
                val bean: ChannelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                if (!bean.data.isNullOrEmpty()) {
                    // Only the first entry is read; a missing or empty list goes home. Status -1
                    // goes home and 1 checks user details. Any other status leaves this screen
                    // open.
                    when (bean.data!![0].status) {
                        -1 -> {
                            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                        1 -> {
                            requestUserDetail(bean.data!![0].statusNum)
                        }
                    }
                } else {
                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }

            }

            // A network failure here falls back to HomeActivity rather than blocking the user.
            override fun onError(meg: String) {
                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

    }

    /**
     * 请求一键登录
     */
    private fun requestFast() {
        // Posts to the same endpoint as the code login, but with the carrier token in place of
        // mobile, code and msg_id.
        val json = JSONObject()
        json.put("app_id", 80)
        json.put("token", token)
        json.put("channel", getChannelName())
        Logger.d("test", "一键登录 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLoginValidation, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "一键登录 data:$data")
                val response: LoginResponse = Gson().fromJson(data.toString(), LoginResponse::class.java)
                // Unlike the code login, success goes straight home and skips the channel and
                // user-detail checks. Any other status does nothing and shows no message.
                if (response.status == 1) {
                    SaveUtil.token = response.token
                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onError(meg: String) {
                Logger.d("test", "请求验证码登录 meg:$meg")
            }
        })
    }

    /**
     * 请求获取验证码
     */
    private fun requestValidation() {
        // The countdown starts before the request, so the button stays locked for 60 seconds
        // whatever the outcome.
        time?.start()
        val map = HashMap<String, String>()
        map["mobile"] = etPhone.text.toString().trim()
        OkHttpUtils.getInstance().getJson(ApiConfig.requestValidation, map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "请求获取验证码 data:$data")
                val response: ValidationResponse = Gson().fromJson(data.toString(), ValidationResponse::class.java)
                // A response without msg_id leaves the earlier value in place. The toast shows on
                // every successful HTTP reply, with or without msg_id.
                if (response != null && isNotNull(response.msg_id)) {
                    msg_id = response.msg_id!!
                }
                toast(this@LoginActivity, "获取验证码")
            }

            override fun onError(meg: String) {
                Logger.d("test", "请求获取验证码meg:$meg")
            }
        })

    }

    /**
     * 一键登录
     */
    private fun requestPhoneFast() {
        // The callback's content string is stored as the carrier token, and requestFast is called
        // from inside the callback.
        JVerificationInterface.loginAuth(this@LoginActivity) { code, content, operator ->
            Log.d(
                    "jiguang", "loginAuth code " + code
                    + "  content " + content + "  operator " + operator
            )
            token = content
            requestFast()
        }
    }

    /**
     * 验证是否勾选协议
     */
    private fun checkSelect(): Boolean {
        // The agreement counts as accepted exactly when the tick image is visible.
        return ivSelect.visibility == View.VISIBLE
    }

    /**
     * 获取渠道名称
     */
    fun getChannelName(): String {
        // Reads the UMENG_CHANNEL value from the application metadata. It returns an empty string
        // when there is no metadata or no such key.
        var code = ""
        try {
            val appInfo: ApplicationInfo? = this@LoginActivity.packageManager?.getApplicationInfo(this@LoginActivity.packageName,
                    PackageManager.GET_META_DATA)
            val msg: String? = appInfo?.metaData?.getString("UMENG_CHANNEL")
            if (msg != null) {
                code = msg
            }
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }
        return code
    }

    /**
     * 按下键盘时回调
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.d(TAG, "您按的键是：$keyCode")//A retorna 29  s retorna 47
        // For the back key it returns false without calling super, so the default handling in
        // super.onKeyDown is skipped for that key.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 收到新 Intent 时打印其中的 payCode
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only logs the payCode query parameter from the incoming URI; nothing else reacts to it.
        val uri: Uri? = intent.data
        if (uri != null) {
            Log.e("test", "payCode:" + uri.getQueryParameter("payCode"))
        }
    }

    /**
     * An inner class so that the countdown can reach tvValidation on the enclosing activity.
     */
    inner class TimeCount(//参数依次为总时长,和计时的时间间隔
            millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {//计时完毕时触发
            tvValidation.text = "获取验证码"
            tvValidation.isClickable = true
            tvValidation.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            // Blocks clicks but leaves isEnabled unchanged; onFinish restores both. 45300 ms left
            // gives 45, shown as "重发(45)".
            tvValidation.isClickable = false
            tvValidation.text = "重发(" + millisUntilFinished / 1000 + ")"
        }

    }
}

/*
 * Starts an Alipay app payment as soon as start() runs. A signed order string goes to
 * PayTask.payV2 on a background thread, and the result returns to the main thread as a Handler
 * message tagged SDK_PAY_FLAG. requestOrderInfo is a second route: it fetches the order string by
 * a JSON POST and pays the second element of the parsed list.
 */
package com.lordera.season

import android.os.Handler
import android.os.Message

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.lordera.season.base.BaseActivity
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils

import org.json.JSONObject

class TestAlipayActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_camera
    }

    override fun start() {

        // The argument is a complete URL-encoded, signed order string in the form the Alipay SDK
        // expects, and payV2 receives it unchanged.
        executePay("alipay_root_cert_sn=ALIPAY_ROOT_CERT_SN&alipay_sdk=alipay-sdk-php-2020-04-15&app_cert_sn=APP_CERT_SN&app_id=YOUR_APP_ID&biz_content=%7B%22out_trade_no%22%3A%221631678278%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%2C%22total_amount%22%3A%220.01%22%2C%22subject%22%3A%22%E8%AE%A2%E5%8D%95%E6%A0%87%E9%A2%98%22%2C%22body%22%3A%22%E8%AE%A2%E5%8D%95%E6%8F%8F%E8%BF%B0%22%7D&charset=UTF-8&format=json&method=alipay.trade.app.pay&notify_url=https%3A%2F%2Fmerchant.example%2Fdemo1&sign_type=RSA2&timestamp=2021-09-15+11%3A57%3A58&version=1.0&sign=YOUR_SIGN")
    }

    private val SDK_PAY_FLAG = 0

    private fun executePay(orderInfo: String) {
        // payV2 blocks until the payment finishes, so it runs on a new thread, and the Handler
        // carries its result back to the main thread.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }

    private fun requestOrderInfo() {

        val jsonObject = JSONObject()
        OkHttpUtils.getInstance().postJson(
            "merchant.example/demo",
            jsonObject.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "订单信息 data:$data")
                    val string = Gson().fromJson(
                        data.toString(),
                        List::class.java
                    ) as MutableList<String>
                    // The response is parsed as a list of strings and index 1 is paid, so a list
                    // with fewer than two elements throws here.
                    executePay(string[1])
                }

                override fun onError(meg: String) {
                    Logger.d("test", "订单信息 meg:$meg")
                }
            })
    }

    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val result = msg.obj as String
        }
    }

    override fun initView() {

    }

    override fun initData() {

    }


}

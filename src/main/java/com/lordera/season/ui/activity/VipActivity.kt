/*
 * Shows the VIP purchase screen. It has two fixed rights grids and a remark list built in
 * initData, three price cards plus an optional price list filled from the VIP list request, and a
 * layout that the settings request switches on and off. start sends the VIP list, payment config
 * and settings requests one after another, and each response is handled on its own; their
 * callbacks write shared state (memberList, levelId, money, config, remarkList) and views. A
 * purchase runs from btn_purchase or a price row through requestChannel and requestOrderList to
 * VipOrderListCallback, with canPay blocking a second start until one of the reset paths runs. The
 * next stages are payItem, showPopListView, paymentInformation and startWxpay, and results come
 * back through onActivityResult. The login extra decides whether back and the walk link log out or
 * send a tourist request, and whether resume re-checks membership.
 */
package com.lordera.season.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.bean.ChannelBean
import com.lordera.season.bean.ConfigBean
import com.lordera.season.bean.OrderResponse
import com.lordera.season.bean.PayItem
import com.lordera.season.bean.PublicBean
import com.lordera.season.bean.UserDetailBean
import com.lordera.season.bean.UserEdit
import com.lordera.season.bean.VipListResponse
import com.lordera.season.bean.VipSetBean
import com.lordera.season.constant.ApiConfig
import com.lordera.season.top.click
import com.lordera.season.ui.adapter.RightsAdapter
import com.lordera.season.ui.adapter.VipPriceAdapter
import com.lordera.season.ui.adapter.VipRemarkAdapter
import com.lordera.season.ui.view.CustomPopWindow
import com.lordera.season.utils.APKVersionCodeUtils
import com.lordera.season.utils.KeyBoardUtils
import com.lordera.season.utils.Logger
import com.lordera.season.utils.MD5Utils
import com.lordera.season.utils.MacUtil
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.SaveUtil
import com.lordera.season.utils.StringUtil
import com.lordera.season.utils.toast
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.jvm.internal.Ref
import org.json.JSONObject

class VipActivity : BaseActivity() {
    /**
     * Used as Message.what on the Alipay result that executePay posts to mHandler. Nothing in the
     * class assigns it, so it stays 0.
     */
    private var SDK_PAY_FLAG = 0

   /**
    * Set only when requestConfig parses a non-null response. paymentInformation reads its fields
    * for the gateway keys and for signKey.
    */
   lateinit var config:ConfigBean
    /**
     * Backs rvPrice, the list form of the tiers that requestWalk shows when is_typeset is 1.
     * requestVipList fills it with the same list the three cards use, and tapping a row starts a
     * purchase at once.
     */
    private val priceAdapter = VipPriceAdapter()
    private val remarkAdapter = VipRemarkAdapter()
   /**
    * Empty until requestVipList succeeds, then replaced by the server list. iniPrice reads the
    * chosen tier from it, using the card index as the list index.
    */
   private var memberList:List<VipListResponse.DataBean> =  ArrayList()
    /**
     * Two alternative rights grids: rightsList has nine entries in three columns and rightsList2
     * has eight in four. requestWalk makes exactly one of them visible, based on dis_v.
     */
    private val rightsList2: MutableList<PublicBean> = ArrayList()
    private val rightsList: MutableList<PublicBean> = ArrayList()
    /**
     * Starts with the five fixed remarks from initData. requestWalk clears it and refills it when
     * the server sends remark content.
     */
    private val remarkList: MutableList<PublicBean> = ArrayList()
    /**
     * Request codes matched in onActivityResult. A PAY_CODE result carries a serialized OrderInfo
     * extra, and a UNION_CODE result carries a pay_result string in its extras.
     */
    private val UNION_CODE = 10
    private val PAY_CODE = 100
    /**
     * The chosen tier that requestChannel passes on to requestOrderList. The defaults 10 and "30"
     * hold until iniPrice runs with a loaded memberList or a price row is tapped.
     */
    private var levelId = 10
    private var money = "30"
    /**
     * Guards against starting two purchases at once. The buy button and price rows set it false
     * after calling requestChannel. It becomes true again on the channel error and suspension
     * paths, in both requestOrder callbacks, and at the start of payItem and showPopListView.
     */
    var canPay = true
    private var state = true
    /**
     * Stays "noLogin" unless the launching intent carries a login extra. Only the exact value
     * "login" turns on logout-on-back, the tourist request and the membership re-check on resume
     * and on a new intent.
     */
    private var login = "noLogin"
    /**
     * Receives the Alipay result message that executePay posts from its worker thread.
     */
    private val mHandler:Handler =  VipHandler()

    /**
     * When login is "login", each resume asks the server whether the user is now a member. A
     * member leaves this screen for HomeActivity.
     */
    override fun onResume() {
        super.onResume()
        if (login == "login") {
            requestUserDetail()
        }

    }

    /**
     * Posts the saved token to the user detail endpoint. A response whose data is present and
     * whose member_time is non-null opens HomeActivity and closes this screen. A null data or a
     * null member_time keeps the user here, and a network error is only logged.
     */
    private fun requestUserDetail() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                if (userDetailBean.data == null) {
                    return

                }
                if (userDetailBean.data.member_time != null) {
                    val intent = Intent(this@VipActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()

                }
            }

            override fun onError(meg: String) {
                Log.d(TAG, "onError: ++++++++++++$meg")
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_vip;
    }

    /**
     * Fills the three static lists, each cleared first so a repeated call does not duplicate
     * entries. initView hands them to their adapters.
     */
    override fun initData() {
        rightsList.clear()
        rightsList.add(PublicBean(R.drawable.img_rights1, "高清视频"))
        rightsList.add(PublicBean(R.drawable.img_rights2, "会员标识"))
        rightsList.add(PublicBean(R.drawable.img_rights3, "视频发布"))
        rightsList.add(PublicBean(R.drawable.img_rights4, "免除广告"))
        rightsList.add(PublicBean(R.drawable.img_rights5, "专属客服"))
        rightsList.add(PublicBean(R.drawable.img_rights6, "无限录屏"))
        rightsList.add(PublicBean(R.drawable.img_rights7, "超大内存"))
        rightsList.add(PublicBean(R.drawable.img_rights8, "自由设置"))
        rightsList.add(PublicBean(R.drawable.img_rights9, "无限下载"))
        rightsList2.clear()
        rightsList2.add(PublicBean(R.drawable.img2_rights1, "高清视频"))
        rightsList2.add(PublicBean(R.drawable.img2_rights2, "会员标识"))
        rightsList2.add(PublicBean(R.drawable.img2_rights3, "视频发布"))
        rightsList2.add(PublicBean(R.drawable.img2_rights4, "免除广告"))
        rightsList2.add(PublicBean(R.drawable.img2_rights5, "专属客服"))
        rightsList2.add(PublicBean(R.drawable.img2_rights6, "无限录屏"))
        rightsList2.add(PublicBean(R.drawable.img2_rights8, "自由设置"))
        rightsList2.add(PublicBean(R.drawable.img2_rights9, "无限下载"))
        // Default remark text. requestWalk swaps in server remarks when it gets remark content.
        remarkList.clear()
        remarkList.add(PublicBean(1, "1.购买会员需先查看会员专属权益；"))
        remarkList.add(PublicBean(2, "2.软件为录屏工具，如有问题联系客服；"))
        remarkList.add(PublicBean(3, "3.客服工作时间9：00-18：00；"))
        remarkList.add(PublicBean(4, "4.活动最终解释权归公司所有；"))
        remarkList.add(PublicBean(5, "5.客服邮箱：service@mail.example"))
    }

    override fun initView() {
        // Default title. requestWalk may replace it with the head content from the settings
        // response.
        findViewById<TextView>(R.id.toolbar_vip).text = "VIP"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.write_back
            )
        )
        // Only a non-null extra overrides the "noLogin" default. Any value other than "login"
        // behaves the same as having no extra.
        if (intent.getStringExtra("login") != null) {
            login = intent.getStringExtra("login")
        }
        // In the login flow, leaving clears the saved token and returns to LoginActivity.
        // Otherwise the screen just closes. onBackPressed repeats this rule.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setOnClickListener {
            if (login == "login") {
                SaveUtil.setToken(null)
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            } else {
                finish()
            }
        }
        // Buys with whatever levelId and money currently hold. A tap while canPay is false does
        // nothing, so repeated taps cannot start a second channel request until a reset path runs.
        findViewById<Button>(R.id.btn_purchase).setOnClickListener {

            if (canPay) {
                showLoading(this)
                requestChannel()
                canPay = false
            }
        }
        // The three-column grid shows the nine-entry rightsList and the four-column grid shows the
        // eight-entry rightsList2. requestWalk later hides one of them.
        val manager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvRights).layoutManager = manager
        val adapter = RightsAdapter()
        adapter.setList(rightsList)
        findViewById<RecyclerView>(R.id.rvRights).adapter = adapter
        val adapter2 = RightsAdapter()
        findViewById<RecyclerView>(R.id.rvRights2).layoutManager = GridLayoutManager(this, 4)
        adapter2.setList(rightsList2)
        findViewById<RecyclerView>(R.id.rvRights2).adapter = adapter2
        findViewById<RecyclerView>(R.id.rvRemark).layoutManager = LinearLayoutManager(this)
        remarkAdapter.setList(remarkList)
        findViewById<RecyclerView>(R.id.rvRemark).adapter = remarkAdapter
        findViewById<RecyclerView>(R.id.rvPrice).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPrice).adapter = priceAdapter
        // A row tap both selects its tier and starts the purchase in one step. A card tap, by
        // contrast, only changes the selection.
        priceAdapter.setOnItemClickListener(object : VipPriceAdapter.OnItemClickListener {
            override fun onItemClick(Pos: Int, itemView: View) {
                // Pos indexes priceAdapter.data, which requestVipList sets to the same server list
                // as memberList. The row's tier therefore matches the card at the same index.
                levelId = priceAdapter.data[Pos].id
                money = priceAdapter.data[Pos].money
                if (canPay) {
                    showLoading(this@VipActivity)
                    requestChannel()
                    canPay = false
                }
            }
        })
        findViewById<TextView>(R.id.vip_agreement).click {
            startActivity(Intent(this, VipAgreementActivity::class.java))
        }
        findViewById<TextView>(R.id.exchange_code_text).click {
            startActivity(Intent(this, VipExchangeCodeActivity::class.java))
        }
        // Highlights the first card at startup. requestVipList calls iniPrice(0) again once the
        // tiers have arrived, which also sets levelId and money.
        iniPrice(0)
        // The three cards map to positions 0, 1 and 2 and only change the selection. Payment
        // starts only from btn_purchase.
        findViewById<LinearLayout>(R.id.lin_price1).setOnClickListener(View.OnClickListener {
            iniPrice(0)
        })
        findViewById<LinearLayout>(R.id.lin_price2).setOnClickListener(View.OnClickListener {
            iniPrice(1)
        })
        findViewById<LinearLayout>(R.id.lin_price3).setOnClickListener(View.OnClickListener {
            iniPrice(2)
        })
        // With login set, the walk link first asks the server to mark the user as a tourist and
        // then goes home. Without it, the link goes straight to HomeActivity and closes this
        // screen.
        findViewById<TextView>(R.id.tv_walk).click {
            if (login == "login") {
                requestTourist()
            } else {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
        }
        // The code is trimmed first, so input made only of spaces gets the "please enter a code"
        // toast and sends no request.
        findViewById<CardView>(R.id.btExchange).click {
            val et_search = findViewById<EditText>(R.id.exchange_code).editableText.toString()
            val code = et_search.trim()
            if (code.isNotEmpty()) {
                requestExchange(code)
            }else{
                showToastFailure(this, "请输入兑换码")
            }
        }
    }

    /**
     * Sends the code with the token and the build flavor as channel. A status of 1 shows result as
     * a success toast, any other status shows result as a failure toast, and a network error shows
     * a fixed failure text. The screen stays open in every case.
     */
    private fun requestExchange(code: String?) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("channel", APKVersionCodeUtils.getFlavor())
        json.put("code", code)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestExchange, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (userDetailBean.status != 1) {
                    showToastFailure(this@VipActivity, userDetailBean.result)
                } else {
                    showToastSuccess(this@VipActivity, userDetailBean.result)
                }
            }

            override fun onError(meg: String) {
                showToastFailure(this@VipActivity, "兑换失败")
            }
        })
    }

    /**
     * Posts is_tourist set to 1. A status other than 1 keeps the user on this screen. A network
     * error still opens HomeActivity, so only an explicit non-1 status blocks entry.
     */
    private fun requestTourist() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("is_tourist", 1)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestTourist, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (userDetailBean.status != 1) {
                    return
                }
                startActivity(Intent(this@VipActivity, HomeActivity::class.java))
                finish()
            }

            override fun onError(meg: String) {
                startActivity(Intent(this@VipActivity, HomeActivity::class.java))
                finish()
            }
        })
    }

    /**
     * position is expected to be 0, 1 or 2, matching the three fixed price cards. Each branch marks
     * one card selected and recolors the other two.
     */
    fun iniPrice(position:Int) {
        // A position outside 0 to 2 matches no branch, so no view changes.
        when (position) {
            0 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected = true
                findViewById<LinearLayout>(R.id.lin_price1).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price2).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price3).isSelected = false
                // The chosen card shows its price in black and its savings line in white. The two
                // other cards show white prices and price_bottom savings lines.
                findViewById<TextView>(R.id.tvPrice1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.black
                    )
                )
                findViewById<TextView>(R.id.tvPrice2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvPrice3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvContent1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvContent2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.price_bottom
                    )
                )
                findViewById<TextView>(R.id.tvContent3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.price_bottom
                    )
                )
            }
            1 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price1).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price2).isSelected = true
                findViewById<LinearLayout>(R.id.lin_price3).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected = false
                findViewById<TextView>(R.id.tvPrice1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvPrice2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.black
                    )
                )
                findViewById<TextView>(R.id.tvPrice3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvContent1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.price_bottom
                    )
                )
                findViewById<TextView>(R.id.tvContent2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvContent3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.price_bottom
                    )
                )
            }
            2 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected = true
                findViewById<LinearLayout>(R.id.lin_price1).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price2).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price3).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected = false
                findViewById<TextView>(R.id.tvPrice1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvPrice2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvPrice3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.black
                    )
                )
                findViewById<TextView>(R.id.tvContent1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.price_bottom
                    )
                )
                findViewById<TextView>(R.id.tvContent2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.price_bottom
                    )
                )
                findViewById<TextView>(R.id.tvContent3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
            }
        }
        // Before the VIP list arrives, memberList is empty and levelId and money keep their
        // defaults (10 and "30"). After it arrives, position indexes memberList directly, so the
        // list must have more than position entries.
        if (memberList.isNotEmpty()) {
            levelId = memberList[position].id
            money = memberList[position].money
        }
    }

    /**
     * Sends three independent requests in a row. None waits for another, so the tier list, payment
     * config and layout settings can arrive in any order.
     */
    override fun start() {
        requestVipList()
        requestConfig()
        requestWalk()
    }

    private fun requestVipList() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 80)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipList, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "会员列表 data:$data")
                val vipListResponse =
                    Gson().fromJson(data.toString(), VipListResponse::class.java)
                // A null data list leaves the cards as they were. Otherwise at least three tiers
                // must be present, because indexes 0 to 2 are read directly for price, days,
                // original price and savings.
                if (vipListResponse.data != null) {
                    memberList = vipListResponse.data
                    // state makes only the first successful load seed levelId. Every load still
                    // resets the selection through iniPrice(0).
                    if (state) {
                        levelId = vipListResponse.data[0].id
                        state = false
                    }
                    iniPrice(0)
                    // Each card is filled from the tier at the same index, so card n shows
                    // memberList[n-1]. iniPrice relies on this match when it picks levelId and
                    // money.
                    findViewById<TextView>(R.id.tvPrice1).setText("￥" + StringUtil.ifMoney(
                        vipListResponse.data[0].money))
                    findViewById<TextView>(R.id.tvPrice2).setText("￥" + StringUtil.ifMoney(
                        vipListResponse.data[1].money))
                    findViewById<TextView>(R.id.tvPrice3).setText("￥" + StringUtil.ifMoney(
                        vipListResponse.data[2].money))
                    findViewById<TextView>(R.id.tvRemark1).setText(
                        vipListResponse.data[0].day_time.toString() + "天"
                    )
                    findViewById<TextView>(R.id.tvRemark2).setText(
                        vipListResponse.data[1].day_time.toString() + "天"
                    )
                    findViewById<TextView>(R.id.tvRemark3).setText(
                        vipListResponse.data[2].day_time.toString() + "天"
                    )
                    findViewById<TextView>(R.id.original1).setText("￥" + StringUtil.ifMoney(
                        vipListResponse.data[0].originalMoney))
                    findViewById<TextView>(R.id.original2).setText("￥" + StringUtil.ifMoney(
                        vipListResponse.data[1].originalMoney))
                    findViewById<TextView>(R.id.original3).setText("￥" + StringUtil.ifMoney(
                        vipListResponse.data[2].originalMoney))
                    val d1 = StringUtil.ifMoney(vipListResponse.data[0].originalMoney).toDouble() - StringUtil.ifMoney(
                        vipListResponse.data[0].money).toDouble()
                    val d2 = StringUtil.ifMoney(vipListResponse.data[1].originalMoney).toDouble() - StringUtil.ifMoney(
                        vipListResponse.data[1].money).toDouble()
                    val d3 = StringUtil.ifMoney(vipListResponse.data[2].originalMoney).toDouble() - StringUtil.ifMoney(
                        vipListResponse.data[2].money).toDouble()
                    findViewById<TextView>(R.id.tvContent1).setText("立省" + StringUtil.ifMoney((Math.round(d1 * 100) / 100.0).toString()) + "元")
                    findViewById<TextView>(R.id.tvContent2).setText("立省" + StringUtil.ifMoney((Math.round(d2 * 100) / 100.0).toString()) + "元")
                    findViewById<TextView>(R.id.tvContent3).setText("立省" + StringUtil.ifMoney((Math.round(d3 * 100) / 100.0).toString()) + "元")
                    // The list view gets the whole response list, so it can show more tiers than
                    // the three cards.
                    priceAdapter.setList(vipListResponse.data)
                    priceAdapter.notifyDataSetChanged()
                }
            }

            // On failure the cards keep their layout defaults, and buying uses the default levelId
            // and money.
            override fun onError(meg: String) {
                Logger.d("test", "会员列表 meg:$meg")
            }
        })
    }

    /**
     * Posts the given level id and passes the returned data string straight to executePay for the
     * Alipay SDK. The loading dialog and canPay are reset once that string is handed off, not when
     * the payment finishes. A network error resets them as well.
     */
    fun requestOrder(i: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("level_id", i)
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOrder, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取订单信息 data:$data")
                val response =
                    Gson().fromJson(data.toString(), OrderResponse::class.java)
                executePay(response.data)
                hideLoading()
                canPay = true
            }

            override fun onError(meg: String) {
                Logger.d("test", "获取订单信息 meg:$meg")
                hideLoading()
                canPay = true
            }
        })
    }

    /**
     * Asks which payment gateway is active for this build flavor. On a recognized gateway it
     * passes the current levelId and money on to requestOrderList.
     */
    private fun requestChannel() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 80)
        json.put("code", APKVersionCodeUtils.getFlavor())

        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    val channelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                    // A null or empty data list ends the attempt with the suspension toast, hides
                    // the loading dialog and allows buying again.
                    if (channelBean.data.isNullOrEmpty()) {
                        toast(this@VipActivity, "暂停会员充值业务！")
                        hideLoading()
                        canPay = true
                    } else {
                        // Only the first channel entry decides. The four listed gateway values all
                        // take the same route to requestOrderList with the selected tier, and
                        // "false" shows the suspended message just like a null or empty list does.
                        when (channelBean.data[0].pay_status) {
                            "alipay" -> requestOrderList(levelId, money, channelBean.data[0].pay_status)
                            "reapal" -> requestOrderList(levelId, money, channelBean.data[0].pay_status)
                            "sand" -> requestOrderList(levelId, money, channelBean.data[0].pay_status)
                            "sxy" -> requestOrderList(levelId, money, channelBean.data[0].pay_status)
                            "false" -> {
                                toast(this@VipActivity, "暂停会员充值业务！")
                                hideLoading()
                                canPay = true
                            }
                        }
                    }


                }

                // A network failure only logs, hides the loading dialog and allows buying again.
                // The user sees no message.
                override fun onError(meg: String) {
                    Logger.d("test", "获取支付信息 meg:$meg")
                    hideLoading()
                    canPay = true
                }
            })
    }

    /**
     * Fetches layout settings for this screen and applies them only when data is present and
     * is_head is 1. In every other case the views keep their layout defaults and the static lists.
     */
    private fun requestWalk() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("token", "获取支付信息 meg:" + SaveUtil + ".getToken()")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipSet, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val vipSetBean = Gson().fromJson(data.toString(), VipSetBean::class.java)
                Logger.d("requestVipSet", "获取支付信息 meg:$vipSetBean")
                if (vipSetBean.data == null) {
                    return
                }
                if (vipSetBean.data.data.is_head ==1 ) {
                    // Each optional block needs both its id above 0 and its content object
                    // present. If either is missing, the block is hidden or falls back to its
                    // default.
                    if (vipSetBean.data.data.visit_id > 0 && vipSetBean.data.data.visit != null) {
                        findViewById<LinearLayout>(R.id.linWalk).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.tv_walk).setText(vipSetBean.data.data.visit.content)
                    } else {
                        findViewById<LinearLayout>(R.id.linWalk).setVisibility(View.GONE)
                    }
                    // Without material, Glide loads the black color resource into vipImg instead
                    // of an image from material content.
                    if (vipSetBean.data.data.material_id>0&&vipSetBean.data.data.material!=null){
                        Glide.with(this@VipActivity).load(vipSetBean.data.data.material.content)
                            .into(findViewById<ImageView>(R.id.vipImg))
                    }else{
                        Glide.with(this@VipActivity).load(R.color.black).into(findViewById<ImageView>(R.id.vipImg))

                    }
                    //rights
                    if (vipSetBean.data.data.dis_v == 1) {
                        // A dis_v of 1 shows the eight-entry, four-column grid. Any other value
                        // shows the nine-entry, three-column grid.
                        findViewById<RecyclerView>(R.id.rvRights2).setVisibility(View.VISIBLE)
                        findViewById<RecyclerView>(R.id.rvRights).setVisibility(View.GONE)
                    } else {
                        findViewById<RecyclerView>(R.id.rvRights).setVisibility(View.VISIBLE)
                        findViewById<RecyclerView>(R.id.rvRights2).setVisibility(View.GONE)
                    }

                    if (vipSetBean.data.data.is_top > 0 && vipSetBean.data.data.top != null) {
                        findViewById<TextView>(R.id.head_text).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.head_text).setText(vipSetBean.data.data.top.content)
                    } else {
                        findViewById<TextView>(R.id.head_text).setVisibility(View.GONE)
                    }
                    // is_exchange shows or hides the agreement row and the code entry row
                    // together.
                    if (vipSetBean.data.data.is_exchange > 0) {
                        findViewById<LinearLayout>(R.id.lin_agreement).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.linCode).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<LinearLayout>(R.id.lin_agreement).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.linCode).setVisibility(View.GONE)
                    }

                    // An is_typeset of 1 swaps the three cards and the buy button for the rvPrice
                    // list, whose rows buy directly. Any other value keeps the cards and the
                    // button.
                    if (vipSetBean.data.data.is_typeset == 1) {
                        findViewById<RecyclerView>(R.id.rvPrice).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.lvChoice).setVisibility(View.GONE)
                        findViewById<Button>(R.id.btn_purchase).setVisibility(View.GONE)
                    } else {
                        findViewById<RecyclerView>(R.id.rvPrice).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.lvChoice).setVisibility(View.VISIBLE)
                        findViewById<Button>(R.id.btn_purchase).setVisibility(View.VISIBLE)
                    }


                    if (vipSetBean.data.data.head_id > 0 && vipSetBean.data.data.head != null) {
                        findViewById<TextView>(R.id.toolbar_vip).setText(vipSetBean.data.data.head.content)
                    } else {
                        findViewById<TextView>(R.id.toolbar_vip).setText("VIP")
                    }
                    // Server remarks replace the defaults entirely and are numbered from 0, while
                    // the defaults use 1 to 5. An empty content list leaves the section visible
                    // but with no rows.
                    if (vipSetBean.data.data.remark_id > 0 && vipSetBean.data.data.remark != null) {
                        findViewById<LinearLayout>(R.id.lvRemarks).setVisibility(View.VISIBLE)
                        remarkList.clear()
                        Log.d(
                            TAG,
                            "onSuccess: +++++++++++" + vipSetBean.data.data.remark.content
                        )
                        for (i in 0..vipSetBean.data.data.remark.content.size - 1) {
                            remarkList.add(PublicBean(i,
                                vipSetBean.data.data.remark.content[i]))
                        }
                        remarkAdapter.setList(remarkList)
                        remarkAdapter.notifyDataSetChanged()
                    } else {
                        findViewById<LinearLayout>(R.id.lvRemarks).setVisibility(View.GONE)
                    }
                }

            }

            // A failure is only logged, so the layout stays as inflated.
            override fun onError(meg: String) {
                Logger.d("test", "获取支付信息 meg:$meg")
            }
        })
    }

    /**
     * Requests gateway settings with type "sand" and keeps the parsed bean in config. A null parse
     * leaves config unset, and an error is ignored.
     */
    private fun requestConfig() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("type", "sand")
        Logger.d("test", "配置信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestConfig, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {

                Logger.d("test", "配置信息+++++ data:$data")
                val configBean = Gson().fromJson<ConfigBean>(
                    data.toString(), ConfigBean::class.java
                )
                if (configBean != null) {
                    config = configBean
                }

            }

            override fun onError(meg: String) {


            }
        })
    }

    /**
     * Only the token is posted. The tier id, money and payCode travel to
     * VipOrderListCallback, which chooses the next step.
     */
    private fun requestOrderList(id: Int, money: String, payCode: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "获取支付信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayType, json.toString(),
            VipOrderListCallback(payCode, this, id, money))
    }

    /**
     * Requests the payment item for tier months, which is sent as level_id. terminal_info is
     * joined as IMEI_MAC/serial_pseudoID. The loading dialog and guard are reset before the
     * request, so the response handling in VipPayItemCallback runs with the buy buttons enabled
     * again.
     */
    fun payItem(months: Int, merchantType: String, payType: Int) {
        hideLoading()
        canPay = true
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("merchant_type", merchantType)
        json.put("pay_type", payType)
        json.put("terminal_info",
            MacUtil.getIMEI(this) + "_" + MacUtil.getMac(this) + "/" + MacUtil.getSerialNumber() + "_" + MacUtil.getUniquePsuedoID())
        json.put("level_id", months)
        json.put("ip", MacUtil.getlocalIp())
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayItem, json.toString(),
            VipPayItemCallback(
                merchantType,
                this,
                payType
            ))
    }

    /**
     * Opens a bottom sheet for choosing the payment method, starting on WeChat (1). Alipay sets
     * payType to 2. It also hides the loading dialog and allows buying again before showing the
     * sheet.
     */
    fun showPopListView(
        type: Int,
        money: String,
        merchantType: String
    ) {
        hideLoading()
        canPay = true
        bgAlpha(0.5f)
        val view: View = LayoutInflater.from(this)
            .inflate(R.layout.template_order_payment_method, null)
        // A second, separate inflation of activity_vip, used only as the anchor view for
        // showAtLocation.
        val views: View =
            LayoutInflater.from(this).inflate(R.layout.activity_vip, null)
        // 当前选中的支付方式：1 微信，2 支付宝
        val payType = Ref.IntRef()
        // Must match the radio button checked below. If the default method changes, both need to
        // change together.
        payType.element = 1

        // The height is a fixed 1500.
        val popWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(view)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, 1500)
            .setOnDissmissListener { bgAlpha(1.0f) }
            .setAnimationStyle(R.style.PopAnimation)
            .create()
            .showAtLocation(views, Gravity.BOTTOM, 0, 0)

        view.findViewById<RadioGroup>(R.id.op_RadioGroup).check(R.id.op_weChat_payment)
        view.findViewById<Button>(R.id.op_button).text = "微信：" + money + "元"
        view.findViewById<TextView>(R.id.op_price).text = money
        // Each switch rewrites the button label with the same money and updates payType. The label
        // therefore names the method that payType holds.
        view.findViewById<RadioGroup?>(R.id.op_RadioGroup)
            ?.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.op_aliPay -> {
                        view.findViewById<Button>(R.id.op_button).text = "支付宝：" + money + "元"
                        payType.element = 2
                    }
                    R.id.op_weChat_payment -> {
                        view.findViewById<Button>(R.id.op_button).text = "微信：" + money + "元"
                        payType.element = 1
                    }
                }
            }
        // The action receives the IntRef itself, not its current value. It therefore sees radio
        // changes made after this call when the button is tapped.
        view.findViewById<Button?>(R.id.op_button)
            ?.click(
                VipPopButtonAction(
                    popWindow,
                    this,
                    type,
                    merchantType,
                    payType
                )
            )
    }

    /**
     * Builds the cashier JSON from the server PayItem plus config values and passes it to
     * PayUtil.CashierPay. The sign field is copied from data.sign.
     */
    fun paymentInformation(data: PayItem.Data) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("version", data.version) //版本号
            jsonObject.put("sign_type", "MD5") //sign_type签名方法
            jsonObject.put("mer_no", data.mer_no) //商户号
            jsonObject.put("mer_key", data.mer_key)
            jsonObject.put("mer_order_no", data.mer_order_no) //商户订单号
            jsonObject.put("create_time", data.create_time) //商户订单时间
            jsonObject.put("expire_time", data.expire_time) //过期时间
            jsonObject.put("order_amt", data.order_amt) //订单金额
            jsonObject.put("notify_url", data.notify_url) //通知地址
            jsonObject.put("return_url", data.return_url) //回调地址
            jsonObject.put("create_ip", data.create_ip) // 用户IP
            jsonObject.put("goods_name", data.goods_name) // 商品名称
            jsonObject.put("store_id", data.store_id) // 门店编号
            jsonObject.put("product_code", data.product_code) // 商品编码
            jsonObject.put("clear_cycle", data.clear_cycle) // 清算周期
            val extraJson = JSONObject()
            jsonObject.put("pay_extra", data.pay_extra)

            extraJson.put("mer_app_id", config.mer_app_id)
            extraJson.put("openid", config.openid)
            extraJson.put("buyer_id", config.buyer_id)
            extraJson.put("wx_app_id", config.wx_app_id)
            extraJson.put("gh_ori_id", config.gh_ori_id)
            extraJson.put("path_url", config.path_url)
            extraJson.put("miniProgramType", config.miniProgramType)
            jsonObject.put("accsplit_flag", config.accsplit_flag)
            jsonObject.put("jump_scheme", config.jump_scheme)
            jsonObject.put("activity_no", config.activity_no)
            jsonObject.put("benefit_amount", config.benefit_amount)
            val signKey = config.signKey //密钥
            // The map collects the fields for the sign string. activity_no and benefit_amount join
            // it only when they are non-empty. MD5Utils.sortMap orders the entries, which are
            // joined as key=value& pairs and end in key=signKey; for example, a=1&b=2&key=K.
            val map: MutableMap<String, String> = HashMap()
            // getString throws JSONException for an absent key. A key is absent when put received
            // a null value, because JSONObject.put with null removes the key. Control then jumps
            // to the catch and skips the remaining steps, sign included.
            map["version"] = jsonObject.getString("version")
            map["mer_no"] = jsonObject.getString("mer_no")
            map["mer_key"] = jsonObject.getString("mer_key")
            map["mer_order_no"] = jsonObject.getString("mer_order_no")
            map["create_time"] = jsonObject.getString("create_time")
            map["order_amt"] = jsonObject.getString("order_amt")
            map["notify_url"] = jsonObject.getString("notify_url")
            map["create_ip"] = jsonObject.getString("create_ip")
            map["store_id"] = jsonObject.getString("store_id")
            map["pay_extra"] = jsonObject.getString("pay_extra")
            map["accsplit_flag"] = jsonObject.getString("accsplit_flag")
            map["sign_type"] = jsonObject.getString("sign_type")
            if (!TextUtils.isEmpty(jsonObject.optString("activity_no"))) map["activity_no"] =
                jsonObject.getString("activity_no")
            if (!TextUtils.isEmpty(jsonObject.optString("benefit_amount"))) map["benefit_amount"] =
                jsonObject.getString("benefit_amount")
            val list = MD5Utils.sortMap(map)
            val stringBuilder = StringBuilder()
            for (entry in list) {
                stringBuilder.append(entry.key).append("=").append(entry.value).append("&")
            }
            stringBuilder.append("key").append("=").append(signKey)
            jsonObject.put("sign", data.sign) //sign签名串
            Log.d("test", jsonObject.toString())
        } catch (e: Exception) {
            e.stackTrace
        }
        // Runs after the try/catch on every path, so CashierPay gets whatever fields were put
        // before any exception.
        PayUtil.CashierPay(this, jsonObject.toString())
    }

    /**
     * 支付宝支付业务
     *
     * @param orderInfo: 支付请求参数字符串
     */
    private fun executePay(orderInfo: String) {
        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread. The
        // result map comes back to the main looper through mHandler, with what set to
        // SDK_PAY_FLAG.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()

    }


    /**
     * Launches a WeChat mini program described by OrderInfo. The path is pathUrl with token_id
     * appended directly: a pathUrl of "pages/pay?" and a tokenId of "T1" give
     * "pages/pay?token_id=T1". miniProgramType must be a non-null numeric string, or the !! or the
     * toInt throws.
     */
    fun startWxpay(context: Context?, orderInfo: OrderInfo) {
        val wxappid = orderInfo.wxAppId  //小程序appid
        val ghId = orderInfo.ghOriId  //拉起的小程序原始id
        val path = orderInfo.pathUrl + "token_id=" + orderInfo.tokenId //拉起小程序的页面路径及参数

        val miniProgramType = orderInfo.miniProgramType // 0:正式版 1:测试版 2:体验版

        val api = WXAPIFactory.createWXAPI(
            context, wxappid
        )
        // 将该app注册到微信
        api.registerApp(wxappid)
        // 拉起小程序
        val req = WXLaunchMiniProgram.Req()
        req.userName = ghId
        req.path = path
        req.miniprogramType =
            miniProgramType!!.toInt()
        api.sendReq(req)
    }

    /**
     * Handles only RESULT_OK with a non-null data intent; anything else returns without a message.
     * For PAY_CODE, a non-empty tokenId is the only case that acts, by launching the mini program.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("test", "requestCode:$requestCode")
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY_CODE) {
                // The cast throws if the orderInfo extra is missing or has another type.
                val info = data.getSerializableExtra("orderInfo") as OrderInfo
                if (!TextUtils.isEmpty(info.tokenId)) {
                    startWxpay(this, info)
                } else if (!TextUtils.isEmpty(info.tradeNo) || !TextUtils.isEmpty(info.sandTn) || !TextUtils.isEmpty(
                        info.tradeUrl
                    )
                ) {
                }
            } else if (requestCode == UNION_CODE) {
                // A missing extras bundle returns silently. pay_result is matched without regard
                // to case, so "SUCCESS" counts as success. A null or unknown value shows 支付异常.
                val bundle = data.extras ?: return
                val result = bundle.getString("pay_result")
                Log.i("test", "result:$result")
                val str = if (result != null) {
                    if (result.equals("success", ignoreCase = true)) {
                        "支付成功"
                    } else if (result.equals("fail", ignoreCase = true)) {
                        "支付失败"
                    } else if (result.equals("cancel", ignoreCase = true)) {
                        "用户取消支付"
                    } else {
                        "支付异常"
                    }
                } else {
                    "支付异常"
                }
                // Shows the outcome in a dialog whose single button only dismisses it. The screen
                // stays open whatever the result.
                val builder = AlertDialog.Builder(this)
                builder.setMessage(str)
                builder.setInverseBackgroundForced(true)
                builder.setNegativeButton("确定"
                ) { dialog, which -> dialog.dismiss() }
                builder.create().show()
            }
        }
    }

    /**
     * When the activity receives a new intent, it re-checks membership under the same login rule
     * as onResume. The uri's payCode is only logged.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        if (login == "login") {
            requestUserDetail()
        }
        if (uri != null) {
            Log.e("test", "payCode:" + uri.getQueryParameter("payCode"))
        }

    }

    /**
     * The event always goes on to the default dispatch after the keyboard check.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Same rule as the toolbar back button: in the login flow the token is cleared and
     * LoginActivity opens, otherwise the screen just closes.
     */
    override fun onBackPressed() {
        if (login == "login") {
            SaveUtil.setToken(null)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else
            finish()
    }
}

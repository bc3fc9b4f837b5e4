package com.lordera.season.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.okhttpfinal.FileDownloadCallback
import cn.finalteam.okhttpfinal.HttpRequest

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.bean.ChannelBean
import com.lordera.season.bean.ConfigBean
import com.lordera.season.bean.OrderResponse
import com.lordera.season.bean.PayItem
import com.lordera.season.bean.UserDetailBean
import com.lordera.season.bean.UserEdit
import com.lordera.season.bean.VideoListResponse
import com.lordera.season.bean.VideoListResponse.DataBean.ListBean
import com.lordera.season.bean.VipListResponse
import com.lordera.season.constant.ApiConfig
import com.lordera.season.top.click
import com.lordera.season.ui.adapter.VideoListAdapter
import com.lordera.season.ui.adapter.VipPriceAdapter
import com.lordera.season.ui.view.ActionConfirmEditTextDialog
import com.lordera.season.ui.view.CustomPopWindow
import com.lordera.season.utils.APKVersionCodeUtils
import com.lordera.season.utils.Logger
import com.lordera.season.utils.MacUtil
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.SaveUtil
import com.lordera.season.utils.toast
import com.pay.paytypelibrary.PayUtil

import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The members the screens' helper classes call, each delegated to the screen's [actions]; implemented
 * by VideoListActivity, Home1Fragment and Home3Fragment.
 */
interface VideoScreen {
    val actions: VideoActions
    val isMember: Boolean get() = actions.isMember
    var canPay: Boolean
        get() = actions.canPay
        set(value) {
            actions.canPay = value
        }
    val mPopupWindow: PopupWindow get() = actions.mPopupWindow
    val popview: View get() = actions.popview

    /** flag is accepted as the helpers pass it; the download is the same either way. */
    fun requestDownload(url: String?, flag: Boolean, title: String?) = actions.requestDownload(url, title)
    fun clearDialog() = actions.clearDialog()
    fun requestRename(name: String, id: Int) = actions.requestRename(name, id)
    fun requestOrder(id: Int) = actions.requestOrder(id)
    fun payItem(id: Int, code: String, mode: Int) = actions.payItem(id, code, mode)
    fun showPopListView(id: Int, money: String, code: String) = actions.showPopListView(id, money, code)
    fun paymentInformation(data: PayItem.Data) = actions.paymentInformation(data)
}

/**
 * The video and membership logic shared by VideoListActivity, Home1Fragment and Home3Fragment:
 * membership (isMember), the user's videos, the item actions (download / rename), publishing, and
 * the membership popup that buys a tier through VipActivity's chain (channel -> pay type -> Alipay
 * order, cashier pay item or pay-method popup). Each screen subclasses it anonymously to give its
 * host activity, the screen's own helper objects and how it shows the list; the screen members
 * those helpers call come from [VideoScreen].
 */
abstract class VideoActions {

    /** The activity the screen lives in; null once a fragment is detached, which drops late replies. */
    abstract val host: BaseActivity?

    /** Shows the user's videos, grouped by day, newest first. */
    abstract fun showList(groups: List<VideoListResponse.DataBean>)

    abstract fun downloadAction(bean: ListBean): (TextView) -> Unit
    abstract fun renameListener(bean: ListBean): ActionConfirmEditTextDialog.OnClickListener
    abstract fun downloadCallback(file: File): FileDownloadCallback
    abstract fun orderListCallback(payCode: String, id: Int, money: String): OkHttpUtils.HttpCallBack
    abstract fun payItemCallback(code: String, mode: Int): OkHttpUtils.HttpCallBack
    abstract fun popButtonAction(popWindow: CustomPopWindow, id: Int, code: String, mode: Ref.IntRef): (Button) -> Unit

    /** True when the user detail has a member_time; only members download. */
    var isMember = false

    /** Purchase guard as in VipActivity: false while a purchase runs, so repeated taps are dropped. */
    var canPay = true

    /** The membership popup (tiers from requestVipList), shown over popview. */
    lateinit var mPopupWindow: PopupWindow
    lateinit var popview: View

    private var config: ConfigBean? = null
    private var dialog: Dialog? = null
    private val priceAdapter = VipPriceAdapter()

    /** Builds the membership popup over the host's content and loads its tiers and the cashier config. */
    fun attach() {
        val a = host ?: return
        popview = a.findViewById(android.R.id.content)
        val view = LayoutInflater.from(a).inflate(R.layout.layout_popup_member, null)
        priceAdapter.setOnItemClickListener(object : VipPriceAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) = buy(priceAdapter.data[pos])
        })
        view.findViewById<RecyclerView>(R.id.rvPrice).apply {
            layoutManager = LinearLayoutManager(a)
            adapter = priceAdapter
        }
        mPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow.setOnDismissListener { host?.bgAlpha(1.0f) }
        view.findViewById<TextView>(R.id.tvClose).click { mPopupWindow.dismiss() }
        post(ApiConfig.requestVipList, JSONObject().put("app_id", 80)) { _, data ->
            priceAdapter.setList(data.parse<VipListResponse>().data)
        }
        post(ApiConfig.requestConfig, JSONObject().put("type", "sand")) { _, data -> config = data.parse() }
    }

    /** Refreshes membership and the user's videos. */
    fun load() {
        post(ApiConfig.requestUserDetail, JSONObject()) { _, data ->
            isMember = data.parse<UserDetailBean>().data?.member_time != null
        }
        post(ApiConfig.requestVideoList, JSONObject()) { _, data ->
            showList(data.parse<VideoListResponse>().data.orEmpty())
        }
    }

    /** Wires a VideoListAdapter: a row's 发布 publishes its video, 更多 opens its item actions. */
    fun bind(adapter: VideoListAdapter) {
        fun item(group: Int, row: Int) = adapter.data.getOrNull(group)?.list?.getOrNull(row)
        adapter.setOnItemClickListener(object : VideoListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, pos: Int, view: View) {
                item(position, pos)?.let { requestPublish(it.id) }
            }
        })
        adapter.setOnLayoutListener(object : VideoListAdapter.OnLayoutListener {
            override fun onItemClick(position: Int, pos: Int, view: View) {
                item(position, pos)?.let { showItemActions(it) }
            }
        })
    }

    /** Opens the item actions of bean at the bottom: 下载 (the screen's download action), 重命名, 取消. */
    fun showItemActions(bean: ListBean) {
        val a = host ?: return
        val d = Dialog(a, R.style.ActionBottomSheetDialogStyle)
        d.setContentView(R.layout.layout_dialog_video_action)
        d.window?.setGravity(Gravity.BOTTOM)
        d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        d.findViewById<TextView>(R.id.tvDownload).click(downloadAction(bean))
        d.findViewById<TextView>(R.id.tvRename).click {
            clearDialog()
            ActionConfirmEditTextDialog(a).setTitle("重命名").setContent1(bean.title ?: "")
                .setConfirmText("确定").setCancelText("取消").setOnClickListener(renameListener(bean)).show()
        }
        d.findViewById<TextView>(R.id.tvCancel).click { clearDialog() }
        dialog = d
        d.show()
    }

    fun clearDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /** Downloads url into the app's external files dir, named after title (or the url's last part) with the url's extension. */
    fun requestDownload(url: String?, title: String?) {
        val a = host ?: return
        if (url.isNullOrEmpty()) return a.toast("下载失败")
        val ext = url.substringAfterLast('/').substringAfterLast('.', "")
        val name = (title?.takeIf { it.isNotBlank() } ?: url.substringAfterLast('/')).replace('/', '_')
        val file = File(a.getExternalFilesDir(null) ?: a.filesDir, if (ext.isEmpty() || name.endsWith(".$ext")) name else "$name.$ext")
        HttpRequest.download(url, file, downloadCallback(file))
    }

    /** Renames video id on the server, shows the answer and reloads the list. */
    fun requestRename(name: String, id: Int) {
        post(ApiConfig.requestVideoRename, JSONObject().put("id", id).put("title", name)) { a, data ->
            toast(a, data.parse<UserEdit>().result)
            load()
        }
    }

    /** Publishes video id to the square and shows the server's answer. */
    fun requestPublish(id: Int) {
        post(ApiConfig.requestVideoPublish, JSONObject().put("id", id)) { a, data ->
            toast(a, data.parse<UserEdit>().result)
        }
    }

    /** Buys tier: channel, then the pay types handled by the screen's order-list callback. */
    private fun buy(tier: VipListResponse.DataBean) {
        val a = host ?: return
        if (!canPay) return
        canPay = false
        mPopupWindow.dismiss()
        a.showLoading(a)
        val json = JSONObject().put("app_id", 80).put("code", APKVersionCodeUtils.getFlavor())
        post(ApiConfig.requestChannel, json, ::reset) { ctx, data ->
            val status = data.parse<ChannelBean>().data?.firstOrNull()?.pay_status
            if (status != null && status in PAY_CODES) {
                send(ApiConfig.requestPayType, JSONObject(), orderListCallback(status, tier.id, tier.money))
            } else {
                toast(ctx, "暂停会员充值业务！")
                reset()
            }
        }
    }

    /** Alipay: fetches the order string of tier id and pays it with PayTask on a worker thread (result ignored, as in VipActivity). */
    fun requestOrder(id: Int) {
        post(ApiConfig.requestOrder, JSONObject().put("level_id", id), ::reset) { a, data ->
            val order: String? = data.parse<OrderResponse>().data
            if (order != null) Thread { PayTask(a).payV2(order, true) }.start()
            reset()
        }
    }

    /** Requests the pay item of tier id for pay code and mode (0 sand, 1 WeChat, 2 Alipay). */
    fun payItem(id: Int, code: String, mode: Int) {
        val a = host ?: return
        reset()
        val json = JSONObject().put("merchant_type", code).put("pay_type", mode)
            .put("terminal_info", MacUtil.getIMEI(a) + "_" + MacUtil.getMac(a) + "/" + MacUtil.getSerialNumber() + "_" + MacUtil.getUniquePsuedoID())
            .put("level_id", id).put("ip", MacUtil.getlocalIp())
        send(ApiConfig.requestPayItem, json, payItemCallback(code, mode))
    }

    /** The WeChat / Alipay choice for money; its button runs the screen's pop-button action. */
    fun showPopListView(id: Int, money: String, code: String) {
        val a = host ?: return
        reset()
        a.bgAlpha(0.5f)
        val view = LayoutInflater.from(a).inflate(R.layout.template_order_payment_method, null)
        val payType = Ref.IntRef()
        payType.element = 1
        val popWindow = CustomPopWindow.PopupWindowBuilder(a).setView(view).size(ViewGroup.LayoutParams.MATCH_PARENT, 1500)
            .setOnDissmissListener { host?.bgAlpha(1.0f) }.setAnimationStyle(R.style.PopAnimation).create()
            .showAtLocation(popview, Gravity.BOTTOM, 0, 0)
        val button = view.findViewById<Button>(R.id.op_button)
        view.findViewById<RadioGroup>(R.id.op_RadioGroup).check(R.id.op_weChat_payment)
        button.text = "微信：" + money + "元"
        view.findViewById<TextView>(R.id.op_price).text = money
        view.findViewById<RadioGroup>(R.id.op_RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            payType.element = if (checkedId == R.id.op_aliPay) 2 else 1
            button.text = (if (payType.element == 2) "支付宝：" else "微信：") + money + "元"
        }
        button.click(popButtonAction(popWindow, id, code, payType))
    }

    /** Hands the cashier the request VipActivity sends: the pay item's fields, config's flags and the server's sign. */
    fun paymentInformation(data: PayItem.Data) {
        val a = host ?: return
        val json = JSONObject().put("version", data.version).put("sign_type", "MD5").put("mer_no", data.mer_no)
            .put("mer_key", data.mer_key).put("mer_order_no", data.mer_order_no).put("create_time", data.create_time)
            .put("expire_time", data.expire_time).put("order_amt", data.order_amt).put("notify_url", data.notify_url)
            .put("return_url", data.return_url).put("create_ip", data.create_ip).put("goods_name", data.goods_name)
            .put("store_id", data.store_id).put("product_code", data.product_code).put("clear_cycle", data.clear_cycle)
            .put("pay_extra", data.pay_extra)
        config?.let {
            json.put("accsplit_flag", it.accsplit_flag).put("jump_scheme", it.jump_scheme)
                .put("activity_no", it.activity_no).put("benefit_amount", it.benefit_amount)
        }
        json.put("sign", data.sign)
        PayUtil.CashierPay(a, json.toString())
    }

    /** Ends a purchase step: hides the loading and lets the next tap through. */
    private fun reset() {
        host?.hideLoading()
        canPay = true
    }

    /** Posts json plus the token to url with callback. */
    private fun send(url: String, json: JSONObject, callback: OkHttpUtils.HttpCallBack) {
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(url, json.toString(), callback)
    }

    /** Posts json plus the token; done gets the reply while the host is there, failed runs on an error. */
    private fun post(url: String, json: JSONObject, failed: () -> Unit = {}, done: (BaseActivity, JSONObject) -> Unit) {
        send(url, json, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                host?.let { done(it, data) }
            }

            override fun onError(meg: String) {
                Logger.d("VideoActions", "$url meg:$meg")
                failed()
            }
        })
    }

    private inline fun <reified T> JSONObject.parse(): T = Gson().fromJson(toString(), T::class.java)

    private companion object {
        /** The channel pay_status values that sell (VipActivity's four). */
        val PAY_CODES = listOf("alipay", "reapal", "sand", "sxy")
    }
}

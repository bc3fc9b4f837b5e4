/*
 * Shows the account page: a header with avatar, ID, name and membership time, plus a list of menu
 * rows that open other screens or sign the user out. initData fills the rows, initView binds them
 * to an adapter and wires the click handlers, and start posts the stored token to the user-detail
 * endpoint and writes the reply into the header. onResume calls start, so the header refreshes
 * each time the page comes back to the foreground. SaveUtil.token is the shared login state:
 * handlers read it to choose between opening login and doing the real action, and the logout and
 * delete branches clear it. editName posts a new name and updates the header only when the reply
 * status is 1.
 */
package com.lordera.season.ui.activity.home

import android.content.Intent
import android.util.Log
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lordera.season.R
import com.lordera.season.base.BaseApplication
import com.lordera.season.base.BaseViewModelFragment
import com.lordera.season.bean.PublicBean
import com.lordera.season.bean.UserDetailBean
import com.lordera.season.bean.UserEdit
import com.lordera.season.constant.ApiConfig
import com.lordera.season.mvvm.view_model.TestViewModel
import com.lordera.season.top.click
import com.lordera.season.ui.activity.ClauseActivity
import com.lordera.season.ui.activity.CustomerServiceActivity
import com.lordera.season.ui.activity.LoginActivity
import com.lordera.season.ui.activity.PrivateActivity
import com.lordera.season.ui.activity.SettingActivity
import com.lordera.season.ui.activity.UseEditActivity
import com.lordera.season.ui.activity.VipActivity
import com.lordera.season.ui.adapter.MineAdapter
import com.lordera.season.ui.view.ActionConfirmEditTextDialog
import com.lordera.season.ui.view.BaseDialog
import com.lordera.season.utils.APKVersionCodeUtils
import com.lordera.season.utils.DateUtil
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.SaveUtil
import com.lordera.season.utils.isNotNull

import kotlinx.android.synthetic.main.layout_home_4.*

import org.json.JSONObject

class Home4Fragment : BaseViewModelFragment<TestViewModel>() {

    /**
     * Menu rows in display order. initView hands this list to the adapter and the row click
     * handler indexes it by position, so it must be filled before initView runs.
     */
    private val mList: MutableList<PublicBean> = arrayListOf()

    /**
     * The labels added here are also the keys of the when in the row click handler. A changed
     * label must be changed there too, or its row stops responding.
     */
    override fun initData() {
        mList.add(PublicBean(R.drawable.img_mine_setting, "设置"))
        mList.add(PublicBean(R.drawable.img_mine_vip, "会员中心"))
        mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_register, "注册协议"))
        mList.add(PublicBean(R.drawable.img_mine_phone, "客服"))
        mList.add(PublicBean(R.drawable.img_mine_selete, "删除账户"))
        mList.add(PublicBean(R.drawable.img_mine_exit, "退出账户"))
    }

    /**
     * Calls start on every resume, not only the first, so changes made in other screens such as
     * the profile editor show up on return.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun initView() {
        rvMine.layoutManager = LinearLayoutManager(context)
        val mine = MineAdapter()
        mine.setList(mList)
        rvMine.adapter = mine

        // Without a token the user is sent to login. With one, a text dialog collects the new name
        // and passes it, trimmed, to editName.
        rvEditMine.click {
            if (SaveUtil.token == null) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else {
                val dialog = ActionConfirmEditTextDialog(context!!)
                dialog.setTitle("修改用户名称").setConfirmText("确定").setCancelText("取消")
                    .setOnClickListener(object : ActionConfirmEditTextDialog.OnClickListener {
                        override fun onClick(etContent: EditText) {
                            val name = etContent.text.toString().trim()
                            editName(name)
                        }
                    })
                    .show()

            }
        }
        head_view.click { startActivity(Intent(activity, UseEditActivity::class.java)) }
        materialLayout.click {
            val intent = Intent(activity, VipActivity::class.java)
            startActivity(intent)
        }
        rvVersion.text = "版本" + APKVersionCodeUtils.getVerName(activity)

        mine.setOnItemClickListener { adapter, view, position ->
            Log.d("test", "click position" + position)
            // Dispatch is by label text rather than by position, so reordering mList does not
            // change what a row does.
            when (mList[position].content) {
                "会员中心" -> {
                    val intent = Intent(activity, VipActivity::class.java)
                    startActivity(intent)
                }
                "客服" -> {
                    val intent = Intent(activity, CustomerServiceActivity::class.java)
                    startActivity(intent)
                }
                "注册协议" -> {
                    val intent = Intent(activity, ClauseActivity::class.java)
                    startActivity(intent)
                }
                "隐私协议" -> {
                    val intent = Intent(activity, PrivateActivity::class.java)
                    startActivity(intent)
                }
                "设置" -> {
                    startActivity(Intent(activity, SettingActivity::class.java))
                }
                "退出账户" -> {
                    // Acts only when logged in; with no token the tap does nothing.
                    if (SaveUtil.token != null) {
                        BaseDialog.create(activity, "是否退出当前帐户", "", "确定",
                            {
                                // Clearing the token here is what later handlers and start see as
                                // logged out. The header is then reset by hand, because start is
                                // not called again until the next resume.
                                SaveUtil.token = null
                                Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default)
                                    .into(head_view)
                                tvID?.text = "ID：暂未登录"
                                tvName?.text = "暂未登录"
                                tvTime?.text = "会员有效期：暂无开通会员"
                                // FLAG_ACTIVITY_CLEAR_TOP makes the system close the activities
                                // above an existing LoginActivity in the task instead of stacking
                                // a new copy on top.
                                val intent = Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                                startActivity(intent)
                            },"取消",null,
                            isCover = true,
                            outSide = true,
                            cancel = false).show()
                    }
                }
                "删除账户" -> {
                    // Runs the same local reset as the logout branch: the token is cleared, the
                    // header is reset and login is opened. Nothing is sent to the server from this
                    // handler.
                    if (SaveUtil.token != null) {
                        BaseDialog.create(activity, "是否删除当前帐户", "", "确定",
                            {
                                SaveUtil.token = null
                                Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default)
                                    .into(head_view)
                                tvID?.text = "ID：暂未登录"
                                tvName?.text = "暂未登录"
                                tvTime?.text = "会员有效期：暂无开通会员"
                                val intent = Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                                startActivity(intent)
                            },"取消",null,
                            isCover = true,
                            outSide = true,
                            cancel = false).show()
                    }
                }
            }
        }
    }
    /**
     * Sends the token and the new name. The header name changes only after the reply status is 1,
     * so a failed request leaves the old name shown.
     */
    private fun editName(content : String){
        val data = JSONObject()
        data.put("token", SaveUtil.token)
        data.put("name", content)
        data.put("avatar", null)
        // the token is left out of the logged request
        Logger.d("test", "用户详情 json:" + JSONObject(data.toString()).apply { remove("token") })
        OkHttpUtils.instance.postJson(ApiConfig.requestUserEdit, data.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (bean.status != 1) {
                    return
                }
                // The token is checked again when the reply arrives, because the user may have
                // logged out while the request was in flight; in that case the reset header is
                // kept.
                if (SaveUtil.token.isNotNull()){
                    tvName?.text = content
                }
            }
            override fun onError(meg: String) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    /**
     * Posts the current token, which may be null when logged out, and fills the header from the
     * reply. Errors are only logged.
     */
    override fun start() {
        val data = JSONObject()
        data.put("token", SaveUtil.token)
        // the token is left out of the logged request
        Logger.d("test", "用户详情 json:" + JSONObject(data.toString()).apply { remove("token") })
        OkHttpUtils.instance.postJson(ApiConfig.requestUserDetail, data.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A reply without data leaves the header as it was, for example the logged-out
                // texts set by the logout branch.
                if (bean.data == null) {
                    return
                }
                Glide.with(BaseApplication.mContext).load(bean.data.avatar)
                    .into(head_view)
                tvID?.text = "ID：${bean.data.id}"
                tvName?.text = bean.data.name
                // member_time is multiplied by 1000 (seconds to milliseconds) before DateUtil
                // formats it, so 60 becomes 60000. When it is absent, an upgrade prompt is shown
                // instead of a date.
                if (bean.data.member_time != null) {
                    tvTime?.text = DateUtil.TimeYMDHM((bean.data.member_time.toLong() * 1000L).toString())
                } else {
                    tvTime?.text = "升级VIP，享受更多专属特权"
                }
            }

            override fun onError(meg: String) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no bundle state; its content comes from
         * SaveUtil and the network.
         */
        fun newInstance() = Home4Fragment()
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

    /**
     * Supplies the ViewModel class to the base class. Nothing in this fragment reads the ViewModel
     * directly.
     */
    override fun providerVMClass(): Class<TestViewModel>? {
        return TestViewModel::class.java
    }
}

/*
 * Lets the user change their display name. On start, the saved token is posted to the user-detail
 * endpoint, and a response that carries data fills the field with the current name. A text watcher
 * shows a clear button only for non-blank input. The update button posts the trimmed name and the
 * token to the edit endpoint behind a loading indicator. The screen closes with a success toast
 * only when that response has status 1.
 */
package com.lordera.season.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.bean.UserDetailBean
import com.lordera.season.bean.UserEdit
import com.lordera.season.constant.ApiConfig
import com.lordera.season.top.click
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.SaveUtil
import com.lordera.season.utils.isNotNull

import kotlinx.android.synthetic.main.activity_edit_name.*

import org.json.JSONObject

/**
 * 修改名称
 */
class EditNameActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_edit_name

    override fun initData() {

    }

    override fun start() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test","用户详情 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail,json.toString(), object : OkHttpUtils.HttpCallBack{
            override fun onSuccess(data: JSONObject) {
                Logger.d("test","用户详情 data:$data")
                val userBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A response without a data object leaves the field untouched, so nothing is
                // prefilled.
                if (userBean.data ==null) return
                if (SaveUtil.getToken().isNotNull()){
                    // Replacing the whole text through a new Editable passes through the text
                    // watcher once it is attached, which then shows or hides the clear button.
                    editText.text = Editable.Factory.getInstance().newEditable(userBean.data!!.name)
                }
            }

            override fun onError(meg: String) {
                Logger.d("test","用户详情 meg:$meg")
            }
        })
    }
    override fun initView() {
        toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        toolbar_title?.visibility = View.GONE
        toolbar_left_image_back?.visibility = View.VISIBLE
        click(toolbar_left_image_back){
            finish()
        }
        //昵称
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // trim { it <= ' ' } strips spaces and control characters at both ends, so input
                // such as "   " counts as empty and hides the clear button.
                if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                    editDelete.visibility = View.VISIBLE
                } else {
                    editDelete.visibility = View.GONE
                }
            }
        })
        //清除输入框
        click(editDelete){
            editText.text = Editable.Factory.getInstance().newEditable("")
        }
        click(editUpdate){
            // This is the same blank check the watcher uses, so a name like " Ann " passes and is
            // sent as "Ann".
            if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()){
                val editName = editText.text.toString().trim()
                showLoading(this)
                editName(editName)
            }else{
                showToastFailure(this,"请输入名称")
            }
        }
    }
    //编辑名称
    private fun editName(content:String){
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("name",content)
        json.put("avatar",null)
        Logger.d("test","用户详情 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit,json.toString(), object : OkHttpUtils.HttpCallBack{
            override fun onSuccess(data: JSONObject) {
                Logger.d("test","用户详情 data:$data")
                val userBean = Gson().fromJson(data.toString(), UserEdit::class.java)
                hideLoading()
                // Any status other than 1 returns without closing or showing a message, leaving
                // the typed name on screen.
                if (userBean.status !=1){
                    return
                }
                if (SaveUtil.getToken().isNotNull()){
                    // finish() does not destroy the activity at once, so it can still serve as the
                    // toast's context on the next line.
                    finish()
                    showToastSuccess(this@EditNameActivity,"修改成功")
                }
            }

            override fun onError(meg: String) {
                Logger.d("test","用户详情 meg:$meg")
                hideLoading()
            }
        })
    }
}

/*
 * Shows the usage-help screen from its layout. initView sets up a white toolbar, a black title and
 * a back icon, and the other lifecycle hooks are empty.
 */
package com.lordera.season.ui.activity

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.top.click

import kotlinx.android.synthetic.main.activity_help_show.*

/**
 * 使用帮助
 */
class HelpShowActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_help_show

    override fun initData() {

    }

    override fun start() {

    }

    override fun initView() {
        toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        toolbar?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        toolbar_title?.text = "使用帮助"
        toolbar_title?.setTextColor(ContextCompat.getColor(this,R.color.black))
        toolbar_left_image_back?.visibility = View.VISIBLE
        click(toolbar_left_image_back){
            // Back starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP instead of calling finish. If
            // HomeActivity is already in the task, every activity above it, this one included, is
            // cleared and home comes to the front.
            startActivity(Intent(this,HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }
}

/*
 * Shows a static beginner-guide screen whose content comes from its layout. initView only sets the
 * toolbar title, paints the toolbar white with a dark back icon, and makes that icon close the
 * screen. initData and start do nothing.
 */
package com.lordera.season.ui.activity

import android.view.View

import androidx.core.content.ContextCompat

import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.top.click

import kotlinx.android.synthetic.main.activity_guidance.*

/**
 * 新手指引
 */
class GuidanceActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_guidance

    override fun initData() {

    }

    override fun start() {
    }

    override fun initView() {
        toolbar_title.text = "新手指引"
        toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        toolbar_left_image_back.visibility = View.VISIBLE
        click(toolbar_left_image_back){
            finish()
        }
    }
}

/*
 * Shows a layout whose root view calls CountDownAnimUtil.clickAnimal() on each tap, with all setup
 * done in initView and nothing done in start or initData.
 */
package com.lordera.season

import android.view.animation.AnimationSet

import com.lordera.season.base.BaseActivity
import com.lordera.season.top.click
import com.lordera.season.utils.CountDownAnimUtil
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {

    private var num = 3 //次数
    private var currentNum = -1

    val set = AnimationSet(true)

    override fun layoutId(): Int  = R.layout.activity_test



    override fun start() {
    }


    override fun initView() {
        rootLayout.click {
            CountDownAnimUtil.clickAnimal()
        }

    }

    override fun initData() {


    }



}

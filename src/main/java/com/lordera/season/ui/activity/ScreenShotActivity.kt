/*
 * Screen that only inflates the activity_screen_shot layout; each lifecycle hook it overrides is
 * left empty.
 */
package com.lordera.season.ui.activity

import com.lordera.season.R
import com.lordera.season.base.BaseActivity

class ScreenShotActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_screen_shot
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun start() {
    }
}

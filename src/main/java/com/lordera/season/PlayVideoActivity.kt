/*
 * Plays the video whose address arrives as the "url" intent extra in a Jzvd player. A back arrow
 * closes the screen, back presses go to the player first, and all videos are released when the
 * screen pauses.
 */
package com.lordera.season

import android.view.View

import cn.jzvd.Jzvd

import com.lordera.season.base.BaseActivity
import com.lordera.season.top.click
import kotlinx.android.synthetic.main.activity_play_video.*

class PlayVideoActivity : BaseActivity() {

    var url: String = ""

    override fun initData() {
        // A missing extra becomes an empty string, so url is never null when setUp reads it.
        url = intent.getStringExtra("url") ?: ""
    }

    override fun initView() {
        toolbar_left_image_back.visibility = View.VISIBLE
        toolbar_left_image_back.click {
            finish()
        }
        jz_video.setUp(url, "录屏")
    }


    override fun layoutId(): Int = R.layout.activity_play_video

    override fun onBackPressed() {
        // When the player handles the press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun start() {
    }

}

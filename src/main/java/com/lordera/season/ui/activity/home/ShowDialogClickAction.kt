/*
 * Handles a list item's download action. Members get a download of the item's long_link with its
 * title. Others see the popup centered on popview, with bgAlpha set to 0.5. The dialog is cleared
 * in both cases.
 */
package com.lordera.season.ui.activity.home

import android.view.Gravity
import android.widget.TextView
import com.lordera.season.bean.VideoListResponse

internal class ShowDialogClickAction(
    private val bean: VideoListResponse.DataBean.ListBean,
    private val fragment: Home1Fragment
) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        val playUrl = bean.long_link //播放地址

        if (fragment.isMember) {
            val title = bean.title
            fragment.requestDownload(playUrl, true, title)
        } else {
            fragment.mPopupWindow.showAtLocation(
                fragment.popview,
                Gravity.CENTER, 0, 0
            )
            fragment.bgAlpha(0.5f)
        }
        fragment.clearDialog()
    }
}

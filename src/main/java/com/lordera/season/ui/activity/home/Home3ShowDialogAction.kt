/*
 * When the TextView is tapped, a member gets a download request for the item's long_link and
 * title. Anyone else sees the fragment's popup centred over popview, with the window dimmed to
 * half alpha. In both cases the fragment's dialog is cleared afterwards.
 */
package com.lordera.season.ui.activity.home

import android.view.Gravity
import android.widget.TextView

import com.lordera.season.bean.VideoListResponse

internal class Home3ShowDialogAction(val bean: VideoListResponse.DataBean.ListBean, private val fragment: Home3Fragment) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        val long_link = bean.long_link
        if (fragment.isMember) {
            fragment.requestDownload(long_link, true, bean.title)
        } else {
            fragment.mPopupWindow.showAtLocation(fragment.popview, Gravity.CENTER, 0, 0)
            // 设置PopupWindow外窗体的背景透明度0-1
            fragment.bgAlpha(0.5f)
        }
        fragment.clearDialog()
    }
}

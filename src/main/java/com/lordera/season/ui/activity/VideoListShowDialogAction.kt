/*
 * Download action for a list item. Members start downloading the item's long_link at once. Others
 * see the pop-up centred, with the background dimmed to half. The dialog is cleared in both cases.
 */
package com.lordera.season.ui.activity

import android.view.Gravity
import android.widget.TextView

import com.lordera.season.bean.VideoListResponse

internal class VideoListShowDialogAction(val bean:VideoListResponse.DataBean.ListBean,val activity: VideoListActivity):(TextView)->Unit{
    override fun invoke(view: TextView) {
        val downUrl = bean.long_link
        if(activity.isMember){
            activity.requestDownload(downUrl,true,bean.title)
        } else{
            activity.mPopupWindow.showAtLocation(activity.popview, Gravity.CENTER, 0, 0)
            activity.bgAlpha(0.5f) //0.0-1.0
        }

        activity.clearDialog()
    }
}

/*
 * Confirm handler of the rename dialog. It sends the typed text, trimmed of surrounding
 * whitespace, together with the list item's id to the activity's rename request.
 */
package com.lordera.season.ui.activity

import android.widget.EditText

import com.lordera.season.bean.VideoListResponse
import com.lordera.season.ui.view.ActionConfirmEditTextDialog

internal class VideoListRenameListener(val activity: VideoListActivity,val bean:VideoListResponse.DataBean.ListBean):ActionConfirmEditTextDialog.OnClickListener{
    override fun onClick(etContent: EditText) {
        val inputString=etContent.text.toString()
        activity.requestRename(inputString.trim(), bean.id)
    }

}

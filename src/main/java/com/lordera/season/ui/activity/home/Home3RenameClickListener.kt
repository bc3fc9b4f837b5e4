/*
 * Trims the text entered in the confirm dialog and asks Home3Fragment to rename the list item with
 * that text, using the item's id.
 */
package com.lordera.season.ui.activity.home

import android.widget.EditText

import com.lordera.season.bean.VideoListResponse
import com.lordera.season.ui.view.ActionConfirmEditTextDialog

class Home3RenameClickListener(private val fragment: Home3Fragment, private val bean: VideoListResponse.DataBean.ListBean) : ActionConfirmEditTextDialog.OnClickListener {
    override fun onClick(etContent: EditText) {
        val name = etContent.text.toString().trim()
        fragment.requestRename(name, bean.id)
    }
}

/*
 * Confirms a rename dialog by passing the trimmed text and the bean's id to the fragment's rename
 * request.
 */
package com.lordera.season.ui.activity.home

import android.widget.EditText
import com.lordera.season.bean.VideoListResponse
import com.lordera.season.ui.view.ActionConfirmEditTextDialog

internal class RenameClickListener(
    private val fragment: Home1Fragment,
    private val bean: VideoListResponse.DataBean.ListBean
) : ActionConfirmEditTextDialog.OnClickListener {
    override fun onClick(etContent: EditText) {
        // Leading and trailing whitespace is dropped before sending.
        val trim = etContent.text.toString().trim()

        fragment.requestRename(trim, bean.id)

    }
}

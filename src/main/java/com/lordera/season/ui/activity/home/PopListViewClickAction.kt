/*
 * Closes the popup, then starts payment with the id, code and current mode.
 */
package com.lordera.season.ui.activity.home

import android.widget.Button
import com.lordera.season.ui.view.CustomPopWindow
import kotlin.jvm.internal.Ref

internal class PopListViewClickAction(
    private val popWindow: CustomPopWindow,
    private val fragment: Home1Fragment,
    private val id: Int,
    private val code: String,
    private val modeRef: Ref.IntRef
) : (Button) -> Unit {
    override fun invoke(it: Button) {
        popWindow.dissmiss()
        // modeRef.element is read at click time, so later changes apply.
        fragment.payItem(id, code, modeRef.element)
    }
}

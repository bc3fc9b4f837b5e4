/*
 * A RelativeLayout callback whose invoke does nothing with its argument.
 */
package com.lordera.season.ui.activity.home

import android.widget.RelativeLayout

internal object InitFunction1ViewLayoutAction : (RelativeLayout) -> Unit {
    override fun invoke(p1: RelativeLayout) {
    }
}

/*
 * Pay-button action for the pop-up: it closes the pop-up, then asks the activity to pay for id
 * with code. It reads mode only when clicked.
 */
package com.lordera.season.ui.activity

import android.widget.Button

import com.lordera.season.ui.view.CustomPopWindow

import kotlin.jvm.internal.Ref

internal class VideoListPopButtonAction(val popWindow: CustomPopWindow,val activity: VideoListActivity,
val id:Int,val code:String,val mode: Ref.IntRef):(Button)->Unit{
    override fun invoke(it: Button) {
        popWindow.dissmiss()
        activity.payItem(id, code,mode.element)
    }

}

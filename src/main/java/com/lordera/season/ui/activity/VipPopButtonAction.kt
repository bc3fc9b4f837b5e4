/*
 * Pay-button action for the pop-up. It closes the pop-up, sets the background alpha back to 1.0,
 * and asks the activity to pay for id with code. It reads mode only when clicked, so later changes
 * to that value take effect.
 */
package com.lordera.season.ui.activity

import android.widget.Button

import com.lordera.season.ui.view.CustomPopWindow

import kotlin.jvm.internal.Ref

internal class VipPopButtonAction(val popWindow: CustomPopWindow,val activity: VipActivity,
                                  val id:Int,val code:String, val mode: Ref.IntRef):(Button)->Unit{
    override fun invoke(it: Button) {
        popWindow.dissmiss()
        activity.bgAlpha(1.0f)
        activity.payItem(id, code,mode.element)
    }

}

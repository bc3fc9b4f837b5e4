package com.lordera.season.ui.activity.home

import android.widget.Button

import com.lordera.season.ui.view.CustomPopWindow

import kotlin.jvm.internal.Ref

internal class Home3PopButtonListener(private val mPopWindow: CustomPopWindow, private val fragment: Home3Fragment, private val id: Int, private val code: String, private val mode: Ref.IntRef) : (Button) -> Unit {
    override fun invoke(it: Button) {
        mPopWindow.dissmiss()
        // mode is read when the button is pressed, not when this listener is built, so later
        // changes to it apply.
        fragment.payItem(id, code, mode.element)
    }
}

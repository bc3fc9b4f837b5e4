package com.lordera.season.ui.activity.home

import android.widget.Button

import com.lordera.season.ui.view.CustomPopWindow

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class Home3PopButtonListener(private val mPopWindow: CustomPopWindow, private val fragment: Home3Fragment, private val id: Int, private val code: String, private val b: Ref.IntRef) : Lambda<Unit>(1), Function1<Button, Unit> {
    override fun invoke(it: Button) {
        mPopWindow.dissmiss()
        // b is read when the button is pressed, not when this listener is built, so later changes
        // to it apply.
        fragment.payItem(id, code, b.element)
    }
}

package com.lordera.season.ui.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.WindowManager

/**
 * Confirm/cancel alert dialogs.
 */
class BaseDialog {

    companion object {

        /**
         * Builds (does not show) a dialog with title, content (left out when empty) and two
         * buttons: confirmText runs confirm, cancelText runs cancelAction, and either closes it.
         * isCover dims the screen behind it, outSide lets a touch outside close it, cancel lets
         * Back close it.
         */
        fun create(
            context: Context?,
            title: String,
            content: String,
            confirmText: String,
            confirm: (() -> Unit)?,
            cancelText: String,
            cancelAction: (() -> Unit)?,
            isCover: Boolean = true,
            outSide: Boolean = true,
            cancel: Boolean = true
        ): Dialog {
            val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(confirmText) { _, _ -> confirm?.invoke() }
                .setNegativeButton(cancelText) { _, _ -> cancelAction?.invoke() }
            if (content.isNotEmpty()) builder.setMessage(content)
            val dialog = builder.create()
            dialog.setCancelable(cancel)
            // Dialog turns cancelable back on for outside touches, so Back is blocked separately.
            dialog.setCanceledOnTouchOutside(outSide)
            if (!cancel) dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            if (!isCover) dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            return dialog
        }
    }
}

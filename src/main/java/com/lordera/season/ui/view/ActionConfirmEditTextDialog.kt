/*
 * Wraps a Dialog holding a title, an EditText and confirm and cancel labels, all built in the
 * constructor, so every setter can be chained right after creation and before show(). Confirm
 * passes the EditText to the registered OnClickListener, and cancel calls the OnCancelListener.
 * Both then close the keyboard and dismiss the dialog. Either listener may be left unset; that
 * button then only closes the dialog.
 */
package com.lordera.season.ui.view

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lordera.season.R
import com.lordera.season.utils.KeybordS

class ActionConfirmEditTextDialog(context: Context) {
    private lateinit var dialog: Dialog
    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvTitle: TextView
    private lateinit var etContent: EditText
    fun show() {
        dialog.show()
    }

    fun setTitle(t: String): ActionConfirmEditTextDialog {
        tvTitle.text = t
        return this
    }

    fun setContent1(s: String): ActionConfirmEditTextDialog {
        etContent.setText(s)
        return this
    }

    fun setConfirmText(s: String): ActionConfirmEditTextDialog {
        tvConfirm.text = s
        return this
    }

    fun setCancelText(s: String): ActionConfirmEditTextDialog {
        tvCancel.text = s
        return this
    }

    fun setTitleGone(): ActionConfirmEditTextDialog {
        tvTitle.visibility = View.GONE
        return this
    }

    var mOnClickListener: OnClickListener? = null
    interface OnClickListener {
        fun onClick(etContent: EditText)
    }

    fun setOnClickListener(mOnClickListener: OnClickListener): ActionConfirmEditTextDialog {
        this.mOnClickListener = mOnClickListener
        return this
    }

    var mOnCancelListener: OnCancelListener? =null
    interface OnCancelListener {
        fun onCancel()
    }

    fun setOnCancelListener(mOnCancelListener: OnCancelListener): ActionConfirmEditTextDialog {
        this.mOnCancelListener = mOnCancelListener
        return this
    }

    /**
     * Limits accepted keys to the ten digits and sets a numeric input type; setDigist instead
     * takes a caller-given set of characters and leaves the input type unchanged.
     */
    fun setContentJustInputNumberInt(): ActionConfirmEditTextDialog {
        etContent.keyListener = DigitsKeyListener.getInstance("0123456789")
        etContent.inputType = InputType.TYPE_CLASS_NUMBER
        return this
    }
    fun setDigist(digist:String):ActionConfirmEditTextDialog{
        etContent.keyListener = DigitsKeyListener.getInstance(digist)
        return this
    }

    /**
     * The click lambdas read the listener properties when a click happens, so listeners set after
     * construction still take effect.
     */
    init {
        build(context)
    }

    private fun build(context: Context): ActionConfirmEditTextDialog {
        dialog = Dialog(context, R.style.add_dialog_whrite)
        dialog.setContentView(R.layout.layout_dialog_confirm_edittext)

        tvConfirm = dialog.findViewById(R.id.tvConfirm)
        tvCancel = dialog.findViewById(R.id.tvCancel)
        tvTitle = dialog.findViewById(R.id.tvTitle)
        etContent = dialog.findViewById(R.id.etContent)
        // The keyboard is requested and focus given during construction, before show() is called.
        KeybordS.openKeybord(etContent, context)
        etContent.requestFocus()
        // The listener runs before dismissal, so it can still read the text in etContent; if it
        // throws, the keyboard is not closed and the dialog is not dismissed.
        tvConfirm.setOnClickListener {
            mOnClickListener?.onClick(etContent)
            KeybordS.closeKeybord(etContent, context)
            dialog.dismiss()
        }
        // Mirrors confirm: the cancel listener, if any, runs first, then the keyboard is closed
        // and the dialog dismissed.
        tvCancel.setOnClickListener {
            mOnCancelListener?.onCancel()
            KeybordS.closeKeybord(etContent, context)
            dialog.dismiss()
        }
        return this
    }
}

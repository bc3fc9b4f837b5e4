/*
 * Builds a consent dialog whose explanation text mixes plain segments with clickable title
 * segments that open ClauseActivity or PrivateActivity. build must run before show, setCancelText
 * or setCancelable, because the dialog and view fields are lateinit and only assigned there. The
 * two listener setters only store fields, so they can be called any time before a button is
 * tapped. A confirm or cancel tap calls the matching stored listener, if set, and then dismisses
 * the dialog. Each setter returns the same instance so calls can be chained after build.
 */
package com.lordera.season.ui.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.lordera.season.R
import com.lordera.season.ui.activity.ClauseActivity
import com.lordera.season.ui.activity.PrivateActivity
import com.lordera.season.utils.MyClickText

class ActionServicePrivateDialog {
    private lateinit var dialog: Dialog
    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvExplain: TextView
    /**
     * Called on a confirm tap; when null the tap only dismisses the dialog.
     */
    var mOnClickListener: OnClickListener? = null
    var mOnCancelListener: OnCancelListener? = null
    fun build(context: Context): ActionServicePrivateDialog {
        // Each build call creates a new Dialog and rebinds every view field, so an earlier dialog
        // reference from a previous build is dropped.
        dialog = Dialog(context, R.style.add_dialog)
        dialog.setContentView(R.layout.layout_dialog_service_private)

        tvConfirm = dialog.findViewById(R.id.tvConfirm)
        tvCancel = dialog.findViewById(R.id.tvCancel)
        tvExplain = dialog.findViewById(R.id.tvExplain)
        val spBefore = SpannableString("请您务必审慎阅读、充分理解")
        val spServiceBefore = SpannableString("《服务协议》")


        // The span covers the whole segment from 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps
        // text appended at either edge from picking up the click.
        spServiceBefore.setSpan(
            object : MyClickText() {
                override fun onClick(widget: View) {
                    // The dialog is not dismissed here, so it is still there when the user returns
                    // from the opened screen.
                    context.startActivity(Intent(context, ClauseActivity::class.java))
                }
            },
            0,
            spServiceBefore.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val spServiceBefore2 = SpannableString("和")

        val spServiceAfter =
            SpannableString("《隐私政策》")

        spServiceAfter.setSpan(
            object : MyClickText() {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, PrivateActivity::class.java))
                }
            },
            0,
            spServiceAfter.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val spServiceAfter2 =
            SpannableString("各条款，包括但不限于:为了向你提供即时通讯、内容分享等服务我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。你可阅读")
        val spServiceAfter3 =
            SpannableString("《服务协议》")

        // The same titles occur a second time in the text, and each occurrence gets its own span
        // with the same target activity.
        spServiceAfter3.setSpan(
            object : MyClickText() {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, ClauseActivity::class.java))
                }
            },
            0,
            spServiceAfter3.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val spServiceAfter4 = SpannableString("和")

        val spServiceAfter5 =
            SpannableString("《隐私政策》")

        spServiceAfter5.setSpan(
            object : MyClickText() {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, PrivateActivity::class.java))
                }
            },
            0,
            spServiceAfter5.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val spServiceAfter6 =
            SpannableString("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。")


        // Without LinkMovementMethod the TextView does not pass touches to the click spans, so the
        // titles would show but do nothing.
        tvExplain.setMovementMethod(LinkMovementMethod.getInstance());
        // The segments are appended to whatever text the layout already gave tvExplain, and this
        // order fixes the sentence order.
        tvExplain.append(spBefore)
        tvExplain.append(spServiceBefore)
        tvExplain.append(spServiceBefore2)
        tvExplain.append(spServiceAfter)
        tvExplain.append(spServiceAfter2)
        tvExplain.append(spServiceAfter3)
        tvExplain.append(spServiceAfter4)
        tvExplain.append(spServiceAfter5)
        tvExplain.append(spServiceAfter6)

        tvConfirm.setOnClickListener {
            // The listener runs before dismiss, so it can still read dialog state.
            mOnClickListener?.onClick()
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            mOnCancelListener?.onClick()
            dialog.dismiss()
        }
        return this
    }

    fun show() {
        dialog.show()
    }

    /**
     * tvCancel is assigned only in build, so this must be called after it.
     */
    fun setCancelText(cancelText: String): ActionServicePrivateDialog {
        tvCancel.text = cancelText
        return this
    }

    fun setCancelable(cancelable: Boolean): ActionServicePrivateDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    fun setOnClickListener(mOnClickListener: OnClickListener): ActionServicePrivateDialog {
        this.mOnClickListener = mOnClickListener
        return this
    }

    fun setOnCancelListener(mOnCancelListener: OnCancelListener): ActionServicePrivateDialog {
        this.mOnCancelListener = mOnCancelListener
        return this
    }


    /**
     * Both callbacks take no arguments; which button fired is told apart only by which interface
     * is called.
     */
    interface OnClickListener {
        fun onClick()
    }

    interface OnCancelListener {
        fun onClick()
    }
}

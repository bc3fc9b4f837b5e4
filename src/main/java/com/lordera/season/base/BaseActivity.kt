package com.lordera.season.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.lordera.season.R

/**
 * Base of every screen: onCreate sets layoutId() as the content view, then runs initData(),
 * initView() and start() in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Log tag: the simple name of the concrete screen class. */
    val TAG: String = javaClass.simpleName

    private var loadingDialog: Dialog? = null

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initData()
        initView()
        start()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }

    /** Sets the toolbar title; layouts without R.id.toolbar_title are left alone. */
    fun setTop(title: String) {
        findViewById<TextView?>(R.id.toolbar_title)?.text = title
    }

    /** Shows a small spinner dialog that back and outside touches cannot close; a second call while it shows does nothing. */
    fun showLoading(context: Context) {
        if (loadingDialog?.isShowing == true) return
        loadingDialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            show()
        }
    }

    /** Closes the dialog opened by showLoading, if any. */
    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** Shows msg as a short toast; a null msg shows nothing. */
    fun showToastSuccess(context: Context, msg: String?) {
        if (msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /** Shows msg as a short toast; a null msg shows nothing. */
    fun showToastFailure(context: Context, msg: String?) {
        if (msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets the window's alpha, e.g. 0.5f to dim the screen behind a popup and 1.0f to restore it.
     */
    fun bgAlpha(alpha: Float) {
        val params = window.attributes
        params.alpha = alpha
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        window.attributes = params
    }
}

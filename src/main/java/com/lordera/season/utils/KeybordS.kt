package com.lordera.season.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Opens and closes the soft keyboard for an EditText.
 */
object KeybordS {

    /**
     * Focuses editText and asks for the keyboard shortly after, so that a dialog built just
     * before it is shown gets the keyboard once its window is up.
     */
    fun openKeybord(editText: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        editText.requestFocus()
        editText.postDelayed({ imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) }, 200)
    }

    fun closeKeybord(editText: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}

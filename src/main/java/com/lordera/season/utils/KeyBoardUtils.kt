package com.lordera.season.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard queries.
 */
object KeyBoardUtils {

    /** Whether the input method is active for a focused view of this activity. */
    fun isSoftInputShow(activity: Activity): Boolean {
        activity.window.peekDecorView() ?: return false
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.isActive && activity.window.currentFocus != null
    }
}

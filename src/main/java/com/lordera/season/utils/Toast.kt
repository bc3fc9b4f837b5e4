package com.lordera.season.utils

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

/** Shows msg as a short toast. */
fun Context.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/** Shows msg as a short toast; a null msg shows nothing. */
@JvmName("toastIn")
fun toast(context: Context, msg: String?) {
    if (msg != null) context.toast(msg)
}

/** Shows msg as a short toast; nothing once the fragment has no context. */
fun Fragment.toast(msg: String) {
    context?.toast(msg)
}

/** Shows msg as a short toast; nothing once the fragment has no context. */
@JvmName("toastIn")
fun toast(fragment: Fragment, msg: String) {
    fragment.toast(msg)
}

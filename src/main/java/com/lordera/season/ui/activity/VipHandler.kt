/*
 * A Handler whose handleMessage ignores every message it receives.
 */
package com.lordera.season.ui.activity

import android.os.Handler
import android.os.Message

internal class VipHandler(): Handler(){
    override fun handleMessage(msg: Message) {
    }

}

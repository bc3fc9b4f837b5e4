package com.lordera.season

import com.lordera.season.ui.activity.HomeActivity
import com.lordera.season.ui.activity.SplashActivity
import com.lordera.season.utils.SaveUtil
import launcher.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 1: the splash waits the server's open time, then asks for consent on a first start. */
class StartTest : AppHarness() {
    @Test
    fun firstStartAsksConsentThenGoesHome() {
        launch(SplashActivity::class.java)
        assertTrue(pump { AppHost.dialog() != null })
        AppHost.dialog()!!.findViewById<android.view.View>(R.id.tvConfirm).performClick()
        assertTrue(SaveUtil.getPrivate())
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}

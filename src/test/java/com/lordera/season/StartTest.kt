/*
 * Runs SplashActivity through the consent dialog, and through routing with consent already given.
 * route() is the shared step: it stores consent, launches the splash and waits for the next
 * intent. Each check compares that intent with HomeActivity or VipActivity. The routing check
 * changes server state between calls, so each route sees all earlier changes: token, member time,
 * channel settings and finally a stopped server.
 */
package com.lordera.season

import com.lordera.season.ui.activity.HomeActivity
import com.lordera.season.ui.activity.SplashActivity
import com.lordera.season.ui.activity.VipActivity
import com.lordera.season.utils.SaveUtil
import launcher.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 1: the splash waits the server's open time (3 s when it can't be had), asks for consent on a first start, then routes by token and channel. */
class StartTest : AppHarness() {
    @Test
    fun firstStartAsksConsentThenGoesHome() {
        // No consent is stored yet, so the dialog appears.
        launch(SplashActivity::class.java)
        assertTrue(pump { AppHost.dialog() != null })
        AppHost.dialog()!!.findViewById<android.view.View>(R.id.tvConfirm).performClick()
        assertTrue(SaveUtil.getPrivate())
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun cancellingConsentClosesTheApp() {
        val splash = launch(SplashActivity::class.java)
        assertTrue(pump { AppHost.dialog() != null })
        AppHost.dialog()!!.findViewById<android.view.View>(R.id.tvCancel).performClick()
        assertTrue(splash.isFinishing)
        assertNull(nextStarted())
        // Cancelling leaves consent unset.
        assertFalse(SaveUtil.getPrivate())
    }

    /** Launches the splash with consent given and returns the intent it routes to. */
    private fun route(): android.content.Intent {
        SaveUtil.setPrivate(true)
        val splash = launch(SplashActivity::class.java)
        var next: android.content.Intent? = null
        // Pumped, because the splash waits before it routes.
        assertTrue(pump { nextStarted()?.also { next = it } != null })
        assertTrue(splash.isFinishing)
        return next!!
    }

    @Test
    fun withConsentRoutesByTokenAndChannel() {
        val home = HomeActivity::class.java.name
        assertEquals(home, route().component!!.className)
        val token = login()
        // When logged in with no member time and the default channels, the splash routes to VIP
        // with the login extra.
        val vip = route()
        assertEquals(VipActivity::class.java.name, vip.component!!.className)
        assertEquals("login", vip.getStringExtra("login"))
        // An expiry of 4102444800 seconds makes the user a member, so the route goes home.
        server.setMemberTime(token, 4102444800)
        assertEquals(home, route().component!!.className)
        // Once the member time is cleared, the channel setting alone decides. An official entry
        // with status -1, an empty object and an empty list all lead home.
        server.setMemberTime(token, null)
        server.setSetting("channels", """{"official":[{"status":-1,"statusNum":3,"pay_status":"alipay"}]}""")
        assertEquals(home, route().component!!.className)
        for (channels in listOf("{}", """{"official":[]}""")) {
            server.setSetting("channels", channels)
            assertEquals(home, route().component!!.className)
        }
        server.stop()
        assertEquals(home, route().component!!.className)
    }
}

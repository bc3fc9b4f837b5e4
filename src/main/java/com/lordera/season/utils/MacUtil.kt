package com.lordera.season.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager

import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/**
 * Device identifiers for the terminal_info of a payment request. None asks for a permission:
 * what the system refuses (a SecurityException, as for IMEI and serial on Android 10 and later)
 * or lacks comes back as "".
 */
object MacUtil {

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String = try {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        (if (Build.VERSION.SDK_INT >= 26) tm.imei else tm.deviceId) ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The Wi-Fi MAC address; the system reports 02:00:00:00:00:00 since Android 6. */
    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds")
    fun getMac(context: Context): String = try {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wm.connectionInfo?.macAddress ?: ""
    } catch (e: Exception) {
        ""
    }

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getSerialNumber(): String = try {
        (if (Build.VERSION.SDK_INT >= 26) Build.getSerial() else Build.SERIAL) ?: ""
    } catch (e: Exception) {
        ""
    }

    /** A stable id made from build properties only (no permission needed). */
    fun getUniquePsuedoID(): String {
        val fields = listOf(Build.BOARD, Build.BRAND, Build.DEVICE, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT)
        val shortId = "35" + fields.joinToString("") { ((it ?: "").length % 10).toString() }
        return UUID(shortId.hashCode().toLong(), (Build.FINGERPRINT ?: "").hashCode().toLong()).toString()
    }

    /** The first non-loopback IPv4 address of this device, or "" when there is none. */
    fun getlocalIp(): String = try {
        NetworkInterface.getNetworkInterfaces().toList()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
            ?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}

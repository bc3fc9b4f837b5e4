package com.lordera.season.utils

import android.content.Context
import android.content.SharedPreferences

import com.lordera.season.base.BaseApplication

/**
 * The app's stored settings, in the SharedPreferences file "season". Switches default to false.
 */
object SaveUtil {

    private val sp: SharedPreferences
        get() = BaseApplication.mContext.getSharedPreferences("season", Context.MODE_PRIVATE)

    /** The login token; the same stored value as getToken()/setToken(). Null means logged out. */
    @get:JvmName("tokenProperty")
    @set:JvmName("tokenProperty")
    var token: String?
        get() = getToken()
        set(value) = setToken(value)

    fun getToken(): String? = sp.getString("token", null)

    /** Stores the token; null removes it. */
    fun setToken(t: String?) {
        val editor = sp.edit()
        if (t == null) editor.remove("token") else editor.putString("token", t)
        editor.apply()
    }

    fun getFloatWindow() = getBoolean("floatWindow")
    fun setFloatWindow(b: Boolean) = putBoolean("floatWindow", b)

    fun getLockContinue() = getBoolean("lockContinue")
    fun setLockContinue(b: Boolean) = putBoolean("lockContinue", b)

    fun getShakeStop() = getBoolean("shakeStop")
    fun setShakeStop(b: Boolean) = putBoolean("shakeStop", b)

    fun getCamera() = getBoolean("camera")
    fun setCamera(b: Boolean) = putBoolean("camera", b)

    fun getAudio() = getBoolean("audio")
    fun setAudio(b: Boolean) = putBoolean("audio", b)

    /** Whether the user accepted the service and privacy terms. */
    fun getPrivate() = getBoolean("private")
    fun setPrivate(b: Boolean) = putBoolean("private", b)

    /** Recording count-down in seconds. */
    fun setDelayTime(i: Int) = putInt("delayTime", i)

    /** Video quality index. */
    fun setVideo(i: Int) = putInt("video", i)

    /** Frames per second. */
    fun setFrames(i: Int) = putInt("frames", i)

    /** Orientation index. */
    fun setOrientation(i: Int) = putInt("orientation", i)

    private fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    private fun putBoolean(key: String, b: Boolean) = sp.edit().putBoolean(key, b).apply()

    private fun putInt(key: String, i: Int) = sp.edit().putInt(key, i).apply()
}

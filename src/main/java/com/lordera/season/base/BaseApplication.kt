package com.lordera.season.base

import android.app.Application
import android.content.Context

/**
 * The app's Application; keeps its context for code that has none of its own.
 */
class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mContext = this
    }

    companion object {
        /** Set in onCreate, before any screen or service starts. */
        lateinit var mContext: Context
    }
}

/*
 * Initializes key-value storage first in onCreate, before any activity runs.
 */
package com.chat

import android.app.Application
import storage.MmkvInitializer

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        MmkvInitializer.getInstance().init(this)
    }
}

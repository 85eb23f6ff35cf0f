package com.chat

import android.app.Application

class App : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}

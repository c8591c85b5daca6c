/*
 * Hilt application class that sets up ACRA crash reporting at the earliest callback, then
 * initializes shared dimension values.
 */
package com.garbelio.hantaiphone.di

import android.content.Context
import com.garbelio.hantaiphone.BuildConfig
import com.garbelio.hantaiphone.presenter.ui.theme.AppDimensions
import dagger.hilt.android.HiltAndroidApp
import org.acra.config.httpSender
import org.acra.data.StringFormat
import org.acra.ktx.initAcra

@HiltAndroidApp
class MainApplication : Hilt_MainApplication() {
    /**
     * attachBaseContext runs before onCreate, so a crash later in startup, onCreate included, can
     * still be reported.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        initAcra {
            buildConfigClass = BuildConfig::class.java
            reportFormat = StringFormat.JSON
            // crash reports are posted to the report server
            httpSender {
                uri = "https://crash-reports.example/api/v1/crash_list"
            }
            // Attaches the last 500 logcat lines, with timestamps, to each report.
            withLogcatArguments(
                "-t",
                "500",
                "-v", "time"
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppDimensions.initialize(this)
    }
}

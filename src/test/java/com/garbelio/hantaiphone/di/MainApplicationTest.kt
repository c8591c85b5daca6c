/*
 * Launches the app through HostApp and checks that start-up sets up ACRA as the crash reporter,
 * installed as the default uncaught exception handler. It then reaches ACRA's private report
 * executor and its configuration by reflection. It runs the BUILD_CONFIG collector with them and
 * checks that the collected version name is the app's.
 */
package com.garbelio.hantaiphone.di

import com.garbelio.hantaiphone.host.HostApp
import org.acra.ACRA
import org.acra.ReportField
import org.acra.builder.ReportBuilder
import org.acra.collector.ReflectionCollector
import org.acra.config.CoreConfiguration
import org.acra.data.CrashReportData
import org.acra.reporter.ErrorReporterImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class MainApplicationTest {
    @Test
    fun startSetsUpAcraAsTheCrashReporter() {
        val app = HostApp.launch().application
        assertTrue(ACRA.isInitialised)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is ErrorReporterImpl)

        // A report's build data, as ACRA collects it with the configuration the start set up, is the app's.
        val executor = ErrorReporterImpl::class.java.getDeclaredField("reportExecutor").apply { isAccessible = true }.get(ACRA.errorReporter)
        val config = executor.javaClass.getDeclaredField("config").apply { isAccessible = true }.get(executor) as CoreConfiguration
        val report = CrashReportData()
        ReflectionCollector().collect(ReportField.BUILD_CONFIG, app, config, ReportBuilder(), report)
        assertEquals("1.0.0", (report.get(ReportField.BUILD_CONFIG.name) as JSONObject).getString("VERSION_NAME"))
    }
}

package com.garbelio.hantaiphone.di

import com.garbelio.hantaiphone.host.HostApp
import org.acra.ACRA
import org.acra.reporter.ErrorReporterImpl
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
        HostApp.launch()
        assertTrue(ACRA.isInitialised)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is ErrorReporterImpl)
    }
}

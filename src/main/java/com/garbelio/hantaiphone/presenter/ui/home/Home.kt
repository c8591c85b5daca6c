/*
 * Shows the home screen and turns each text command from the view model's rawData flow into an
 * action: installing the app, sending the app version, starting or cancelling a download, or
 * updating download progress. The download and downloading flags and a progress value are shared
 * with the QuestionDownload dialog, which appears while download is true.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garbelio.hantaiphone.customLib.features.AppVersionCache
import com.garbelio.hantaiphone.customLib.features.installApp
import com.garbelio.hantaiphone.presenter.viewModel.HomeViewModel
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

@Composable
fun HomeScreen(navigator: DestinationsNavigator) {

    val viewModel: HomeViewModel = hiltViewModel()
    // The initial empty string matches no branch below, so nothing runs until the flow emits.
    val state = viewModel.rawData.collectAsStateWithLifecycle("")
    val download = viewModel.download.collectAsStateWithLifecycle()
    val downloading = viewModel.downloading.collectAsStateWithLifecycle()
    // Remembered across recompositions; reset to 0 before each download starts and then set from
    // "downloading <number>" messages.
    val progress = remember { mutableFloatStateOf(0F) }

    val mContext = LocalContext.current

    Home2(navigator, viewModel)

    // Runs once for each new value, not again on a recomposition that still sees it.
    val value = state.value
    LaunchedEffect(value) {
        if (value == "installing") {
            Log.d("androidMe", "installing")
            installApp(context = mContext)
        } else if (value == "version") {
            viewModel.sendData(AppVersionCache.getVersion(mContext).first)
        } else if (value == "startDownloading2" || value == "startDownloading3") {
            // For example, "startDownloading2" becomes 2 and "startDownloading3" becomes 3.
            viewModel.typeUpdate = value.replace("startDownloading", "").toInt()
            progress.floatValue = 0F
            viewModel.startDownload(true)
        } else if (value == "startCancelUpdate" || value == "startNoUpdate") {
            viewModel.startDownloading(false)
            viewModel.startDownload(false)
        } else if (value == "startUpdate") {
            progress.floatValue = 0F
            viewModel.startDownload(true)
            viewModel.startDownloading(true)
        } else if (value.startsWith("downloading")) {
            // For example, "downloading 42.5" sets progress to 42.5. A value without a number
            // after the space makes toFloat throw NumberFormatException.
            progress.floatValue = value.replace("downloading ", "").toFloat()
        }
    }

    if (download.value) {
        // The dialog gets the same progress state and downloading flag, so it reads the values
        // written above.
        QuestionDownload(viewModel, progress, downloading)
    }
}

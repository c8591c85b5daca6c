/*
 * Cleanup handle for a Compose DisposableEffect that calls the home view model's cancelCollect
 * when the effect leaves composition or restarts.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import androidx.compose.runtime.DisposableEffectResult
import com.garbelio.hantaiphone.presenter.viewModel.HomeViewModel

internal class Home2OnDispose(private val homeViewModel: HomeViewModel) : DisposableEffectResult {
    override fun dispose() {
        homeViewModel.cancelCollect()
    }
}

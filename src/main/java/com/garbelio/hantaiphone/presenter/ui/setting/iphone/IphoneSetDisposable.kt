/*
 * Returned as a Compose disposable effect result, so leaving composition calls cancelCollect on
 * the held IphoneViewModel.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.runtime.DisposableEffectResult
import com.garbelio.hantaiphone.presenter.viewModel.IphoneViewModel

class IphoneSetDisposable(val iphoneViewModel : IphoneViewModel) : DisposableEffectResult {
    override fun dispose() {
        iphoneViewModel.cancelCollect()
    }
}

/*
 * Returned from a DisposableEffect block, so Compose runs dispose when the effect leaves
 * composition or its keys change.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.ip

import androidx.compose.runtime.DisposableEffectResult
import com.garbelio.hantaiphone.presenter.viewModel.IpSetViewModel

/**
 * 컴포저블이 해제될 때 ViewModel의 수집을 취소한다.
 * */
class IpSetDisposableEffect(private val ipSetViewModel: IpSetViewModel): DisposableEffectResult {
    override fun dispose() {
        ipSetViewModel.cancelCollect()
    }
}

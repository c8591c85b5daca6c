package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName2
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC

/**
 * Highlights by type, not by name, so every entry whose type equals selected gets white text and
 * all others get black.
 */
private class IphoneTypeLabel(
    private val item : IphoneName2,
    private val selected: IphoneTypeEnum
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(p1: RowScope) = Text(
        text = item.name,
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.Center),
        style = AppTextStyles.large1(
            if (item.type == selected) TextColorC.white else TextColorC.black
        )
    )
}

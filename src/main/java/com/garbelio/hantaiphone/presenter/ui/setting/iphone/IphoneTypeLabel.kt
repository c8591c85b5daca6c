/*
 * Provides two row labels. One names an IphoneName2 entry and is white only when its type equals
 * selected, black otherwise. The other shows the current IphoneName held in a State as a two-part
 * styled string.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName2
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.CustomSizeC
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC

/**
 * Matching compares item.type with selected rather than the name, so entries that share a type are
 * highlighted together.
 */
@Composable
private fun RowScope.IphoneTypeLabel(
    item : IphoneName2,
    selected: IphoneTypeEnum
) = Text(
        text = item.name,
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.Center),
        style = AppTextStyles.large1(
            if (item.type == selected) TextColorC.White else TextColorC.Black
        )
    )

/**
 * Reading iphoneType.value makes this label recompose when the state changes.
 */
@Composable
internal fun RowScope.IphoneSetTypeLabel(iphoneType : State<IphoneName>) {
            // The fixed prefix and the name get separate sizes inside one annotated string, so
            // they render as a single centred Text.
            val s = buildAnnotatedString {
                withStyle(AppTextStyles.customSize(20)) {
                    append("Type : ")
                }
                withStyle(AppTextStyles.customSize(CustomSizeC.SIZE_3)) {
                    append(iphoneType.value.name)
                }
            }
            Text(s, Modifier.fillMaxSize().wrapContentSize(Alignment.Center), style = AppTextStyles.large1(
                TextColorC.White))
}

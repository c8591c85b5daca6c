package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.withStyle
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC

internal class IphoneSetTypeLabel(val iphoneType : State<IphoneName>) : Function3<RowScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Skipping is allowed only when the 0x10 bit is set, the 0x1 bit is clear and the composer
        // permits it. Reading iphoneType.value below still makes this group recompose when the
        // state changes.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(751812201, changed, -1, "com.garbelio.hantaiphone.presenter.ui.setting.iphone.IphoneSet.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (iphoneSet.kt:155)")
            }
            // Two spans: the "Type : " prefix at size 20, then the current name at size 30. Both
            // sit over the large1 white style given to Text.
            val s = AnnotatedString.Builder().run {
                withStyle(AppTextStyles.customSize(20)) {
                    append("Type : ")
                }
                withStyle(AppTextStyles.customSize(30)) {
                    append(iphoneType.value.name)
                }
                toAnnotatedString()
            }
            // fillMaxSize then wrapContentSize centres the text within the row.
            Text(s, Modifier.fillMaxSize().wrapContentSize(Alignment.Center), style = AppTextStyles.large1(
                TextColorC.white))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

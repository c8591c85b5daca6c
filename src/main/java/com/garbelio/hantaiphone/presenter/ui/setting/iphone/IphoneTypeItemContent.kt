package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName2
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum

class IphoneTypeItemContent(
    private val items: List<IphoneName2>,
    private val onClick: (IphoneName2) -> Unit,
    private val selected: IphoneTypeEnum,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Mark the scope and index as changed or unchanged since the last composition
        var dirty = changed
        // Bits 0x6 track whether scope changed; if the caller left them unset, ask the composer
        // and record 0x4 (changed) or 0x2 (same).
        if ((changed and 0x6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        // Bits 0x30 do the same for index: 0x20 changed, 0x10 same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 0x20 else 0x10)
        }
        // The body runs unless the flags show scope and index unchanged; otherwise skipToGroupEnd
        // keeps the previous output.
        if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(699646206, dirty, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:542)")
            }
            // index comes from the grid and must be within items.
            val item = items[index]
            // Keyed on onClick and item, so one lambda is reused until either changes.
            val onItemClick = remember(onClick, item) { { onClick(item) } }
            // Highlighting compares type, not identity, so every item with the selected type is
            // drawn dark.
            TextButton(
                onClick = onItemClick,
                modifier = Modifier
                    .padding(5.sc)
                    .height(60.sc)
                    .fillMaxWidth()
                    .background(
                        if (item.type == selected) Color(0xFF02394E) else Color(0xAAEEEEEE),
                        RoundedCornerShape(10.sc)
                    ),
                shape = RoundedCornerShape(10.sc),
                contentPadding = PaddingValues(0.sc),
            ) {
                Text(item.name)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/*
 * Draws one lazy-grid cell as a rounded text button that shows the name of the item at index. The
 * background is dark when the item's type equals selected and a translucent light gray otherwise,
 * so selection is shown only by color. A click passes the item itself to onClick.
 */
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName2
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum

@Composable
fun LazyGridItemScope.IphoneTypeItemContent(
    items: List<IphoneName2>,
    onClick: (IphoneName2) -> Unit,
    selected: IphoneTypeEnum,
    index: Int
) {
            // index must lie within items; an out-of-range index throws rather than drawing an
            // empty cell.
            val item = items[index]
            // Keyed on onClick and item, so TextButton gets the same lambda across recompositions
            // until either one changes.
            val onItemClick = remember(onClick, item) { { onClick(item) } }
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
}

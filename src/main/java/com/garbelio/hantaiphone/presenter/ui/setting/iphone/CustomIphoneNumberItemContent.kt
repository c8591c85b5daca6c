/*
 * Draws one grid cell for a number from items as a rounded button. The cell is highlighted when
 * the HexConverter.intToCu form of the number equals selected. Tapping the cell passes that same
 * form to onClick.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.garbelio.hantaiphone.customLib.features.HexConverter
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC

@Composable
private fun LazyGridItemScope.CustomIphoneNumberItemContent(
    items: List<Int>,
    onClick: (String) -> Unit,
    selected: String,
    index: Int
) {
        // index must be a valid position in items, otherwise items[index] throws.
        val item = items[index]
        // The selected test is made twice, once for the background here and once for the text
        // colour below, so both switch together. A selected cell gets the dark background with
        // white text, and any other cell gets the translucent light background with black text.
        TextButton(
            onClick = {onClick(HexConverter.intToCu(item))},
            modifier = Modifier
                .padding(5.sc)
                .height(50.sc)
                .fillMaxWidth()
                .background(
                    if (HexConverter.intToCu(item) == selected) Color(0xff02394E) else Color(
                        0xaaEEEEEE
                    ),
                    RoundedCornerShape(10.sc)
                ),
            shape = RoundedCornerShape(10.sc),
            contentPadding = PaddingValues(0.sc),
        ) {
            // Shows the raw number followed by its converted form in brackets, centred in the
            // button.
            Text(
                text = "${item} (${HexConverter.intToCu(item)})",
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentSize(Alignment.Center),
                style = AppTextStyles.large1(
                    if (HexConverter.intToCu(item) == selected) TextColorC.White else TextColorC.Black
                )
            )
        }
}

/*
 * Base sizes for AppTextStyles.customSize, scaled and truncated to whole sp.
 */
package com.garbelio.hantaiphone.presenter.ui.theme

object CustomSizeC {
    const val SIZE_1 = 16
    const val SIZE_2 = 25
    const val SIZE_3 = 30
    const val SIZE_4 = 70
    const val SIZE_5 = 110
    const val SIZE_6 = 160

}

/*
 * Base icon font sizes that AppTextStyles.awesome multiplies by the global scale factor.
 */
package com.garbelio.hantaiphone.presenter.ui.theme

object AwesomeSizesC {
    const val SIZE_1= 17
    const val SIZE_2 = 20
    const val SIZE_3 = 22
    const val SIZE_4 = 25
    const val SIZE_5 = 28
    const val SIZE_6 = 30
    const val SIZE_7 = 35
    const val SIZE_8 = 50

}

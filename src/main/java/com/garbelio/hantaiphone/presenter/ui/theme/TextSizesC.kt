/*
 * Plain integer text sizes, rising from SMALL to LARGE_5; callers choose the unit.
 */
package com.garbelio.hantaiphone.presenter.ui.theme

object TextSizesC {
    const val SMALL = 13
    const val MEDIUM = 16
    const val LARGE_1 = 20
    const val LARGE_2 = 25
    const val LARGE_3 = 30
    const val LARGE_4 = 40
    const val LARGE_5 = 60
}

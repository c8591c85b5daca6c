/*
 * Binds one IphoneName2 to a click callback, giving a no-argument action that passes that item.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName2

private class IphoneTypeSelectAction(
    private val onClick: (IphoneName2) -> Unit,
    private val item: IphoneName2
) : ()->Unit {
    override fun invoke() {
        onClick(item)
    }
}

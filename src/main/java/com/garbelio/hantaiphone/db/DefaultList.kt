package com.garbelio.hantaiphone.db

import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum

// pair.first = password type
// pair.second = value

val defaultPassword = arrayListOf(
    PasswordEnum.MASTER to "14789"
)

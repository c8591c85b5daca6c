package com.garbelio.hantaiphone.presenter.ui.home._utils

import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum

/**
 * One row of Home's status list: the connection and the label shown for it.
 */
data class ConnectionData(
    val type: ReceiveEnum,
    val name: String
)

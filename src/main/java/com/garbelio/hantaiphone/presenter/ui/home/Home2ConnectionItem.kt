/*
 * Draws one row of Home's connection list as a button showing the connection's label, and the
 * button's click does nothing. The class keeps the item list and one Compose State flag per
 * connection. Content is called for each index of a lazy list and picks red or green from the flag
 * that matches the item's type.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.home._utils.ConnectionData
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC

/**
 * content
 */
internal class Home2ConnectionItem(
    private val items: List<Any?>,
    private val conGateway: State<Boolean>,
    private val conIphone: State<Boolean>,
    private val conElevator: State<Boolean>,
    private val conMQTTLocal: State<Boolean>,
    private val conMQTTGlobal: State<Boolean>,
    private val conSerial: State<Boolean>,
) {
    /**
     * As a member extension on LazyItemScope, Content needs both this instance and a lazy item
     * scope as receivers. The body uses nothing from that scope.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws if the item at index is not a ConnectionData.
        val item: ConnectionData = items.get(index) as ConnectionData
        // NONE and SOCKET_IO are always red; other types turn green only while their flag is true.
        // Reading each State's value here recomposes the item when that flag changes.
        val backgroundColor = when (item.type) {
            // The when has no else branch, so a new ReceiveEnum constant will not compile here
            // until it gets a branch of its own.
            ReceiveEnum.NONE -> Color.Red
            ReceiveEnum.SOCKET_IO -> Color.Red
            ReceiveEnum.SOCKET_GATEWAY -> if (conGateway.value) Color.Green else Color.Red
            ReceiveEnum.SOCKET_IPHONE -> if (conIphone.value) Color.Green else Color.Red
            ReceiveEnum.SOCKET_ELEVATOR -> if (conElevator.value) Color.Green else Color.Red
            ReceiveEnum.MQTT_LOCAL -> if (conMQTTLocal.value) Color.Green else Color.Red
            ReceiveEnum.MQTT_GLOBAL -> if (conMQTTGlobal.value) Color.Green else Color.Red
            ReceiveEnum.SERIAL -> if (conSerial.value) Color.Green else Color.Red
        }
        // Padding comes before background, leaving a 5.sc uncoloured gap. The background uses the
        // same 10.sc radius as the button shape.
        TextButton(
            onClick = {},
            modifier = Modifier
                .padding(5.sc)
                .fillMaxWidth()
                .height(40.sc)
                .background(backgroundColor, RoundedCornerShape(10.sc)),
            shape = RoundedCornerShape(10.sc),
            contentPadding = PaddingValues(0.sc)
        ) {
            // A contentPadding of zero lets the label sit centred in the full 40.sc height.
            Text(
                text = item.name, style = AppTextStyles.medium(TextColorC.Black),
            )
        }
    }
}

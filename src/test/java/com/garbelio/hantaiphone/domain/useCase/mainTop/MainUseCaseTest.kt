/*
 * Feeds messages into the three repositories MainUseCase listens to and checks how it sorts them.
 * Complete frames go to allData with their marks stripped and a type from the opening mark: @
 * gives FEEDBACK and $ gives MAIN. Two plain words go to rawData, and everything else is dropped.
 * It is a plain JUnit test with real repositories and their shared flows, without Robolectric.
 */
package com.garbelio.hantaiphone.domain.useCase.mainTop

import com.garbelio.hantaiphone.data.repository.MqttRepository
import com.garbelio.hantaiphone.data.repository.SerialRepository
import com.garbelio.hantaiphone.data.repository.SocketRepository
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum
import com.garbelio.hantaiphone.domain._utils.FOMEnum
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test

class MainUseCaseTest {
    @Test
    fun framesAreSortedIntoFeedbackMainAndUpdateWordsTheRestDropped() = runBlocking {
        val mqtt = MqttRepository()
        val socket = SocketRepository()
        val serial = SerialRepository()
        val useCase = MainUseCase(mqtt, socket, serial)
        // take(3) and take(2) are the counts expected; UNDISPATCHED subscribes both collectors
        // before anything is sent.
        val all = async(start = CoroutineStart.UNDISPATCHED) { useCase.allData.take(3).toList() }
        val raw = async(start = CoroutineStart.UNDISPATCHED) { useCase.rawData.take(2).toList() }
        // The use case listens from its own coroutine; wait until it is there.
        withTimeout(5_000) {
            // Each flow's subscription count stays 0 until the use case's collector attaches; the
            // cast relies on the repositories exposing MutableSharedFlow instances.
            for (flow in listOf<SharedFlow<*>>(mqtt.receiveData, socket.receiveDataG, serial.receiveData))
                while ((flow as MutableSharedFlow<*>).subscriptionCount.value == 0) delay(10)
        }

        socket.updateDataG("newMassage", "@-OOI0161#", ReceiveEnum.SOCKET_GATEWAY)
        // A frame missing its closing mark, one missing its opening mark, and "Pin13" appear in
        // neither expected list, so they must be dropped.
        for (dropped in listOf("\$-OOI0121", "-OOI0121#", "Pin13")) mqtt.updateData("newMassage", dropped, ReceiveEnum.MQTT_LOCAL)
        mqtt.updateData("newMassage", "downloading 42.5", ReceiveEnum.MQTT_LOCAL)
        mqtt.updateData("newMassage", "\$-OODB21#", ReceiveEnum.MQTT_LOCAL)
        serial.updateData("newMassage", "version", ReceiveEnum.SERIAL)
        serial.updateData("newMassage", "\$-OOI0121#", ReceiveEnum.SERIAL)

        // The three sources arrive through separate flows in no fixed order. Sorting by the
        // unstripped text gives a stable order: $ sorts before @, and "$-OOD" before "$-OOI".
        val data = withTimeout(5_000) { all.await() }.sortedBy { it.noneFilterMessage }
        assertEquals(
            listOf(
                listOf("\$-OODB21#", "-OODB21", ReceiveEnum.MQTT_LOCAL, FOMEnum.MAIN),
                listOf("\$-OOI0121#", "-OOI0121", ReceiveEnum.SERIAL, FOMEnum.MAIN),
                listOf("@-OOI0161#", "-OOI0161", ReceiveEnum.SOCKET_GATEWAY, FOMEnum.FEEDBACK),
            ),
            data.map { listOf(it.noneFilterMessage, it.filterMessage, it.typeReceive, it.dataType) }
        )
        // Compared as a set, since the two words come from different sources in no fixed order.
        assertEquals(setOf("downloading 42.5", "version"), withTimeout(5_000) { raw.await() }.toSet())
    }
}

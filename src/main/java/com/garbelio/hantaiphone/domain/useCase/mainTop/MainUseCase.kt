/*
 * Merges the message streams of the MQTT, socket and serial repositories into one collector and
 * routes each message into one of two outgoing shared flows. Plain update-status keywords go to
 * rawData unchanged. Text framed by @…# or $…# has those markers stripped and is wrapped as
 * MainData tagged FEEDBACK or MAIN. Collection starts in init on an IO-dispatched scope that is
 * never cancelled, so it runs for the lifetime of the singleton. Neither flow replays values, so
 * subscribers only see messages emitted after they begin collecting.
 */
package com.garbelio.hantaiphone.domain.useCase.mainTop

import com.garbelio.hantaiphone.data.repository.MqttRepository
import com.garbelio.hantaiphone.data.repository.SerialRepository
import com.garbelio.hantaiphone.data.repository.SocketRepository
import com.garbelio.hantaiphone.domain._utils.FOMEnum
import com.garbelio.hantaiphone.domain._utils.MainData

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

@Singleton
class MainUseCase @Inject constructor(
    mqttRepository: MqttRepository,
    socketRepository: SocketRepository,
    serialRepository: SerialRepository
) {
    // 來自串口、網路等的數據
    private val _rawData = MutableSharedFlow<String>(
        replay = 0, // 只為活躍的收集者緩存值
        extraBufferCapacity = 5, // 額外的緩存容量
        onBufferOverflow = BufferOverflow.DROP_OLDEST  // 溢出時丟棄最舊的值
    )
    val rawData: SharedFlow<String> = _rawData

    // 辨識後的資料
    private val _allData = MutableSharedFlow<MainData>(
        replay = 0, // 只為活躍的收集者緩存值
        extraBufferCapacity = 5, // 額外的緩存容量
        onBufferOverflow = BufferOverflow.DROP_OLDEST  // 溢出時丟棄最舊的值
    )
    val allData: SharedFlow<MainData> = _allData


    fun rawData(rawData: String) {
        // tryEmit never suspends here; with an extra buffer of 5 and DROP_OLDEST it always
        // succeeds, discarding the oldest pending value when collectors fall behind.
        _rawData.tryEmit(rawData)
    }

    fun allData(allData: MainData) {
        _allData.tryEmit(allData)
    }

    init {
        // 在 IO 調度器上創建一個新的協程
        CoroutineScope(Dispatchers.IO).launch {
            // 並行監聽來自不同數據來源的流
            merge(
                mqttRepository.receiveData,
                socketRepository.receiveDataI,
                socketRepository.receiveDataG,
                socketRepository.receiveDataE,
                serialRepository.receiveData
            ).collect { massage ->
                if (massage.massage == "installing"
                    || massage.massage == "version"
                    || massage.massage == "startDownloading2"
                    || massage.massage == "startDownloading3"
                    || massage.massage == "startCancelUpdate"
                    || massage.massage == "startNoUpdate"
                    || massage.massage == "startUpdate"
                    || massage.massage.startsWith("downloading")
                ) {
                    // Update keywords bypass parsing; "downloading" matches by prefix, so it can
                    // carry trailing progress text.
                    rawData(massage.massage)
                } else if (massage.massage.startsWith("@") && massage.massage.endsWith("#") ) {
                    // replace removes every @ and # in the text, not only the outer markers, so
                    // "@12#34#" becomes "1234".
                    allData(
                        MainData(
                            massage.massage.replace("@", "").replace("#", ""),
                            massage.massage,
                            massage.type,
                            FOMEnum.FEEDBACK
                        )
                    )
                } else if (massage.massage.startsWith("$") && massage.massage.endsWith("#")) {
                    // Stripped the same way as the feedback branch, so "$0102#" becomes "0102"; a
                    // message that matches no branch is dropped silently.
                    allData(
                        MainData(
                            massage.massage.replace("$", "").replace("#", ""),
                            massage.massage,
                            massage.type,
                            FOMEnum.MAIN
                        )
                    )
                }
            }
        }
    }
}

/*
 * Singleton use case that forwards a topic, massage and SocketEnum type unchanged to
 * SocketRepository.insertData.
 */
package com.garbelio.hantaiphone.data.useCase

import com.garbelio.hantaiphone.data.repository.SocketRepository
import com.garbelio.hantaiphone.data.services._utils.sendData.SocketEnum

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SendSocketData @Inject constructor(
    private val socketRepository: SocketRepository,
) {
    /**
     * Because this is the invoke operator, callers use the instance like a function, as
     * sendSocketData(topic, massage, type), from inside a coroutine.
     */
    suspend operator fun invoke(topic: String, massage: String, type: SocketEnum){
        socketRepository.insertData(topic, massage, type)
    }
}

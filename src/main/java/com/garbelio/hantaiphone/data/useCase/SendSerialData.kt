/*
 * Singleton use case whose invoke operator passes a topic and massage straight to
 * SerialRepository.insertData and suspends until that call returns.
 */
package com.garbelio.hantaiphone.data.useCase

import com.garbelio.hantaiphone.data.repository.SerialRepository

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SendSerialData @Inject constructor(
    private val serialRepository: SerialRepository,
) {
    suspend operator fun invoke(topic: String, massage: String){
        serialRepository.insertData(topic, massage)
    }
}

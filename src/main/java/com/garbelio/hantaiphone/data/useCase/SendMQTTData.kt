/*
 * Singleton use case that hands a topic and massage to MqttRepository.insertData, adding no logic
 * of its own.
 */
package com.garbelio.hantaiphone.data.useCase

import com.garbelio.hantaiphone.data.repository.MqttRepository

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SendMQTTData @Inject constructor(
   private val mqttRepository: MqttRepository
) {
    suspend operator fun invoke(topic: String, massage: String){
        mqttRepository.insertData(topic, massage)
    }
}

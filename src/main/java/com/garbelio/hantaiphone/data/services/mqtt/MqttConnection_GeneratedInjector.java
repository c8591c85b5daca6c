/*
 * Declares a component method that fills an MqttConnection's injected fields.
 */
package com.garbelio.hantaiphone.data.services.mqtt;

public interface MqttConnection_GeneratedInjector {
  void injectMqttConnection(MqttConnection mqttConnection);
}

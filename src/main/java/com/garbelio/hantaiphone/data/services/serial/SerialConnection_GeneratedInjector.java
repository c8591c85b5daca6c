/*
 * Declares a component method that fills a SerialConnection's injected fields.
 */
package com.garbelio.hantaiphone.data.services.serial;

public interface SerialConnection_GeneratedInjector {
  void injectSerialConnection(SerialConnection serialConnection);
}

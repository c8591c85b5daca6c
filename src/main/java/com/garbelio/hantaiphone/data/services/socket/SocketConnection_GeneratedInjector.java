/*
 * Declares a component method that fills a SocketConnection's injected fields.
 */
package com.garbelio.hantaiphone.data.services.socket;

public interface SocketConnection_GeneratedInjector {
  void injectSocketConnection(SocketConnection socketConnection);
}

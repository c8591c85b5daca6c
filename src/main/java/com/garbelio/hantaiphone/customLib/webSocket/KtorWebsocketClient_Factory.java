/*
 * Supplies KtorWebsocketClient objects to Dagger: get and newInstance construct a new client on
 * every call.
 */
package com.garbelio.hantaiphone.customLib.webSocket;

import dagger.internal.Factory;

public final class KtorWebsocketClient_Factory implements Factory<KtorWebsocketClient> {
  @Override
  public KtorWebsocketClient get() {
    return newInstance();
  }

  public static KtorWebsocketClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KtorWebsocketClient newInstance() {
    return new KtorWebsocketClient();
  }

  /**
   * Loaded on first use of create, so every caller of create shares this one factory object.
   */
  private static final class InstanceHolder {
    static final KtorWebsocketClient_Factory INSTANCE = new KtorWebsocketClient_Factory();
  }
}

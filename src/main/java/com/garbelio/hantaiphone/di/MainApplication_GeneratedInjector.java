/*
 * Declares one injection method for MainApplication; SingletonC implements it.
 */
package com.garbelio.hantaiphone.di;

public interface MainApplication_GeneratedInjector {
  void injectMainApplication(MainApplication mainApplication);
}

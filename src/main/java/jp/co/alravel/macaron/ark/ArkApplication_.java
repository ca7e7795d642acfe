/*
 * Stores itself in a static field during onCreate, before the parent's onCreate runs, so
 * getInstance returns this application object from then on.
 */
package jp.co.alravel.macaron.ark;

import app.core.MainApplication;

@SuppressWarnings("unused")
public final class ArkApplication_ extends MainApplication {

  private static MainApplication instance;

  public static MainApplication getInstance() {
    return instance;
  }

  private void init() {
    
  }

  @Override
  public void onCreate() {
    instance = this;
    init();
    super.onCreate();
  }
}

/*
 * Returns RuntimeVersion.CURRENT as text, or null when that class cannot be loaded at runtime.
 */
package app.component;

import unit.RuntimeVersion;

public final class OptionalVersion {

  public static String getVersionOrNull() {
    try {
      String appVersion = RuntimeVersion.CURRENT.toString();
      return appVersion;
    } catch (NoClassDefFoundError e) {}
    return null;
  }

}

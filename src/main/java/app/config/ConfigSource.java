/*
 * Declares keyed, read-only access to configuration: typed getters with OrDefault variants that
 * take a default value, raw JSON values, nested sections by key or by array index, key iteration
 * and color lookup. ReferenceConfigSource implements it by layering reference resolution over
 * JSON-backed sources.
 */
package app.config;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ConfigSource {

  boolean hasKey(String key);

  String getString(String key);

  String getStringOrDefault(String key, String defaultValue);

  int getInt(String key);

  int getIntOrDefault(String key, int defaultValue);

  boolean getBoolean(String key);

  boolean getBooleanOrDefault(String key, boolean defaultValue);

  float getFloat(String key);

  float[] getFloatArray(String key);

  float getFloatOrDefault(String key, float defaultValue);

  double getDouble(String key);

  double getDoubleOrDefault(String key, double defaultValue);

  Object getObject(String key);

  Object getObjectOrDefault(String key, Object defaultValue);

  JSONArray getJsonArray(String key);

  ConfigSource getSection(String key);

  ConfigSource getSectionAt(String key, int index);

  JSONObject getJsonObject(String key);

  Iterator<String> getKeys();

  int getColor(String key);
}

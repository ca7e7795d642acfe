/*
 * Reads configuration from a primary JSON source. When a primary value is a string matching the
 * reference pattern, it follows that reference into a fallback source instead. Every typed getter
 * checks the primary value with isReference, then either delegates to the primary or asks resolve
 * for the final fallback key and reads that key from the fallback. Sections taken from it are
 * wrapped again with the same fallback and pattern, so references inside nested objects still
 * resolve.
 */
package app.config;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import chart.json.JsonChartResource;
import simplex.macaron.chart.ChartResourceException;

public class ReferenceConfigSource implements ConfigSource {

  /**
   * Each key is looked up here first; hasKey and getKeys consult only this source, so keys present
   * only in the fallback are not reported.
   */
  private final ConfigSource primary;

  /**
   * Every reference resolves against this source, and it is shared unchanged by all sections
   * derived from this instance.
   */
  private final ConfigSource fallback;

  private final Pattern pattern;

  public ReferenceConfigSource(JSONObject primaryConfig, JSONObject fallbackConfig) {
    // The default pattern matches a whole value such as "${chart.lineColor}" and captures the text
    // between the braces as the referenced key.
    this(primaryConfig, fallbackConfig, "^\\$\\{(.+)\\}$");
  }

  public ReferenceConfigSource(JSONObject primaryConfig, JSONObject fallbackConfig, String regex) {
    this(new JsonChartResource(primaryConfig), new JsonChartResource(fallbackConfig), Pattern.compile(regex));
  }

  private ReferenceConfigSource(ConfigSource primary, ConfigSource fallback, Pattern pattern) {
    this.primary = primary;
    this.fallback = fallback;
    this.pattern = pattern;
  }

  private boolean isReference(ConfigSource configSource, String key) {
    // Null is passed as the default, so a value that comes back null or is not a String counts as
    // a plain value rather than a reference.
    Object value = configSource.getObjectOrDefault(key, null);
    return matchesReference(value);
  }

  private boolean matchesReference(Object value) {
    if (!(value instanceof String)) {
      return false;
    }
    String text = (String) value;
    return pattern.matcher(text).matches();
  }

  /**
   * Follows a chain of references: the first hop reads the primary, every later hop reads the
   * fallback, and the loop stops at the first fallback key whose value is not a reference.
   * Example: primary "up" holds "${theme.up}", fallback "theme.up" holds "${palette.green}", and
   * fallback "palette.green" holds "#00ff00"; the result is "palette.green", which the caller then
   * reads from the fallback.
   */
  private String resolve(String key) {
    ConfigSource source = primary;
    do {
      String reference = source.getString(key);
      key = unwrap(reference);
      source = fallback;
    }
    while (isReference(source, key));
    return key;
  }

  private String unwrap(String value) {
    // Replaces each match with its first capture group; with an anchored pattern like the default,
    // "${a.b}" becomes "a.b".
    return pattern.matcher(value).replaceAll("$1");
  }

  @Override
  public float getFloatOrDefault(String key, float defaultValue) {
    if (isReference(primary, key)) {
      return fallback.getFloat(resolve(key));
    }
    return primary.getFloatOrDefault(key, defaultValue);
  }

  @Override
  public double getDouble(String key) {
    if (isReference(primary, key)) {
      return fallback.getDouble(resolve(key));
    }
    return primary.getDouble(key);
  }

  @Override
  public Object getObject(String key) {
    if (isReference(primary, key)) {
      return fallback.getObject(resolve(key));
    }
    return primary.getObject(key);
  }

  @Override
  public String getStringOrDefault(String key, String defaultValue) {
    if (isReference(primary, key)) {
      return fallback.getString(resolve(key));
    }
    return primary.getStringOrDefault(key, defaultValue);
  }

  @Override
  public Object getObjectOrDefault(String key, Object defaultValue) {
    if (isReference(primary, key)) {
      return fallback.getObject(resolve(key));
    }
    return primary.getObjectOrDefault(key, defaultValue);
  }

  @Override
  public JSONArray getJsonArray(String key) {
    if (isReference(primary, key)) {
      return fallback.getJsonArray(resolve(key));
    }
    return primary.getJsonArray(key);
  }

  @Override
  public int getIntOrDefault(String key, int defaultValue) {
    if (isReference(primary, key)) {
      return fallback.getInt(resolve(key));
    }
    return primary.getIntOrDefault(key, defaultValue);
  }

  @Override
  public double getDoubleOrDefault(String key, double defaultValue) {
    if (isReference(primary, key)) {
      return fallback.getDouble(resolve(key));
    }
    return primary.getDoubleOrDefault(key, defaultValue);
  }

  @Override
  public ConfigSource getSection(String key) {
    // Going through this class's own getJsonObject lets the section itself be a reference into the
    // fallback.
    JSONObject json = getJsonObject(key);
    ConfigSource section = new JsonChartResource(json);
    return new ReferenceConfigSource(section, fallback, pattern);
  }

  @Override
  public boolean hasKey(String key) {
    return primary.hasKey(key);
  }

  @Override
  public boolean getBooleanOrDefault(String key, boolean defaultValue) {
    if (isReference(primary, key)) {
      return fallback.getBoolean(resolve(key));
    }
    return primary.getBooleanOrDefault(key, defaultValue);
  }

  @Override
  public JSONObject getJsonObject(String key) {
    if (isReference(primary, key)) {
      return fallback.getJsonObject(resolve(key));
    }
    return primary.getJsonObject(key);
  }

  @Override
  public int getInt(String key) {
    if (isReference(primary, key)) {
      return fallback.getInt(resolve(key));
    }
    return primary.getInt(key);
  }

  @Override
  public boolean getBoolean(String key) {
    if (isReference(primary, key)) {
      return fallback.getBoolean(resolve(key));
    }
    return primary.getBoolean(key);
  }

  @Override
  public ConfigSource getSectionAt(String key, int index) {
    JSONArray array = getJsonArray(key);
    // If the index holds no value or holds a non-object element, getJSONObject throws, and that is
    // rethrown as a ChartResourceException.
    try {
      JSONObject json = array.getJSONObject(index);
      ConfigSource section = new JsonChartResource(json);
      return new ReferenceConfigSource(section, fallback, pattern);
    } catch (JSONException exception) {
      throw new ChartResourceException(exception);
    }
  }

  @Override
  public float getFloat(String key) {
    if (isReference(primary, key)) {
      return fallback.getFloat(resolve(key));
    }
    return primary.getFloat(key);
  }

  @Override
  public String getString(String key) {
    if (isReference(primary, key)) {
      return fallback.getString(resolve(key));
    }
    return primary.getString(key);
  }

  @Override
  public int getColor(String key) {
    if (isReference(primary, key)) {
      return fallback.getColor(resolve(key));
    }
    return primary.getColor(key);
  }

  @Override
  public float[] getFloatArray(String key) {
    if (isReference(primary, key)) {
      return fallback.getFloatArray(resolve(key));
    }
    return primary.getFloatArray(key);
  }

  @Override
  public Iterator<String> getKeys() {
    return primary.getKeys();
  }
}

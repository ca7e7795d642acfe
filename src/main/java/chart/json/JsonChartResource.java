/*
 * Reads typed configuration values from one wrapped JSONObject through the ConfigSource interface.
 * Strict getters turn a JSONException from a missing or mistyped key into a
 * ChartResourceException, while the OrDefault getters fall back to the given default through
 * org.json's opt methods. Float getters narrow double results, colors come from four-element
 * integer arrays, and nested objects or array elements come back as new JsonChartResource
 * instances, so callers walk a tree of sections from one root.
 */
package chart.json;

import android.graphics.Color;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import simplex.macaron.chart.ChartResourceException;

import app.config.ConfigSource;

public class JsonChartResource implements ConfigSource
{

    public JsonChartResource(JSONObject jsonResource)
    {
        json = jsonResource;
    }

    /**
     * Narrows each element to float, losing digits beyond float precision; a null input passes
     * through as null.
     */
    private float[] toFloatArray(double[] doubleArray)
    {
        float[] floatArray;
        if ( doubleArray == null )
        {
            floatArray = null;
        }
        else
        {
            floatArray = new float[doubleArray.length];
            for (int i = 0; i < doubleArray.length; i++)
            {
                floatArray[i] = (float)doubleArray[i];
            }
        }
        return floatArray;
    }

    @Override
    public double getDouble(String key)
    {
        try
        {
            // A missing key or a value org.json cannot read as a number raises JSONException,
            // rethrown wrapped so callers see one exception type.
            return json.getDouble(key);
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public double getDoubleOrDefault(String key, double def)
    {
        // Never throws: returns def when the key is absent or its value is not numeric.
        return json.optDouble(key, def);
    }

    public double[] getDoubleArray(String key)
    {
        try
        {
            JSONArray array = json.getJSONArray(key);
            // The result is sized from the JSON array; a single unreadable element fails the whole
            // call.
            double[] retArray = new double[array.length()];
            for (int i = 0; i < array.length(); i++)
            {
                retArray[i] = array.getDouble(i);
            }
            return retArray;
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public float[] getFloatArray(String key)
    {
        return toFloatArray(getDoubleArray(key));
    }

    @Override
    public float getFloat(String key)
    {
        return (float)getDouble(key);
    }

    @Override
    public float getFloatOrDefault(String key, float def)
    {
        // def is widened to double and the result narrowed back, so a stored value beyond float
        // range becomes infinity.
        return (float)getDoubleOrDefault(key, def);
    }

    public int[] getIntArray(String key)
    {
        try
        {
            JSONArray array = json.getJSONArray(key);
            // Element conversion follows JSONArray.getInt, so a fractional number such as 2.7
            // becomes 2.
            int[] retArray = new int[array.length()];
            for (int i = 0; i < array.length(); i++)
            {
                retArray[i] = array.getInt(i);
            }
            return retArray;
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public int getInt(String key)
    {
        try
        {
            return json.getInt(key);
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public int getIntOrDefault(String key, int def)
    {
        return json.optInt(key, def);
    }

    @Override
    public boolean getBoolean(String key)
    {
        try
        {
            return json.getBoolean(key);
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public boolean getBooleanOrDefault(String key, boolean value)
    {
        return json.optBoolean(key, value);
    }

    @Override
    public String getString(String key)
    {
        try
        {
            return json.getString(key);
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public String getStringOrDefault(String key, String def)
    {
        return json.optString(key, def);
    }

    @Override
    public int getColor(String key)
    {
        // Expects exactly four integers ordered red, green, blue, alpha; any other length becomes
        // a ChartResourceException naming the key.
        int[] argb = getIntArray(key);
        if ( argb.length != 4 )
        {
            throw new ChartResourceException(new JSONException("'" + "Color element num != 4" + "'[" + key + "]"));
        }

        // Alpha comes from the last element: [255, 0, 0, 128] becomes Color.argb(128, 255, 0, 0),
        // a half-transparent red.
        return Color.argb(argb[3], argb[0], argb[1], argb[2]);
    }

    @Override
    public Object getObject(String key)
    {
        try
        {
            return json.get(key);
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public Object getObjectOrDefault(String key, Object def)
    {
        // Checks presence first, so an absent key yields def without an exception; a present key
        // goes through getObject.
        return json.has(key) ? getObject(key) : def;
    }

    @Override
    public JSONArray getJsonArray(String key)
    {
        try
        {
            return json.getJSONArray(key);
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public JSONObject getJsonObject(String key)
    {
        try
        {
            return json.getJSONObject(key);
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }


    @Override
    public ConfigSource getSection(String key)
    {
        return createChild(key);
    }

    @Override
    public ConfigSource getSectionAt(String key, int index)
    {
        try
        {
            // An index outside the array or an element that is not an object raises JSONException
            // here and is wrapped; getJsonArray wraps its own failure first.
            return new JsonChartResource(getJsonArray(key).getJSONObject(index));
        }
        catch (JSONException e)
        {
            throw new ChartResourceException(e);
        }
    }

    @Override
    public boolean hasKey(String key)
    {
        return json.has(key);
    }

    @Override
    public Iterator<String> getKeys()
    {
        return json.keys();
    }

    public ConfigSource createChild(String key)
    {
        return new JsonChartResource(getJsonObject(key));
    }

    private final JSONObject json;

}

package simplex.macaron.chart;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides Json file management and information acquisition function.<br>
 * Used internally by class.<br>
 */
public class JsonFileConfig {
    /**
     * Parsed root object of the file; set only once the whole file has parsed, and read by every
     * getter.
     */
    private JSONObject json; // Configured jsonObject
    private String filePath; // set file path

    /**
     * create new Instance.
     * @param jsonFilePath Path of file to be read.
     */
    public JsonFileConfig(String jsonFilePath) {
        // A null path is rejected before any file access. It is wrapped in ChartResourceException
        // so callers handle every failure of this class as that one type.
        if(jsonFilePath == null)
            throw new ChartResourceException(
                    new IllegalArgumentException(
                            "Null is not permitted. : 'jsonFilePath'"));
        readFile(jsonFilePath);
    }

    /**
     * Load Json
     * @param buffReader reader of the file
     * @param jsonPath path of the file
     */
    private void loadJson(BufferedReader buffReader, String jsonPath) {
        String tmp;
        // Collects the whole file before parsing, because the JSON parser needs the complete text.
        StringBuffer strBuff = new StringBuffer();
        try {
            while((tmp = buffReader.readLine()) != null) {
                // readLine strips line terminators, so a newline is added back to keep tokens on
                // adjacent lines from running together.
                strBuff.append(tmp).append("\n");
            }
        } catch(IOException e) {
            throw new ChartResourceException(e);
        } finally {
            // Closing happens in finally, so the reader is released when a read fails as well. A
            // failure while closing is ignored, because the content has already been read or the
            // read error is already being thrown.
            if(buffReader != null) {
                try {
                    buffReader.close();
                } catch(IOException e) {
                }
            }
        }
        String jsonString=strBuff.toString();
        try {
            // The file must hold exactly one JSON object. An empty file or a top-level array fails
            // here and surfaces as ChartResourceException.
            this.json = new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new ChartResourceException(e);
        }
        // The path is recorded only after a successful parse.
        this.filePath = jsonPath;
    }

    /**
     * Read File
     * @param jsonPath path of the file
     */
    private void readFile(String jsonPath) {
        BufferedReader buffReader;
        try {
            // FileReader decodes with the platform default charset.
            buffReader =
                    new BufferedReader(new FileReader(jsonPath));
        } catch(FileNotFoundException e) {
            throw new ChartResourceException(e);
        }
        // loadJson takes over the reader and always closes it.
        loadJson(buffReader, jsonPath);
    }

    /**
      * Return value of boolean corresponding to
      * the inputted key name of setting file.
      * @param key key name
      * @return Return value of boolean
      */
     public boolean getBoolean(String key) {
         // Every getter follows the same rule: a null key is rejected, and a missing key or a
         // value of the wrong type throws. No getter returns a default value.
         if(key == null)
             throw new ChartResourceException(
                     new IllegalArgumentException(
                             "Null is not permitted. : 'key'"));
         boolean result = false;
         try {
             // org.json also accepts the strings "true" and "false" here, in any letter case.
             result = json.getBoolean(key);
         } catch (JSONException e) {
             throw new ChartResourceException(e);
         }
         return result;
     }

     /**
      * Return value of double corresponding to
      * the inputted key name of setting file.
      * @param key key name
      * @return Return value of double
      */
     public double getDouble(String key) {
         if(key == null)
             throw new ChartResourceException(
                     new IllegalArgumentException(
                             "Null is not permitted. : 'key'"));
         double result = 0;
         try {
             // Numeric strings such as "1.5" are converted as well as JSON numbers.
             result = json.getDouble(key);
         } catch (JSONException e) {
             throw new ChartResourceException(e);
         }
         return result;
     }

     /**
      * Return array of double corresponding to
      * the inputted key name of setting file.
      * @param key key name
      * @return Return array of double
      */
     public double[] getDoubleArray(String key) {
         if(key == null)
             throw new ChartResourceException(
                     new IllegalArgumentException(
                             "Null is not permitted. : 'key'"));
         JSONArray jsonArray = null;
         try {
             jsonArray = json.getJSONArray(key);
         } catch(JSONException e) {
             throw new ChartResourceException(e);
         }
         // An empty JSON array gives an empty result. One element that cannot be converted aborts
         // the whole call, so no partly filled array is returned.
         double[] result = new double[jsonArray.length()];
         for(int i = 0; i < jsonArray.length(); i++) {
             try {
                 result[i] = jsonArray.getDouble(i);
             } catch(JSONException e) {
                 throw new ChartResourceException(e);
             }
         }
         return result;
     }

     /**
      * Return value of int corresponding to
      * the inputted key name of setting file.
      * @param key key name
      * @return Return value of int
      */
     public int getInt(String key) {
         if(key == null)
             throw new ChartResourceException(
                     new IllegalArgumentException(
                             "Null is not permitted. : 'key'"));
         int result = 0;
         try {
             // A fractional number is truncated toward zero, so 2.7 yields 2.
             result = json.getInt(key);
         } catch (JSONException e) {
             throw new ChartResourceException(e);
         }
         return result;
     }

     /**
      * Return array of int corresponding to
      * the inputted key name of setting file.
      * @param key key name
      * @return Return array of int
      */
     public int[] getIntArray(String key) {
         if(key == null)
             throw new ChartResourceException(
                     new IllegalArgumentException(
                             "Null is not permitted. : 'key'"));
         JSONArray jsonArray = null;
         try {
             jsonArray = json.getJSONArray(key);
         } catch(JSONException e) {
             throw new ChartResourceException(e);
         }
         int[] result = new int[jsonArray.length()];
         for(int i = 0; i < jsonArray.length(); i++) {
             try {
                 // Each element is converted like getInt, so 2.7 yields 2.
                 result[i] = jsonArray.getInt(i);
             } catch(JSONException e) {
                 throw new ChartResourceException(e);
             }
         }
         return result;
     }

     /**
      * Return object corresponding to the input of
      * the inputted key name of the setting file.
      * @param key key name
      * @return Return value of object
      */
     public Object getObject(String key) {
         if(key == null)
             throw new ChartResourceException(
                     new IllegalArgumentException(
                             "Null is not permitted. : 'key'"));
         Object result = null;
         try {
             // A JSON null comes back as JSONObject.NULL, not as Java null.
             result = json.get(key);
         } catch (JSONException e) {
             throw new ChartResourceException(e);
         }
         return result;
     }

     /**
      * Return string corresponding to the input of
      * the inputted key name of the setting file.
      * @param key key name
      * @return Return value of string
      */
     public String getString(String key) {
         if(key == null)
             throw new ChartResourceException(
                     new IllegalArgumentException(
                             "Null is not premitted. : 'key'"));
         String result = null;
         try {
             result = json.getString(key);
         } catch (JSONException e) {
             throw new ChartResourceException(e);
         }
         return result;
     }

     /**
      * Return string array corresponding to the input of
      * the inputted key name of the setting file.
      * @param key key name
      * @return Return array of string
      */
     public String[] getStringArray(String key) {
         if(key == null)
             throw new ChartResourceException(
                     new IllegalArgumentException(
                             "Null is not permitted. : 'key'"));
         JSONArray jsonArray = null;
         try {
             jsonArray = json.getJSONArray(key);
         } catch(JSONException e) {
             throw new ChartResourceException(e);
         }
         String[] result = new String[jsonArray.length()];
         for(int i = 0; i < jsonArray.length(); i++) {
             try {
                 result[i] = jsonArray.getString(i);
             } catch(JSONException e) {
                 throw new ChartResourceException(e);
             }
         }
         return result;
     }

     /**
      * Checks if a name mapping
      * exists for the specified key.
      * @param key key name
      * @return true if a mapping of the specified key exists,
      * false otherwise.
      */
     public boolean has(String key) {
         boolean result = false;
         // Lets callers check an optional key before calling a getter that would otherwise throw.
         result = json.has(key);
         return result;
     }
}

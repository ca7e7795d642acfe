/*
 * Loads chart settings from JSON files under a base directory and answers typed lookups by key.
 * The constructor reads JsonFileDefine.json in that directory, takes the FILES_FOR_EXECUTE and
 * FILES_FOR_RESTORE name lists, and loads every listed file. Each getter rejects a null key, then
 * searches the execute files in list order and reads the value from the first file containing the
 * key, so an earlier file overrides later ones. A key found in none of them throws
 * ChartResourceException, which ChartConfigurator catches to apply fallbacks.
 */
package simplex.macaron.chart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class ChartResource {

    /**
     * Scans linearly in list order, and the first file that has the key wins. A miss is reported
     * as a ChartResourceException wrapping a JSONException that names the key.
     */
    private static JsonFileConfig findResource(final List<JsonFileConfig>resources, final String key){
        for(final JsonFileConfig resource:resources){
            if(resource.has(key)){
                return resource;
            }
        }
        throw new ChartResourceException(new JSONException("Key not found[ "+key+"]"));
    }

    private String basePath;
    private String[] executeFiles;
    private String[] restoreFiles;
    private List<JsonFileConfig> executeResources;
    private List<JsonFileConfig> restoreResources;

    /**
     * A null directory is rejected up front. Otherwise a slash is appended, so a path of charts
     * yields charts/JsonFileDefine.json.
     */
    public ChartResource(final String baseDirPath){

        if(baseDirPath==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'jsonDirectoryPath'"));
        }
        basePath =baseDirPath +'/';
        final JsonFileConfig jsonFileDefineFile=new JsonFileConfig(basePath +"JsonFileDefine.json");
        executeFiles=jsonFileDefineFile.getStringArray("FILES_FOR_EXECUTE");
        restoreFiles=jsonFileDefineFile.getStringArray("FILES_FOR_RESTORE");
        // File names are relative to the base directory and are loaded in the order listed, which
        // sets lookup priority.
        executeResources=createResources(basePath, executeFiles);
        restoreResources=createResources(basePath, restoreFiles);


    }

    private static List<JsonFileConfig> createResources(final String basePath,final String[]relPaths){
        final List<JsonFileConfig> resources=new ArrayList<JsonFileConfig>();
        for(final String relPath:relPaths){
            resources.add(new JsonFileConfig(basePath+relPath));
        }
        return resources;
    }

    /**
     * Performs the same scan as findResource but returns null instead of throwing, for presence
     * checks.
     */
    private static JsonFileConfig findResourceOrNull(final List<JsonFileConfig>resources, final String key){
        for(final JsonFileConfig resource:resources){
            if(resource.has(key)){
                return resource;
            }
        }
        return null;
    }

    public boolean getBoolean(final String key){
        if(key==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
        }
        final JsonFileConfig resource=findResource(executeResources,key);
        return resource.getBoolean(key);
    }

    /**
     * A color is stored as a four-integer array in red, green, blue, alpha order, and any other
     * length throws. For example, [255, 0, 0, 128] becomes Color.argb(128, 255, 0, 0), a
     * half-transparent red.
     */
    public int getColor(final String key){
        if(key==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
        }
        final JsonFileConfig resource=findResource(executeResources,key);
        final int[] values=resource.getIntArray(key);
        if(values.length!=4){
            throw new ChartResourceException(new JSONException("'Color element num != 4'["+key+"]"));
        }
        return Color.argb(values[3],values[0],values[1],values[2]);
    }


    public double getDouble(final String key){
        if(key==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
        }
        final JsonFileConfig resource=findResource(executeResources,key);
        return resource.getDouble(key);
    }


    public double[] getDoubleArray(final String key){
        if(key==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
        }
        final JsonFileConfig resource=findResource(executeResources,key);
        return resource.getDoubleArray(key);
    }


    public int getInt(final String key){
        if(key==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
        }
        final JsonFileConfig resource=findResource(executeResources,key);
        return resource.getInt(key);
    }

    /**
     * Returns the raw value cast unchecked to the caller's expected type; a mismatch surfaces as
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends Object> T getObject(final String key){
        if(key==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
        }
        final JsonFileConfig resource=findResource(executeResources,key);
        return (T) resource.getObject(key);
    }

    public String getString(final String key){
        if(key==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
        }
        final JsonFileConfig resource=findResource(executeResources,key);
        return resource.getString(key);
    }

    public String[] getStringArray(final String key){
        if(key==null){
            throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
        }
        final JsonFileConfig resource=findResource(executeResources,key);
        return resource.getStringArray(key);
    }


    /**
     * Lets callers test for a key without catching an exception; unlike the getters, it does not
     * check for a null key itself.
     */
    public boolean containsKey(final String key){
        final JsonFileConfig resource=findResourceOrNull(executeResources,key);
        return resource!=null;
    }
}

/*
 * Lazily created single instance that holds one HashMap. Callers read and write it directly
 * through getCache, so every caller shares the same entries.
 */
package fortest.package_;

import java.util.HashMap;
import java.util.Map;

public class SharedCache
{

    private SharedCache()
    {
    	cache = new HashMap();
    }

    public static SharedCache getInstance()
    {
        // The instance is created on first call and reused afterwards.
        if(instance == null)
            instance = new SharedCache();
        return instance;
    }

    public Map getCache()
    {
        return cache;
    }

    private static SharedCache instance = null;
    private Map cache;
}

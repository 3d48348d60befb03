/*
 * Shared state passed to widget mapping. It pairs a string-keyed parameter map, holding values
 * such as a bitmap cache or image sizes, with a registry that gives each widget class a view type
 * number. A class must be registered before getViewMapperType is asked for it, or that call
 * throws.
 */
package cz.jalmevel.widget.dynamics;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class MapperContext {
    
    public static final String PARAM_BITMAP_CACHE = "BITMAP_CACHE";
    public static final String PARAM_IMAGE_WIDTH = "IMAGE_WIDTH";
    public static final String PARAM_IMAGE_HEIGHT = "IMAGE_HEIGHT";
    private Map<String, Object> parameters = new HashMap<>();
    private Map<Class<? extends DynamicWidget<?>>, Integer> registerMap = new HashMap<>();

    public Object getParameter(String paramName) {
        return parameters.get(paramName);
    }
    
    public void setParameter(String paramName,
                             Object value) {
        parameters.put(paramName, value);
    }
    
    @Deprecated
    public void initBitmapCache() {
        // LruCache's default sizeOf counts entries, so this cache holds at most 20 bitmaps.
        setParameter(PARAM_BITMAP_CACHE,
                     new LruCache<String,
                                  Bitmap>(20));
        
    }
    
    /**
     * Assigns the mapper class the next type index, so types keep the order of registration.
     * A mapper class has to be registered before its type is requested.
     * 
     * @param mapperClass 
     */
    public void register(Class<? extends DynamicWidget<?>> mapperClass) {
        // Registering again overwrites: registering A then B gives 0 and 1, and registering A
        // again gives A 2 while the count stays 2.
        registerMap.put(mapperClass, registerMap.size());
    }
    
    public int getViewMapperType(Class<? extends DynamicWidget<?>> mapperClass) {
        Integer mapperType = registerMap.get(mapperClass);
        if (mapperType == null) {
            throw new IllegalArgumentException("Unregistered view mapper class " + mapperClass.getName());
        }
        return mapperType;
    }

    public int getRegisteredCount() {
        return registerMap.size();
    }
}

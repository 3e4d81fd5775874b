/*
 * Loads ResourceBundles through a static cache keyed by bundle name, so each lookup after the
 * first returns the same bundle object; getString reads keys from the bundle named "application"
 * and throws MissingResourceException for an absent key.
 */
package com.drasatro.frame.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class MXUtilsResources {

    private static final HashMap<String,ResourceBundle> resourceBundleMap=new HashMap<>();

    public static ResourceBundle getDefaultResourceBundle(){
        return getResourceBundle("application");
    }

    public static String getString(String key){
        return getResourceBundle("application").getString(key);
    }

    public static ResourceBundle getResourceBundle(String name){
        return getResourceBundle(name,Locale.getDefault());
    }

    public static ResourceBundle getResourceBundle(String name, Locale locale){
        // The cache key ignores the locale, so the locale matters only on the first load of a
        // name; ResourceBundle.getBundle throws MissingResourceException when no bundle is found.
        if(!resourceBundleMap.containsKey(name)){
            resourceBundleMap.put(name,ResourceBundle.getBundle(name,locale));
        }
        return resourceBundleMap.get(name);
    }
}

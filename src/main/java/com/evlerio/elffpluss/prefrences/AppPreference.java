package com.evlerio.elffpluss.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file named after the package, in private mode. Every
 * write uses commit(), which blocks the calling thread until the value is on disk.
 */
public class AppPreference {
    private static AppPreference prefManager;
    private SharedPreferences prefs;

    private AppPreference(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call creates the instance, and later calls ignore their context
     * argument. This is not synchronized.
     */
    public static AppPreference getInstance(Context context) {
        if (prefManager == null) {
            prefManager = new AppPreference(context);
        }
        return prefManager;
    }

    /**
     * Clears all stored preferences.
     */
    public void clear() {
        if (null != prefs) {
            prefs.edit().clear().commit();
        }
    }

    /**
     * Checks if the given key exists in the preferences.
     * @param key key to check
     * @return true if the key exists in the preferences, false otherwise
     */
    public boolean contains(String key){
        return prefs.contains(key);
    }

    /**
     * Removes the given key from the preferences.
     * @param key key to remove
     */
    public void remove(String key) {
        if (null != prefs) {
            prefs.edit().remove(key).commit();
        }
    }

    /**
     * Saves an int preference.
     * @param key the preferences key.
     * @param value the int value that will be saved.
     */
    public void putInt(String key, int value) {
        if (null != prefs) {
            prefs.edit().putInt(key, value).commit();
        }
    }

    /**
     * Fetches integer preference for the given key.
     * @param key key for which the value is fetched.
     * @param defaultValue an optional default value to return if the given key is not found
     * @return the integer value identified by the key if found, otherwise the default value, or 0 if defaultValue not provided
     */
    public int getInt(String key, int... defaultValue) {
        // Only the first vararg is used as the default, and any extra values are ignored. A stored
        // value always wins over the default.
        int value = defaultValue.length > 0 ? defaultValue[0] : 0;
        if (null != prefs) {
            // SharedPreferences throws ClassCastException if the key holds a value of another
            // type, for example a String saved with putString.
            value = prefs.getInt(key, value);
        }
        return value;
    }

    /**
     * Saves a float preference
     * @param key the preferences key
     * @param value the float value that will be saved
     */
    public void putFloat(String key, float value) {
        if (null != prefs) {
            prefs.edit().putFloat(key, value).commit();
        }
    }

    /**
     * Fetches float preference for the given key.
     * @param key key for which the value is fetched.
     * @param defaultValue an optional default value to return if the given key is not found
     * @return the float value identified by the key if found, otherwise the default value, or 0 if defaultValue not provided
     */
    public float getFloat(String key, float... defaultValue) {
        float value = defaultValue.length > 0 ? defaultValue[0] : 0;
        if (null != prefs) {
            value = prefs.getFloat(key, value);
        }
        return value;
    }

    /**
     * Saves a long preference
     * @param key the preferences key
     * @param value the long value that will be saved
     */
    public void putLong(String key, long value) {
        if (null != prefs) {
            prefs.edit().putLong(key, value).commit();
        }
    }

    /**
     * Fetches long preference for the given key.
     * @param key key for which the value is fetched.
     * @param defaultValue an optional default value to return if the given key is not found
     * @return the long value identified by the key if found, otherwise the default value, or 0 if defaultValue not provided
     */
    public long getLong(String key, long... defaultValue) {
        long value = defaultValue.length > 0 ? defaultValue[0] : 0;
        if (null != prefs) {
            value = prefs.getLong(key, value);
        }
        return value;
    }

    /**
     * Saves a String preference
     * @param key the preferences key
     * @param value the String value that will be saved
     */
    public void putString(String key, String value) {
        if (null != prefs) {
            prefs.edit().putString(key, value).commit();
        }
    }

    /**
     * Fetches String preference for the given key.
     * @param key key for which the value is fetched.
     * @param defaultValue an optional default value to return if the given key is not found
     * @return the String value identified by the key if found, otherwise the default value, or null if defaultValue not provided
     */
    public String getString(String key, String... defaultValue) {
        // With no default given, an absent key yields null. Callers that call methods on the
        // result, such as equals, need the key to be present.
        String value = defaultValue.length > 0 ? defaultValue[0] : null;
        if (null != prefs) {
            value = prefs.getString(key, value);
        }
        return value;
    }

    /**
     * Saves a boolean preference.
     * @param key the preferences key
     * @param value the boolean value to be saved
     */
    public void putBoolean(String key, boolean value) {
        if (null != prefs) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Fetches boolean preference for the given key.
     * @param key key for which the value is fetched.
     * @param defaultValue an optional default value to return if the given key is not found
     * @return the boolean value identified by the key if found, as per the value provided while
     * calling {@link #putBoolean(String, boolean)}, otherwise the default value, or false if defaultValue not provided
     */
    public boolean getBoolean(String key, boolean... defaultValue) {
        // No default means false, so a key that was never saved reads the same as a stored false.
        boolean value = defaultValue.length > 0 ? defaultValue[0] : false;
        if (null != prefs) {
            value = prefs.getBoolean(key, value);
        }
        return value;
    }
}

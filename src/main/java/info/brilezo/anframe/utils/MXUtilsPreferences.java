/*
 * Stores and reads typed values in one private SharedPreferences file named "app_data", through
 * static methods that share a single preferences handle. initialize must run before any other
 * call, because every getter and saver dereferences that handle. Each plain getter has a
 * one-argument form that supplies a fixed default ("", 0, 0, false or true). The Encrypt variants
 * pass the key name through MXUtilsDES. Only for strings is the value encrypted too, so encrypted
 * and plain entries live side by side in the same file under different key names.
 */
package info.brilezo.anframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasatro.frame.utils.MXUtilsDES;

/**
 * data store
 */

public class MXUtilsPreferences {

    /**
     * Used for every encrypted key name and string value, so reads find an entry only if it was
     * saved with the same value.
     */
    static String ENCRYPT_KEY = "MXUtilsPreferences";


    /**
     * Null until initialize runs; shared by all static methods.
     */
    private static SharedPreferences sharedpreferences;

    /**
     * must be initalize first time , but not delete other data
     * @param context
     */
    public static void initialize(Context context){
        //可以将名称配置写在strings中
        sharedpreferences = context.getSharedPreferences("app_data", android.content.Context.MODE_PRIVATE);
    }

    public static boolean contains(String key){
        return sharedpreferences.contains(key);
    }
    // get data by key

    public static String getString(String key){
        return getString(key,"");
    }

    public static int getInt(String key){
        return getInt(key,0);
    }

    public static Long getLong(String key){
        return getLong(key,0l);
    }

    /**
     * The two boolean getters differ only in the default returned for a missing key.
     */
    public static Boolean getBooleanFalse(String key){
        return sharedpreferences.getBoolean(key, false);
    }

    public static Boolean getBooleanTrue(String key){
        return sharedpreferences.getBoolean(key, true);
    }

    public static String getString(String key,String defValue){
        return sharedpreferences.getString(key, defValue);
    }

    public static int getInt(String key,int defValue){
        return sharedpreferences.getInt(key, defValue);
    }

    public static Long getLong(String key,long defValue){
        return sharedpreferences.getLong(key, defValue);
    }


    // save data by key
    public static void saveBoolean(String key,boolean value){
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get in the same process already sees the new value.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void saveString(String key,String value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveInt(String key,int value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveLong(String key,long value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void commit(){
        sharedpreferences.edit().apply();
    }

    /**
     * encrypt get data by key
     */

    public static String getStringEncrypt(String key){
        return getStringEncrypt(key,"");
    }

    public static int getIntEncrypt(String key){
        return getIntEncrypt(key,0);
    }

    public static Long getLongEncrypt(String key){
        return getLongEncrypt(key,0l);
    }

    public static Boolean getBooleanFalseEncrypt(String key){
        // Only the key name is encrypted here; the boolean itself is stored as is.
        return sharedpreferences.getBoolean(MXUtilsDES.encrypt(key, ENCRYPT_KEY), false);
    }

    public static Boolean getBooleanTrueEncrypt(String key){
        return sharedpreferences.getBoolean(MXUtilsDES.encrypt(key, ENCRYPT_KEY), true);
    }

    public static String getStringEncrypt(String key,String defValue){
        // The stored value is the encrypted text, so an empty result is treated as a missing entry
        // and yields defValue without calling decrypt.
        String myData=sharedpreferences.getString(MXUtilsDES.encrypt(key, ENCRYPT_KEY),"");
        if(!myData.isEmpty()) return MXUtilsDES.decrypt(myData, ENCRYPT_KEY);
        else return defValue;
    }

    public static int getIntEncrypt(String key,int defValue){
        // The int and long encrypted forms, like the boolean ones, store their values unencrypted
        // under an encrypted key name.
        return sharedpreferences.getInt(MXUtilsDES.encrypt(key, ENCRYPT_KEY), defValue);
    }

    public static Long getLongEncrypt(String key,long defValue){
        return sharedpreferences.getLong(MXUtilsDES.encrypt(key, ENCRYPT_KEY), defValue);
    }

    /**
     * encrypt save data by key
     */
    public static void saveBooleanEncrypt(String key,boolean value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(MXUtilsDES.encrypt(key, ENCRYPT_KEY), value);
        editor.apply();
    }

    public static void saveStringEncrypt(String key,String value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Both the name and the value are encrypted, so the entry can be read back only through
        // getStringEncrypt; getString with the plain key does not find it.
        editor.putString(MXUtilsDES.encrypt(key, ENCRYPT_KEY), MXUtilsDES.encrypt(value, ENCRYPT_KEY));
        editor.apply();
    }

    public static void saveIntEncrypt(String key,int value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(MXUtilsDES.encrypt(key, ENCRYPT_KEY), value);
        editor.apply();
    }

    public static void saveLongEncrypt(String key,long value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong(MXUtilsDES.encrypt(key, ENCRYPT_KEY), value);
        editor.apply();
    }

}

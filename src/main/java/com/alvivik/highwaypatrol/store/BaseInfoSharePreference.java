/*
 * Stores and reads app settings in a private SharedPreferences file, named by CONFIG_NAME unless a
 * caller passes its own file name. One shared instance is handed out by getInstance. Each short
 * overload forwards to the CONFIG-taking overload with the default name. Booleans, ints, longs,
 * floats and strings are stored natively, while other objects are Java-serialized and kept as a
 * Base64 string, which getValueByKey reverses. Writes are committed with apply() only when the
 * type argument equals SAVE.
 */
package com.alvivik.highwaypatrol.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.alvivik.highwaypatrol.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 数据存储到本地在写到文件(SharePreference)
 */
public class BaseInfoSharePreference {
    /**
     * Passed as type to the save and remove methods; only this value makes them call apply() on
     * the editor.
     */
    public final static int SAVE = 0;//直接存
    /**
     * Any type other than SAVE, this one included, skips apply(), so these methods do not commit
     * the edits made on that call's editor.
     */
    public final static int AFTER_SAVE = 1; // 不立即提交
    private static BaseInfoSharePreference baseInfoSharePreference = null;
    /**
     * Default file name; only the first getInstance(appName) call, the one that creates the
     * instance, can replace it.
     */
    private static String CONFIG_NAME = "highway_patrol_settings";

    private BaseInfoSharePreference() {

    }

    public static BaseInfoSharePreference getInstance() {
        if (baseInfoSharePreference == null) {
            baseInfoSharePreference = new BaseInfoSharePreference();
        }
        return baseInfoSharePreference;
    }

    /**
     * appName is applied only when no instance exists yet; after either getInstance has run, later
     * names are ignored and CONFIG_NAME stays as it was.
     */
    public static BaseInfoSharePreference getInstance(String appName) {
        if (baseInfoSharePreference == null) {
            CONFIG_NAME = appName;
            baseInfoSharePreference = new BaseInfoSharePreference();
        }
        return baseInfoSharePreference;
    }

    /**
     * 公开方法（保存各种类型数据）
     *
     * @param context
     * @param key
     * @param value
     * @param type
     * @param <T>
     */
    public <T> void saveInfo(Context context, String key, T value, int type) {
        saveInfo(context, CONFIG_NAME, key, value, type);
    }

    /**
     * 核心方法（保存各种类型数据）
     *
     * @param context
     * @param key
     * @param value
     * @param type
     */
    public void saveInfo(Context context, String CONFIG, String key, Object value, int type) {
        SharedPreferences prefs = context.getSharedPreferences(CONFIG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The checks run in this order and pick the typed putter; a Double, for instance, matches
        // none and falls to the serialization branch.
        if (value instanceof Boolean) {
            editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
        } else if (value instanceof Integer) {
            editor.putInt(key, Integer.parseInt(value.toString()));
        } else if (value instanceof Long) {
            editor.putLong(key, Long.parseLong(value.toString()));
        } else if (value instanceof Float) {
            editor.putFloat(key, Float.parseFloat(value.toString()));
        } else if (value instanceof String) {
            editor.putString(key, value.toString());
        } else {
            /**
             * 存任意对象
             */
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Serializes the object and stores its bytes as a Base64 string; if writeObject
            // throws, for example on an object that is not Serializable, the key is not written
            // and only the stack trace is printed.
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(value);
                editor.putString(key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type == SAVE) {
            editor.apply();
        }
    }

    /**
     * 保存set<String>数据
     *
     * @param context
     * @param key
     * @param value
     * @param type
     */
    public void saveInfoSetString(Context context, String key, Set<String> value, int type) {
        saveInfoSetString(context, CONFIG_NAME, key, value, type);
    }

    public void saveInfoSetString(Context context, String CONFIG, String key, Set<String> value, int type) {
        SharedPreferences prefs = context.getSharedPreferences(CONFIG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        if (type == SAVE) {
            editor.apply();
        }
    }

    /***
     * 删除对应Key的数据
     *
     * @param context
     * @param key
     * @param type
     * @return
     */
    public boolean removeInfo(Context context, String key, int type) {
        return removeInfo(context, CONFIG_NAME, key, type);
    }

    public boolean removeInfo(Context context, String CONFIG, String key, int type) {
        // A null or empty key returns false without opening the preferences.
        if (TextUtils.isEmpty(key)) return false;
        SharedPreferences prefs = context.getSharedPreferences(CONFIG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.remove(key);
            if (type == SAVE) {
                editor.apply();
            }
            // True means the removal was made on the editor; with a type other than SAVE it is
            // still true although apply() was not called.
            return true;
        } catch (Exception e) {
            LogUtils.e("remove key error", e.toString());
            return false;
        }
    }

    /***
     * 获取所有数据
     *
     * @param context
     * @return
     */
    public Map<String, ?> getKeyValueMap(Context context) {
        return getKeyValueMap(context, CONFIG_NAME);
    }

    public Map<String, ?> getKeyValueMap(Context context, String CONFIG) {
        SharedPreferences prefs = context.getSharedPreferences(CONFIG,
                Context.MODE_PRIVATE);
        return prefs.getAll();
    }

    /***
     * 通过key标示获取对应实体对象
     *
     * @param content
     * @param key
     * @return
     */
    public Object getValueByKey(Context content, String key) {
        return getValueByKey(content, CONFIG_NAME, key);
    }

    /**
     * Finds the key by scanning the whole map, then Base64-decodes the value's string form and
     * deserializes it; an absent key gives the empty string. If decoding or deserialization fails,
     * the raw string form is returned instead: a stored Integer 5 gives "5", which is not a
     * serialized stream, so a catch falls through and "5" comes back.
     */
    public Object getValueByKey(Context content, String CONFIG, String key) {
        Map keyValueMap = getKeyValueMap(content, CONFIG);
        Set keySet = keyValueMap.keySet();
        Iterator iterator = keySet.iterator();
        String sMark = "";
        try {
            while (iterator.hasNext()) {
                String keyName = (String) iterator.next();
                if (keyName.equals(key)) {
                    sMark = keyValueMap.get(keyName).toString();
                    byte[] paramArrayOfByte = Base64.decode(sMark.getBytes(), Base64.DEFAULT);
                    ByteArrayInputStream bais = new ByteArrayInputStream(paramArrayOfByte);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    return ois.readObject();
                }
            }
            return "";
        } catch (StreamCorruptedException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return sMark;
    }
}

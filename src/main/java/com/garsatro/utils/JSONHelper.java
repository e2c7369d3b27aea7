package com.garsatro.utils;

import com.google.gson.Gson;

/**
 * JSON to objects, through Gson.
 */
public class JSONHelper {

    public static Object parseJson2Obj(String json, Class<?> cls) {
        return new Gson().fromJson(json, cls);
    }
}

/*
 * Converts between JSON text and bean objects through one shared Gson instance, which is
 * thread-safe and can be reused.
 */
package com.melrenia.wearheart.utils;

import com.google.gson.Gson;

/**
 * JSON 与 bean 互转 (Gson); the bean field names are the wire keys.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }
}

package com.lorririx.yeelion.util;

import com.google.gson.Gson;

/**
 * JSON to beans with Gson: fields are matched to JSON keys by name.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The bean that the JSON text describes; null for the text "null" or an empty one. Text that
     * is not JSON of that shape throws Gson's JsonSyntaxException.
     */
    public static <T> T fromJson2(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}

// Stand-in for the EZVIZ SDK JsonTools: JSON to object with Gson; null when the text is missing or not valid.
package com.videogo.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonTools {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

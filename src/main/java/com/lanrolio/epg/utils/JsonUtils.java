/*
 * Parses and writes JSON with two libraries: the static methods call fastjson's JSON directly,
 * while the instance methods use a Gson held by a lazily created singleton. getGson rebuilds the
 * Gson when setGson has cleared it, and parseFixList reads through getGson.
 */
package com.lanrolio.epg.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {
    private Gson mGson = new Gson();

    private JsonUtils() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static class SingleHolder {
        private static final JsonUtils INSTANCE = new JsonUtils();
    }

    public static final JsonUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Rebuilds a default Gson if setGson was given null.
     */
    public Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    public void setGson(Gson gson) {
        this.mGson = gson;
    }

    public static <T> T parseObject(String value, Class<T> clazz) {
        return JSON.parseObject(value, clazz);
    }

    public static <T> T parseObject(byte[] value, Class<T> clazz) {
        return JSON.parseObject(value, clazz);
    }

    public static <T> List<T> parseList(String value, Class<T> clazz) {
        return JSON.parseArray(value, clazz);
    }

    public static <T> List<T> parseList(byte[] value, Class<T> clazz) {
        // new String decodes the bytes with the platform default charset before parsing.
        return JSON.parseArray(new String(value), clazz);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * A null list yields an empty string rather than the text null.
     */
    public String getValuesJson(List list) {
        if (list == null) {
            return "";
        }
        return mGson.toJson(list);
    }

    public <T> T fromJson(String json, Type type) {
        return mGson.fromJson(json, type);
    }

    public <T> T parse(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }

    //用于获取List解析,<List<Fix>>这种List
    public <T> List<T> parseFixList(String jsonData, Class clazz) {
        // Reads through getGson rather than the field, so a Gson cleared by setGson(null) is
        // rebuilt first.
        Type type = new ListParameterizedTypeImpl(clazz);
        return getGson().fromJson(jsonData, type);
    }
}

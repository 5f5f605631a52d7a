package com.taurus.core.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/** 替身(stubs): 游戏框架的 TObject, 背后是一个 JSON 对象, toString 就是客户端发送的文本. */
public class TObject implements ITObject {
    private final JSONObject json;

    public TObject(JSONObject json) {
        this.json = json;
    }

    public static ITObject newInstance() {
        return new TObject(new JSONObject());
    }

    public Integer getInt(String key) {
        return json.has(key) ? json.getInt(key) : null;
    }

    public String getString(String key) {
        return json.optString(key, null);
    }

    public ITObject getTObject(String key) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : new TObject(value);
    }

    public ITArray getTArray(String key) {
        JSONArray value = json.optJSONArray(key);
        return value == null ? null : new TArray(value);
    }

    public void putInt(String key, int value) {
        json.put(key, value);
    }

    public void putString(String key, String value) {
        json.put(key, value);
    }

    public String toString() {
        return json.toString();
    }
}

package com.taurus.core.entity;

import org.json.JSONArray;

/** 替身(stubs): 游戏框架的 TArray, 背后是一个 JSON 数组. */
public class TArray implements ITArray {
    private final JSONArray json;

    public TArray(JSONArray json) {
        this.json = json;
    }

    public int size() {
        return json.length();
    }

    public Integer getInt(int index) {
        return json.getInt(index);
    }

    public ITObject getTObject(int index) {
        return new TObject(json.getJSONObject(index));
    }

    public String toString() {
        return json.toString();
    }
}

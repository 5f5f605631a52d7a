package com.taurus.core.entity;

/** 替身(stubs): 游戏框架的键值对象, 只有本项目调用的成员. */
public interface ITObject {
    Integer getInt(String key);

    String getString(String key);

    ITObject getTObject(String key);

    ITArray getTArray(String key);

    void putInt(String key, int value);

    void putString(String key, String value);
}

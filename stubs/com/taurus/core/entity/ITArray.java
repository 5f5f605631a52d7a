package com.taurus.core.entity;

/** 替身(stubs): 游戏框架的数组, 只有本项目调用的成员. */
public interface ITArray {
    int size();

    Integer getInt(int index);

    ITObject getTObject(int index);
}

package com.taurus.core.util;

/** 替身(stubs): 游戏框架的回调. */
public interface ICallback<T> {
    void action(T t);
}

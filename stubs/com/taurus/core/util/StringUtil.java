package com.taurus.core.util;

/** 替身(stubs): 游戏框架的字符串工具. */
public class StringUtil {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}

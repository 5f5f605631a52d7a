package com.taurus.core.events;

import java.util.HashMap;
import java.util.Map;

/** 替身(stubs): 游戏框架的事件, 带参数. */
public class Event {
    private final Map<String, Object> parameters = new HashMap<>();

    public Object getParameter(String key) {
        return parameters.get(key);
    }

    public Event setParameter(String key, Object value) {
        parameters.put(key, value);
        return this;
    }
}

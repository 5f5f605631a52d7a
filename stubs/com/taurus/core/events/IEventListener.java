package com.taurus.core.events;

/** 替身(stubs): 游戏框架的事件监听. */
public interface IEventListener {
    void handleEvent(Event event);
}

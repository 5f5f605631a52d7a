package taurus.client;

import com.taurus.core.entity.ITObject;

/** 替身(stubs): 游戏客户端收到的一条消息: 命令和参数. */
public class Message {
    public String command;
    public ITObject param;
}

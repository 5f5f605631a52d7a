package taurus.client;

/** 替身(stubs): 连接事件的结果. */
public enum SocketCode {
    Connect,
    ConnectFailed
}

package taurus.client;

/** 替身(stubs): 服务器对一次请求的回应. */
public class MessageResponse {
    public Message messageData;
}

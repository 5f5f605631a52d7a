package taurus.client;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.events.Event;
import com.taurus.core.events.IEventListener;
import com.taurus.core.util.ICallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 替身(stubs): 游戏框架的 TCP 客户端. 一行一个 JSON 对象:
 * 请求 {"id":1,"cmd":"1002","param":{...}}, 回应 {"id":1,"param":{...}}, 服务器推送 {"cmd":"811","param":{...}}.
 * 推送交给 "onevent" 监听 (参数 "msg"), 回应交给 send 的回调, 都在这个客户端的读线程里.
 */
public class TaurusClient {
    public enum ConnectionProtocol {
        Tcp
    }

    private static final AtomicInteger ids = new AtomicInteger();
    private final int id = ids.incrementAndGet();
    private final AtomicInteger requestIds = new AtomicInteger();
    private final String host;
    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();
    private final Map<Integer, ICallback<MessageResponse>> callbacks = new ConcurrentHashMap<>();
    private PrintWriter out;

    public TaurusClient(String host, String game, ConnectionProtocol protocol) {
        this.host = host;
    }

    public int getId() {
        return id;
    }

    public void addEventListener(String name, IEventListener listener) {
        listeners.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void connect() {
        SocketCode code = SocketCode.Connect;
        try {
            int colon = host.lastIndexOf(':');
            Socket socket = new Socket(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            Thread reader = new Thread(() -> read(in), "client-" + id);
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            System.out.println("连接失败 " + host + ": " + e.getMessage());
            code = SocketCode.ConnectFailed;
        }
        fire("connect", new Event().setParameter("code", code));
    }

    public void send(String command, ITObject params, ICallback<MessageResponse> callback) {
        if (out == null) {
            System.out.println("未连接, 丢弃 " + command + " " + params);
            return;
        }
        int requestId = requestIds.incrementAndGet();
        callbacks.put(requestId, callback);
        out.println(new JSONObject().put("id", requestId).put("cmd", command).put("param", new JSONObject(params.toString())));
    }

    private void read(BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    JSONObject json = new JSONObject(line);
                    Message message = new Message();
                    message.command = json.optString("cmd", null);
                    JSONObject param = json.optJSONObject("param");
                    message.param = new TObject(param == null ? new JSONObject() : param);
                    if (message.command != null) {
                        fire("onevent", new Event().setParameter("msg", message));
                    } else {
                        ICallback<MessageResponse> callback = callbacks.remove(json.optInt("id"));
                        MessageResponse response = new MessageResponse();
                        response.messageData = message;
                        if (callback != null) {
                            callback.action(response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            System.out.println("连接断开 " + host + ": " + e.getMessage());
        }
    }

    private void fire(String name, Event event) {
        for (IEventListener listener : listeners.getOrDefault(name, List.of())) {
            listener.handleEvent(event);
        }
    }
}

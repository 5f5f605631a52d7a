package taurus.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * 替身(stubs): 游戏服务器. 不发牌也不打牌: 在本机端口 (默认 6311) 上听, 给每个连接编号 (从 1 起), 打印收到的每个请求,
 * 每个请求都回一个空回应; 标准输入的每一行 "N 命令 {json参数}" 推送给第 N 个连接.
 * 启动: java taurus.client.youxifuwuqi [端口]
 */
public class youxifuwuqi {
    private final List<PrintWriter> lianjie = new CopyOnWriteArrayList<>();
    /** 收到的请求, 每个一行 "N 命令 {json参数}". */
    public final BlockingQueue<String> qingqiu = new LinkedBlockingQueue<>();

    public youxifuwuqi(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    lianjie.add(new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true));
                    int n = lianjie.size();
                    System.out.println("连接 " + n + " " + socket.getRemoteSocketAddress());
                    Thread reader = new Thread(() -> read(n, socket));
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private void read(int n, Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject request = new JSONObject(line);
                String text = n + " " + request.optString("cmd") + " " + request.optJSONObject("param");
                System.out.println("请求 " + text);
                lianjie.get(n - 1).println(new JSONObject().put("id", request.optInt("id")).put("param", new JSONObject()));
                qingqiu.add(text);
            }
        } catch (Exception e) {
            System.out.println("连接 " + n + " 断开: " + e.getMessage());
        }
    }

    /** 推送一行 "N 命令 {json参数}" 给第 N 个连接. */
    public void tuisong(String line) {
        String[] parts = line.trim().split(" ", 3);
        JSONObject message = new JSONObject().put("cmd", parts[1]);
        message.put("param", parts.length > 2 ? new JSONObject(parts[2]) : new JSONObject());
        lianjie.get(Integer.parseInt(parts[0]) - 1).println(message);
    }

    public static void main(String[] args) throws Exception {
        youxifuwuqi fuwuqi = new youxifuwuqi(args.length > 0 ? Integer.parseInt(args[0]) : 6311);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                fuwuqi.tuisong(line);
            } catch (Exception e) {
                System.out.println("格式: N 命令 {json参数}  " + e.getMessage());
            }
        }
        Thread.currentThread().join();// 标准输入关了也继续服务
    }
}

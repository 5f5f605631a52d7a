/*
 * Exceptions from each per-room call are printed and skipped, so one bad room does not stop the
 * loop. A malformed argument fails at start-up, before any room is created.
 */
package taurus.newRobot;

import com.taurus.core.plugin.redis.Redis;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;

/**
 * 启动机器人: 参数 圈子id 玩法=房间数 ..., 例如 "7 5=2 9=1".
 * 先为圈子创建房间一次, 然后每 5 秒对 0 号库的每个 room:* 带入机器人 (真人房和空房).
 * 一个 jiqiren 依次做完所有调用.
 */
public class qidongjiqiren {
    public static void main(String[] args) {
        jiqiren jiqiren1 = new jiqiren();
        Map<String, Integer> playRoomMap = new HashMap<>();
        // Index 0 is the circle id. A later entry without '=' throws
        // ArrayIndexOutOfBoundsException, a non-numeric count throws NumberFormatException, and a
        // repeated play key keeps its last count.
        for (int i = 1; i < args.length; i++) {
            String[] wanfa = args[i].split("=");
            playRoomMap.put(wanfa[0], Integer.parseInt(wanfa[1]));
        }
        jiqiren1.createRoomsForCircle(args[0], playRoomMap);
        while (true) {
            Set<String> roomKeys;
            // The room keys are re-read on every pass, and try-with-resources returns the
            // connection to the pool before the rooms are processed.
            try (Jedis jedis0 = Redis.use().getJedis()) {
                roomKeys = jedis0.keys("room:*");
            }
            for (String roomKey : roomKeys) {
                try {
                    jiqiren1.tcp_jiqirenzhenren(roomKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    jiqiren1.tcp_jiqirezhongkouhao(roomKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jiqiren.sleepTime(5000);
        }
    }
}

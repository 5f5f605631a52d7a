/*
 * Runs jiqiren against the fake servers and checks both the requests it sends and the Redis state
 * it leaves. Each entry point is first run where no robot should join, then where robot 101
 * should. zuoxiale checks the effects of taking a seat. A room with game 22 must reach the second
 * server on port 6421 instead.
 */
package taurus.newRobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

import taurus.client.youxifuwuqi;

class jiqirenTest {
    static youxifuwuqi fuwuqi22;

    @BeforeAll
    static void fuwuqi() throws Exception {
        ceshi.fuwuqi();
        // Only requests for game-22 rooms are expected on this port, and shuju does not clear its
        // queue.
        fuwuqi22 = new youxifuwuqi(6421);
    }

    // 玩法 22 的机器人连它自己的端口 6421 坐下、准备
    static void zuoxia22() throws Exception {
        // Checks only the command, not the session text. If nothing arrives within 20 seconds,
        // poll gives null and the call fails with NullPointerException.
        assertTrue(fuwuqi22.qingqiu.poll(20, TimeUnit.SECONDS).contains(" 1002 "));
        assertTrue(fuwuqi22.qingqiu.poll(20, TimeUnit.SECONDS).contains(" 1003 "));
    }

    // 坐下后: 房间里有它, 状态 "1", 记下圈子玩法房间, 扣一个牌局数, 发 1002 和 1003
    static void zuoxiale(String players, String token) throws Exception {
        try (Jedis jedis0 = ceshi.db(0); Jedis jedis2 = ceshi.db(2); Jedis jedis11 = ceshi.db(11)) {
            // The session sent with 1002 and 1003 is the robot's user key followed by one token
            // from {user}:101_token.
            String session = "{\"session\":\"{user}:101," + token + "\"}";
            assertTrue(ceshi.qingqiu().endsWith(" 1002 " + session));
            assertTrue(ceshi.qingqiu().endsWith(" 1003 " + session));
            assertEquals(players, jedis0.hget("room:1", "players"));
            assertEquals("1", jedis2.hget("g{7}:play:5", "101"));
            assertEquals(Map.of("circleId", "7", "pid", "5", "room_id", "1"), jedis2.hgetAll("{robortInfo}:101"));
            assertEquals("0", jedis11.hget("g{7}:play:5", "leftover_robot"));
        }
    }

    @Test
    void createRoomsForCircle() throws Exception {
        ceshi.shuju("[900]", 1);
        try (Jedis jedis0 = ceshi.db(0)) {
            // 哪里有空房就不带入
            jedis0.hset("room:2", Map.of("gpid", "5", "group", "7", "players", "[]", "maxPlayers", "2", "game", "10"));
            new jiqiren().createRoomsForCircle("7", Map.of("5", 1));
            assertEquals("[900]", jedis0.hget("room:1", "players"));
            jedis0.del("room:2");
            new jiqiren().createRoomsForCircle("7", Map.of("5", 1));
            // shuju left no token in database 0, so the seating call must have stored one; it is
            // read back to build the expected session.
            zuoxiale("[900,101]", jedis0.smembers("{user}:101_token").iterator().next());
            // Reset so the same robot is idle again before the game-22 case.
            ceshi.shuju("[900]", 1);
            jedis0.hset("room:1", "game", "22");
            new jiqiren().createRoomsForCircle("7", Map.of("5", 1));
            zuoxia22();
        }
    }

    @Test
    void tcp_jiqirenzhenren() throws Exception {
        // The room starts with only robot 101, so the first call must send nothing.
        ceshi.shuju("[101]", 1);
        try (Jedis jedis0 = ceshi.db(0); Jedis jedis2 = ceshi.db(2)) {
            jedis0.sadd("{user}:101_token", "abc");
            jiqiren jiqiren1 = new jiqiren();
            // 房里只有机器人就不管
            jiqiren1.tcp_jiqirenzhenren("room:1");
            assertTrue(ceshi.fuwuqi.qingqiu.isEmpty());
            jedis0.hset("room:1", "players", "[900]");
            // 没有空闲的机器人就不带入
            jedis2.hset("g{7}:play:5", "101", "1");
            // If this call sent a request, the zuoxiale below would read it instead of the
            // expected ones.
            jiqiren1.tcp_jiqirenzhenren("room:1");
            jedis2.hset("g{7}:play:5", "101", "0");
            // 房间缺字段出错时, Redis 连接也都还给连接池
            jedis0.hdel("room:1", "maxPlayers");
            // Counts Redis client connections, so the three failing calls can be shown to return
            // theirs to the pool.
            int lianjie = jedis0.clientList().split("\n").length;
            for (int i = 0; i < 3; i++) {
                // With maxPlayers gone, the call is expected to throw NumberFormatException every
                // time.
                assertThrows(NumberFormatException.class, () -> jiqiren1.tcp_jiqirenzhenren("room:1"));
            }
            assertTrue(jedis0.clientList().split("\n").length <= lianjie);
            jedis0.hset("room:1", "maxPlayers", "2");
            jiqiren1.tcp_jiqirenzhenren("room:1");
            zuoxiale("[900,101]", "abc");
        }
    }

    @Test
    void tcp_jiqirezhongkouhao() throws Exception {
        // An empty room for circle 7, play 5, with robot 101 idle.
        ceshi.shuju("[]", 1);
        try (Jedis jedis0 = ceshi.db(0); Jedis jedis2 = ceshi.db(2)) {
            // 玩法已有两个机器人在用就不带入
            jedis2.hset("g{7}:play:5", Map.of("102", "1", "103", "1"));
            jiqiren jiqiren1 = new jiqiren();
            jiqiren1.tcp_jiqirezhongkouhao("room:1");
            assertEquals("0", jedis2.hget("g{7}:play:5", "101"));
            // With only one other robot in use, 101 may now be brought in.
            jedis2.hdel("g{7}:play:5", "103");
            jiqiren1.tcp_jiqirezhongkouhao("room:1");
            zuoxiale("[101]", jedis0.smembers("{user}:101_token").iterator().next());
            ceshi.shuju("[]", 1);
            jedis0.hset("room:1", "game", "22");
            jiqiren1.tcp_jiqirezhongkouhao("room:1");
            zuoxia22();
        }
    }

    // 启动: 进程一直跑, 每几秒给空房带入机器人
    @Test
    void qidong() throws Exception {
        ceshi.shuju("[]", 1);
        // Starts the launcher in a separate JVM with the test classpath, circle 7 and one room for
        // play 5, so it uses the same Redis and fake server.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dgame.host=127.0.0.1", "taurus.newRobot.qidongjiqiren", "7", "5=1").inheritIO().start();
        try {
            // The 1002 and 1003 requests and room:1 holding [101] show that the robot was seated
            // in the existing empty room.
            assertTrue(ceshi.qingqiu().contains(" 1002 "));
            assertTrue(ceshi.qingqiu().contains(" 1003 "));
            try (Jedis jedis0 = ceshi.db(0)) {
                assertEquals("[101]", jedis0.hget("room:1", "players"));
            }
        } finally {
            // destroy ends the launcher's endless loop; without it the child JVM would outlive the
            // test.
            process.destroy();
        }
    }
}

/*
 * Shared fixtures for the robot tests. They provide one fake game server on port 6311, Redis
 * connections by database number, and a reset that wipes databases 0, 2 and 11 and then writes one
 * room, one idle robot and its leftover count.
 */
package taurus.newRobot;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.taurus.core.plugin.redis.Redis;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;

import taurus.client.youxifuwuqi;

/** 测试用: 本机 6311 上的游戏服务器替身, 和 Redis 里一个圈子 7 玩法 5 的房间 room:1、空闲机器人 101. */
class ceshi {
    static youxifuwuqi fuwuqi;

    static synchronized void fuwuqi() throws Exception {
        System.setProperty("game.host", "127.0.0.1");
        // synchronized and the null check keep one server for all test classes in the JVM.
        if (fuwuqi == null) {
            fuwuqi = new youxifuwuqi(6311);
        }
    }

    static Jedis db(int n) {
        return Redis.use("group1_db" + n).getJedis();
    }

    static void shuju(String players, int leftover) {
        try (Jedis jedis0 = db(0); Jedis jedis2 = db(2); Jedis jedis11 = db(11)) {
            // flushDB wipes whole databases, so these tests need a Redis whose databases 0, 2 and
            // 11 hold nothing else.
            jedis0.flushDB();
            jedis2.flushDB();
            jedis11.flushDB();
            jedis0.hset("room:1", Map.of("gpid", "5", "group", "7", "players", players, "maxPlayers", "2", "game", "10"));
            jedis2.hset("{robot}:101", "start", "1");
            jedis2.hset("g{7}:play:5", "101", "0");
            jedis11.hset("g{7}:play:5", "leftover_robot", String.valueOf(leftover));
        }
        // Drops requests left from earlier tests, so qingqiu sees only new ones.
        fuwuqi.qingqiu.clear();
    }

    /** 服务器收到的下一个请求 "N 命令 {参数}". */
    static String qingqiu() throws InterruptedException {
        // Waits up to 20 seconds, then fails the test instead of returning null.
        String request = fuwuqi.qingqiu.poll(20, TimeUnit.SECONDS);
        assertNotNull(request, "游戏服务器没收到请求");
        return request;
    }
}

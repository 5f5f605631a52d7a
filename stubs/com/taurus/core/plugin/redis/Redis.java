package com.taurus.core.plugin.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * 替身(stubs): 游戏框架的 Redis 插件. 每个名字一个连接池, 连到真的 Redis (设置 redis.host, redis.port,
 * 默认 127.0.0.1:6379); 库号取名字里 _db 后面的数字: group1_db2 是 2 号库, use() 是 0 号库.
 */
public class Redis {
    private static final Map<String, Redis> pools = new ConcurrentHashMap<>();
    private final JedisPool pool;

    private Redis(int database) {
        JedisPoolConfig config = new JedisPoolConfig();
        config.setMaxTotal(64);
        pool = new JedisPool(config, System.getProperty("redis.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("redis.port", "6379")), 2000, null, database);
    }

    public static Redis use() {
        return use("group1_db0");
    }

    public static Redis use(String name) {
        return pools.computeIfAbsent(name, n -> new Redis(Integer.parseInt(n.substring(n.lastIndexOf("_db") + 3))));
    }

    public Jedis getJedis() {
        return pool.getResource();
    }
}

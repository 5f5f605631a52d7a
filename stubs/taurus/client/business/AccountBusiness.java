package taurus.client.business;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;

import java.util.UUID;

import redis.clients.jedis.Jedis;

/**
 * 替身(stubs): 游戏的登录服务. 不查密码: 登录给一个新的随机 token, 记进 0 号库的 {user}:<id>_token,
 * 会话是 "{user}:<id>".
 */
public class AccountBusiness {
    private String session;

    public ITObject idPasswordLogin(int id, String password) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        try (Jedis jedis0 = Redis.use().getJedis()) {
            jedis0.sadd("{user}:" + id + "_token", token);
        }
        session = "{user}:" + id;
        ITObject object = TObject.newInstance();
        object.putString("token", token);
        return object;
    }

    public String getSession() {
        return session;
    }
}

package taurus.client.business;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.Jedis;

/**
 * 替身(stubs): 游戏的圈子房间服务, 用 0 号库里的 room:<id> 哈希 {gpid, group, players "[101,102]", maxPlayers, game}.
 */
public class GroupRoomBusiness {
    /** 找一个圈子和玩法对得上、还没满的房间, 返回 "room:<id>", 没有就返回 null. */
    public static String matchRoom(int group, int playId, String session, String platform, boolean create) throws Exception {
        try (Jedis jedis0 = Redis.use().getJedis()) {
            for (String roomKey : jedis0.keys("room:*")) {
                Map<String, String> room = jedis0.hgetAll(roomKey);
                if (String.valueOf(group).equals(room.get("group")) && String.valueOf(playId).equals(room.get("gpid"))
                        && players(room).size() < Integer.parseInt(room.get("maxPlayers"))) {
                    return roomKey;
                }
            }
        }
        return null;
    }

    /** 把会话的用户 id 加进房间的 players, 返回 room_id; 房间不存在、不是这个圈子的或满了就抛异常. */
    public static ITObject joinRoom(int group, String roomKey, String session, Object extra) throws Exception {
        try (Jedis jedis0 = Redis.use().getJedis()) {
            Map<String, String> room = jedis0.hgetAll(roomKey);
            if (!String.valueOf(group).equals(room.get("group"))) {
                throw new Exception("房间不存在或不是圈子 " + group + " 的: " + roomKey);
            }
            List<String> players = players(room);
            if (players.size() >= Integer.parseInt(room.get("maxPlayers"))) {
                throw new Exception("房间已满: " + roomKey);
            }
            players.add(session.substring(session.indexOf(":") + 1));
            jedis0.hset(roomKey, "players", "[" + String.join(",", players) + "]");
            ITObject object = TObject.newInstance();
            object.putString("room_id", roomKey.substring(roomKey.indexOf(":") + 1));
            return object;
        }
    }

    private static List<String> players(Map<String, String> room) {
        String players = room.getOrDefault("players", "[]");
        players = players.substring(1, players.length() - 1);
        return players.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(players.split(",")));
    }
}

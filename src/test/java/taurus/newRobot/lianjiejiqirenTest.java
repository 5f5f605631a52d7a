/*
 * Tests message handling end to end. zuoxia seats robot 101 once for the whole class and keeps its
 * connection id. tuisong pushes a command to that connection through the fake server, and huida
 * reads the robot's next request. All tests share this one robot and the static fields, so tests
 * that depend on the hand push their own 811 first, and Redis state is set directly with
 * zaiFangJian.
 */
package taurus.newRobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taurus.core.entity.TObject;

import java.util.List;
import java.util.Map;

import hunan.HuNanChangSha;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

import taurus.util.ChangShaSuanFaTest;
import taurus.util.TinHuChi;

/** 机器人 101 由 jiqiren 带进 room:1, 测试给它的连接推送消息, 看它回什么. */
class lianjiejiqirenTest {
    // 出 305 听 304、307 (8 张活牌), 出 306 听 302、305 (4 张)
    static final String SHOUPAI = "{\"card_list\":[101,102,103,104,105,106,201,202,203,302,302,305,305,306]}";
    static String lianjie;

    @BeforeAll
    static void zuoxia() throws Exception {
        ceshi.fuwuqi();
        ceshi.shuju("[]", 1);
        new jiqiren().tcp_jiqirezhongkouhao("room:1");
        // The connection id is the first word of the 1002 request. The 1003 request is read and
        // dropped, so later huida calls start clean.
        lianjie = ceshi.qingqiu().split(" ")[0];
        ceshi.qingqiu();
    }

    static void tuisong(String command, String param) {
        // Returns without waiting; a later huida is what waits for the robot.
        ceshi.fuwuqi.tuisong(lianjie + " " + command + " " + param);
    }

    // 机器人的下一个请求 "命令 {参数}"
    static String huida() throws Exception {
        String request = ceshi.qingqiu();
        // Fails if the request came from another connection.
        assertTrue(request.startsWith(lianjie + " "));
        return request.substring(lianjie.length() + 1);
    }

    static void zaiFangJian(Jedis jedis2, String state) {
        // Writes what seating leaves behind: the room info for 101 and its state in the play hash.
        // The tests below use 1 for seated and 2 for dealt.
        jedis2.hset("{robortInfo}:101", Map.of("circleId", "7", "pid", "5", "room_id", "1"));
        jedis2.hset("g{7}:play:5", "101", state);
    }

    @Test
    void fapai811() throws Exception {
        try (Jedis jedis2 = ceshi.db(2)) {
            zaiFangJian(jedis2, "1");
            tuisong("811", SHOUPAI);
            tuisong("822", "{}");
            // The 822 push is answered with 612 {id 1}, and the deal moves robot 101 from state 1
            // to 2.
            assertEquals("612 {\"id\":1}", huida());
            assertEquals("2", jedis2.hget("g{7}:play:5", "101"));
        }
    }

    @Test
    void zhuoShang812() throws Exception {
        tuisong("811", SHOUPAI);
        // All four 304 and all four 307 are seen, so discarding 305 scores 0, and 306, with 4
        // live, is played.
        tuisong("812", "{\"outcard_map\":[{\"playerId\":900,\"outcards\":[304,304,304,304]}],"
                + "\"opmingcards\":[{\"playerId\":900,\"opmingcards\":[307,307,307,307]}]}");
        tuisong("813", "{}");
        assertEquals("611 {\"card\":306}", huida());
    }

    @Test
    void moPai819() throws Exception {
        // 13 tiles before the draw; the drawn 209 becomes the 14th.
        tuisong("811", "{\"card_list\":[101,102,103,104,105,106,201,202,203,302,302,305,306]}");
        tuisong("812", "{}");
        tuisong("819", "{\"card\":209}");
        tuisong("813", "{}");
        // Discarding 209 leaves the 302 pair plus 305, 306, waiting on 304 and 307.
        assertEquals("611 {\"card\":209}", huida());
    }

    @Test
    void chuPai813() throws Exception {
        tuisong("811", SHOUPAI);
        tuisong("812", "{}");
        tuisong("813", "{}");
        assertEquals("611 {\"card\":305}", huida());
        assertTrue(ChangShaSuanFaTest.isTin);
        assertEquals(List.of(304, 307), ChangShaSuanFaTest.tinCards);
        // TinHuChi.lastTingCount is the shared copy of the 8 that outCard computed.
        assertEquals(8, TinHuChi.lastTingCount);
    }

    @Test
    void caoZuo814() throws Exception {
        tuisong("811", SHOUPAI);
        tuisong("812", "{}");
        tuisong("813", "{}");
        assertEquals("611 {\"card\":305}", huida());
        // 碰了也听不到 8 张以上: 过, 别的机器人的 817 清零共用的记录也一样
        TinHuChi.lastTingCount = 0;
        // The robot compares against its own count of 8. After the peng its best discard, 306,
        // waits on 305 with 3 live, so it passes.
        tuisong("814", "{\"card\":302,\"tip_list\":[{\"id\":2,\"type\":\"peng\",\"opcard\":[302,302]}]}");
        assertEquals("612 {\"qi\":1,\"id\":0}", huida());
        // 胡必胡
        tuisong("814", "{\"card\":307,\"tip_list\":[{\"id\":4,\"type\":\"chi\",\"opcard\":[305,306]},{\"id\":5,\"type\":\"hu\"}]}");
        // The hu tip comes after a chi and has no opcard, yet its id is chosen.
        assertEquals("612 {\"qi\":0,\"id\":5}", huida());
        // 不听牌时, 碰 305 后出 301 就听 308: 碰
        tuisong("811", "{\"card_list\":[101,102,103,104,105,106,201,202,203,305,305,308,301,209]}");
        tuisong("813", "{}");
        // No discard tings here, so the fallback picks the most isolated tile. 209, 301 and 308
        // have no neighbour within 2, and the lowest, 209, wins.
        assertEquals("611 {\"card\":209}", huida());
        tuisong("814", "{\"card\":305,\"tip_list\":[{\"id\":3,\"type\":\"peng\",\"opcard\":[305,305]}]}");
        // Peng is accepted with qi 0 and id 3.
        assertEquals("612 {\"qi\":0,\"id\":3}", huida());
        assertTrue(ChangShaSuanFaTest.isPeng);
    }

    @Test
    void shanchuchuguopai815() {
        // Uses a bare HuNanChangSha; no connection is needed.
        HuNanChangSha huNanChangSha = new HuNanChangSha();
        huNanChangSha.getChuGuoCardInhand().addAll(List.of(305, 209));
        huNanChangSha.shanchuchuguopai(new TObject(new JSONObject("{\"card\":305}")));
        assertEquals(List.of(209), huNanChangSha.getChuGuoCardInhand());
    }

    // 820、2008 不回; 2002 回 1005; 825、835 回 612 {qi 0, id 1}; 822 回 612 {id 1}
    @Test
    void huida820() throws Exception {
        tuisong("820", "{\"seat\":1}");
        tuisong("2008", "{}");
        tuisong("2002", "{}");
        tuisong("825", "{}");
        tuisong("822", "{}");
        tuisong("835", "{}");
        // 820 and 2008 send nothing, so the first reply read belongs to 2002, and the rest follow
        // in push order.
        assertEquals("1005 {}", huida());
        assertEquals("612 {\"qi\":0,\"id\":1}", huida());
        assertEquals("612 {\"id\":1}", huida());
        assertEquals("612 {\"qi\":0,\"id\":1}", huida());
    }

    @Test
    void jieShu817() throws Exception {
        try (Jedis jedis2 = ceshi.db(2); Jedis jedis11 = ceshi.db(11)) {
            tuisong("811", SHOUPAI);
            tuisong("813", "{}");
            huida();
            // 类型 3 不放座位
            zaiFangJian(jedis2, "2");
            jedis11.hset("g{7}:play:5", "leftover_robot", "0");
            tuisong("817", "{\"type\":3}");
            // Type 3 ends with a 1003 request, keeps state 2, and clears the tin flag and the
            // shared ting count set by the 813 above.
            assertTrue(huida().startsWith("1003 {\"session\":\"{user}:101,"));
            assertEquals("2", jedis2.hget("g{7}:play:5", "101"));
            assertFalse(ChangShaSuanFaTest.isTin);
            assertEquals(0, TinHuChi.lastTingCount);
            tuisong("817", "{\"type\":1}");
            assertTrue(huida().startsWith("1003 "));
            // Type 1 releases the robot: state 0, robot info zeroed, leftover_robot back to 1.
            assertEquals("0", jedis2.hget("g{7}:play:5", "101"));
            assertEquals(Map.of("circleId", "0", "pid", "0", "room_id", "0"), jedis2.hgetAll("{robortInfo}:101"));
            assertEquals("1", jedis11.hget("g{7}:play:5", "leftover_robot"));
        }
    }

    @Test
    void likai2009() throws Exception {
        try (Jedis jedis0 = ceshi.db(0); Jedis jedis2 = ceshi.db(2); Jedis jedis11 = ceshi.db(11)) {
            jedis0.hset("room:1", "players", "[101]");
            // 已发牌的机器人留下
            zaiFangJian(jedis2, "2");
            tuisong("2009", "{\"aid\":101}");
            tuisong("822", "{}");
            // The 2009 for a dealt robot gets no reply, which the 822 answer coming first shows.
            assertEquals("612 {\"id\":1}", huida());
            zaiFangJian(jedis2, "1");
            jedis11.hset("g{7}:play:5", "leftover_robot", "0");
            tuisong("2009", "{\"aid\":101}");
            // In state 1 the robot leaves: it sends 1005 and is released as with an 817 of type 1.
            assertEquals("1005 {}", huida());
            assertEquals("0", jedis2.hget("g{7}:play:5", "101"));
            assertEquals(Map.of("circleId", "0", "pid", "0", "room_id", "0"), jedis2.hgetAll("{robortInfo}:101"));
            assertEquals("1", jedis11.hget("g{7}:play:5", "leftover_robot"));
        }
    }
}

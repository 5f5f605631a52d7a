/*
 * Seats robot accounts into game rooms using three Redis databases: room hashes in the default
 * one, per-play robot status hashes and robortInfo records in group1_db2, and each play's
 * remaining robot count (leftover_robot) in group1_db11. Each seating picks a random robot whose
 * status is "0" and opens a TCP TaurusClient on the port for the room's game id. It gets a token
 * and session from a cached token set or a password login, then joins through GroupRoomBusiness
 * and sends "1002" to sit and "1003" to get ready. Finally it marks the robot "1", decrements
 * leftover_robot and hands the client to lianjiejiqiren. The fields client, session, token and
 * wanfaId are overwritten by each seating and read by joinRoom and ready, so credentials and the
 * connection must be set before those two are called.
 */
package taurus.newRobot;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.ICallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;

import taurus.client.MessageResponse;
import taurus.client.TaurusClient;
import taurus.client.business.AccountBusiness;
import taurus.client.business.GroupRoomBusiness;

/**
 * Seating methods store their results in the instance fields rather than returning them, so
 * joinRoom and ready always act for whichever robot was seated last on this instance.
 */
public class jiqiren {
    //用户进入房间
     public String wanfaId = "";
     /**
      * Either "{user}:<robotId>" when a cached token set exists, or the value of
      * AccountBusiness.getSession() after a password login. It is sent joined with the token as
      * "session,token".
      */
     private String session = "";
     public String token = "";
     /**
      * The connection that joinRoom and ready send on. The two tcp_ methods replace it only for
      * games "22", "10" and "66", and otherwise keep the previous one. createRoomsForCircle resets
      * it to null first.
      */
     private TaurusClient client = null;

     /**
      * Maps a robot id to the TaurusClient opened for it. Only game "10" adds entries, and the map
      * is handed whole to lianjiejiqiren, whose reader threads walk it while seating adds to it.
      */
     private Map<String, TaurusClient> mapclient = new ConcurrentHashMap<String, TaurusClient>();

    /**
     * Lets a caller supply the connection. Any seating for a known game id replaces it.
     */
    public void setClient(TaurusClient client) {
        this.client = client;
    }
    public TaurusClient getClient() {
        return client;
    }

    // 游戏服务器地址: 主机取设置 game.host, 默认是原来的地址
    private static String youxiHost(String port) {
        // The port is appended verbatim, so youxiHost("6311") yields "<game.host>:6311".
        return System.getProperty("game.host", "203.0.113.10") + ":" + port;
    }


    /**
     * Adds one robot to a 2-seat room that holds exactly one non-robot player, if the play still
     * has leftover_robot above zero and a free robot exists. id is a room key such as "room:4711".
     */
    public void tcp_jiqirenzhenren(String id) {//传入界面房间号
        // All three connections are closed in the finally block, including on early exits or
        // exceptions.
        Jedis jedis0 = Redis.use().getJedis();//房间信息连接
        Jedis jedis11 = Redis.use("group1_db11").getJedis();//进程界面信息连接----机器人牌局数连接
        Jedis jedis2 = Redis.use("group1_db2").getJedis();
        try {
        // Takes the text after the first colon: "room:4711" gives "4711". With no colon, indexOf
        // returns -1, so the whole id is used.
        String roomId = id.substring(id.indexOf(":") + 1);//房间号id
        String roomKey = "room:" + roomId;//房间号:room
        String gpid= jedis0.hget(roomKey,"gpid");//界面id
        String group = jedis0.hget(roomKey,"group");//圈子id
        //查找牌局信息
        String playKey = "g{"+group+"}:play:"+gpid;
        String players = jedis0.hget(roomKey,"players");//房间内人数
        // Plays without a leftover_robot field never get robots here.
        if (jedis11.hget(playKey,"leftover_robot")!=null){
            String leftover_robot = jedis11.hget(playKey,"leftover_robot");//剩余机器人牌局数
            if (players!=null&&!players.equals("[]")){//房间不是空房
                List<String> allRobotIds = getAllRobotIds();//获取所有机器人id
                players = jedis0.hget(roomKey,"players");//房间内人数
                // Strips the first and last characters. "[101]" becomes "101" and splits into one
                // id, while "[101,202]" splits into two.
                players = players.substring(1, players.length() - 1);//去除响应前后[]
                String[] playerIds = players.split(",");
                String maxPlayers = jedis0.hget(roomKey,"maxPlayers");
                // Integer.parseInt throws NumberFormatException if maxPlayers is absent (null) or
                // not numeric. Then only the finally block runs.
                if (Integer.parseInt(maxPlayers)==2){//满2人坐下机器人
                    // Only the one-occupant case proceeds. An empty or full room is left alone, so
                    // the loop body runs at most once.
                    if (playerIds.length==1){//房间内有人没有满2或满2了不做任何事
                        for (int i = 0; i < playerIds.length; i++) {
                             String playerId = playerIds[i];
                            // 房间内已是机器人则跳过
                            if (allRobotIds.contains(playerId)) {
                                continue;
                            }
                            // The counter is read once before the loop. Its decrement at the end
                            // is a separate hincrBy.
                            if (Integer.parseInt(leftover_robot)>0){//有牌局数就可以带入
                                //随机取机器人的id
                                Map<String,String> robotStates = jedis2.hgetAll(playKey);//获取所有机器人id的状态
                                // getRandomKeyFromList returns null when no robot of this play has
                                // status "0"; then no robot is seated.
                                List<String> zeroValueKeys = getKeysWithValueZero(robotStates);//找值为0的机器人id
                                System.out.println("值为0的机器人ID: " + zeroValueKeys);
                                String randomKeyFromList = getRandomKeyFromList(zeroValueKeys);//机器人id随机一个
                                System.out.println("随机给的用户id----"+randomKeyFromList);
                                if (randomKeyFromList == null) {//没有空闲的机器人
                                    continue;
                                }
                                // Example: game "10" connects on port 6311 and is also recorded in
                                // mapclient. Any other id keeps the existing client.
                                wanfaId = jedis0.hget(roomKey,"game");
                                // Each game opens a new connection on its own port; only game "10"
                                // adds it to mapclient.
                                if ("22".equalsIgnoreCase(wanfaId)){
                                    client = new TaurusClient(youxiHost("6421"),"game", TaurusClient.ConnectionProtocol.Tcp);
                                    client.connect();
                                }
                                if ("10".equalsIgnoreCase(wanfaId)){
                                    client = new TaurusClient(youxiHost("6311"),"game", TaurusClient.ConnectionProtocol.Tcp);
                                    client.connect();
                                   mapclient.put(randomKeyFromList,client);
                                }
                                if ("66".equalsIgnoreCase(wanfaId)){
                                    client = new TaurusClient(youxiHost("6841"),"game", TaurusClient.ConnectionProtocol.Tcp);
                                    client.connect();
                                }

                                ITObject object = null;//登录
                                //判断token过期还是在使用
                                AccountBusiness accountBusiness = new AccountBusiness();
                                //获取token
                                if (jedis0.keys("{user}:" + randomKeyFromList + "_token").size() != 0) {
                                    Set<String> keys = jedis0.keys("{user}:" + randomKeyFromList + "_token");
                                    if (keys == null) {//过期
                                        try {
                                            object = accountBusiness.idPasswordLogin(Integer.parseInt(randomKeyFromList), "ROBOT_PASSWORD");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        token = object.getString("token");
                                        session = accountBusiness.getSession();
                                    } else {//没过期
                                         // smembers returns an unordered set, so with several
                                         // tokens stored, any one of them may become the token.
                                         keys = jedis0.smembers("{user}:" + randomKeyFromList + "_token");
                                        List<String> keyList = new ArrayList<>(keys);
                                        session = "{user}:" + randomKeyFromList;
                                        token = keyList.get(0);
                                    }
                                } else {//过期
                                    try {
                                        // Password login yields both the token and the session
                                        // held by this AccountBusiness instance.
                                        object = accountBusiness.idPasswordLogin(Integer.parseInt(randomKeyFromList), "ROBOT_PASSWORD");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    token = object.getString("token");
                                    session = accountBusiness.getSession();
                                }
                                //进房
                                try {
                                    // Room entry through the business layer. A failure is only
                                    // printed, and the method still goes on to sit and ready on
                                    // the game connection.
                                    GroupRoomBusiness.joinRoom(Integer.parseInt(group), roomKey, session, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Sleeps 5 seconds, then sends "1002" on client using the session
                                // and token set just above.
                                joinRoom(Integer.parseInt(randomKeyFromList));//坐下
                                //设置进程中使用信息
                                jedis2.hset(playKey,randomKeyFromList,"1");
                                //设置机器人圈子依据
                                String robortInfoKey ="{robortInfo}:"+randomKeyFromList;
                                jedis2.hset(robortInfoKey,"circleId",group);
                                jedis2.hset(robortInfoKey,"pid",gpid);
                                jedis2.hset(robortInfoKey,"room_id",roomId);
                                // Waits 1 second and sends "1003". This must follow joinRoom on
                                // the same client.
                                ready();
                                // Decremented only after the sit and ready messages have been
                                // sent.
                                jedis11.hincrBy(playKey,"leftover_robot",-1);

                                lianjiejiqiren lianjiejiqiren1 = new lianjiejiqiren();
                                lianjiejiqiren1.token = token;
                                lianjiejiqiren1.session = session;
                                // Shares this instance's mapclient, so clients for game "10"
                                // seated later are visible to it.
                                lianjiejiqiren1.lianjie(client,wanfaId,mapclient);
                            }
                         }
                        
                    }
                }
            }
        }
        // Reached for every room that passes the substring step, whether or not a robot was
        // seated.
        System.out.println(roomKey);
        } finally {
        jedis0.close();
        jedis2.close();
        jedis11.close();
        }
    }

    //无中口号
    public void tcp_jiqirezhongkouhao(String id){
        Jedis jedis0 = Redis.use().getJedis();//房间信息连接
        Jedis jedis11 = Redis.use("group1_db11").getJedis();//进程界面信息连接----机器人牌局数连接
        Jedis jedis2 = Redis.use("group1_db2").getJedis();
        try {
        String roomId = id.substring(id.indexOf(":") + 1);//房间号id
        String roomKey = "room:" + roomId;//房间号:room
        String gpid= jedis0.hget(roomKey,"gpid");//界面id
        String group = jedis0.hget(roomKey,"group");//圈子id
        //查找牌局信息
        String playKey = "g{"+group+"}:play:"+gpid;
        String players = jedis0.hget(roomKey,"players");//房间内人数
        //机器人要进的房间号
        if (jedis11.hget(playKey,"leftover_robot")!=null&&players!=null){
            String leftover_robot = jedis11.hget(playKey,"leftover_robot");//剩余机器人牌局数
            if (players.equals("[]")){//房间是空房
                String maxPlayers = jedis0.hget(roomKey,"maxPlayers");
                if (Integer.parseInt(maxPlayers)==2&&Integer.parseInt(leftover_robot)>0){//满2人坐下机器人
                    // Counts busy robots across the whole play hash, not only those in this room.
                    int count = countValuesEqualToOne(jedis2,playKey);
                    System.out.println("count 数量 +++++++++++++++++++++"+count);
                    // Example: statuses {a:"1", b:"0"} give count 1, so a robot is seated. With
                    // two "1" values, nothing happens.
                    if (count<2){
                        //随机取机器人的id
                        Map<String,String> robotStates = jedis2.hgetAll(playKey);//获取所有机器人id的状态
                        List<String> zeroValueKeys = getKeysWithValueZero(robotStates);//找值为0的机器人id
                        System.out.println("值为0的机器人ID: " + zeroValueKeys);
                        String randomKeyFromList = getRandomKeyFromList(zeroValueKeys);//机器人id随机一个
                        System.out.println("随机给的用户id----"+randomKeyFromList);
                        if (randomKeyFromList == null) {//没有空闲的机器人
                            // Returning inside try still runs the finally block, so the
                            // connections are closed.
                            return;
                        }

                        // Connection and credential steps match tcp_jiqirenzhenren. Only the
                        // busy-count gate differs.
                        wanfaId = jedis0.hget(roomKey,"game");
                        if ("22".equalsIgnoreCase(wanfaId)){
                            client = new TaurusClient(youxiHost("6421"),"game", TaurusClient.ConnectionProtocol.Tcp);
                            client.connect();
                        }
                        if ("10".equalsIgnoreCase(wanfaId)){
                            client = new TaurusClient(youxiHost("6311"),"game", TaurusClient.ConnectionProtocol.Tcp);
                            client.connect();
                            mapclient.put(randomKeyFromList,client);
                        }
                        if ("66".equalsIgnoreCase(wanfaId)){
                            client = new TaurusClient(youxiHost("6841"),"game", TaurusClient.ConnectionProtocol.Tcp);
                            client.connect();
                        }

                        ITObject object = null;//登录
                        //判断token过期还是在使用
                        AccountBusiness accountBusiness = new AccountBusiness();
                        //获取token
                        if (jedis0.keys("{user}:" + randomKeyFromList + "_token").size() != 0) {
                            Set<String> keys = jedis0.keys("{user}:" + randomKeyFromList + "_token");
                            if (keys == null) {//过期
                                try {
                                    object = accountBusiness.idPasswordLogin(Integer.parseInt(randomKeyFromList), "ROBOT_PASSWORD");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                token = object.getString("token");
                                session = accountBusiness.getSession();
                            } else {//没过期
                                 keys = jedis0.smembers("{user}:" + randomKeyFromList + "_token");
                                List<String> keyList = new ArrayList<>(keys);
                                session = "{user}:" + randomKeyFromList;
                                token = keyList.get(0);
                            }
                        } else {//过期
                            try {
                                object = accountBusiness.idPasswordLogin(Integer.parseInt(randomKeyFromList), "ROBOT_PASSWORD");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            token = object.getString("token");
                            session = accountBusiness.getSession();
                        }
                        //进房
                        try {
                            GroupRoomBusiness.joinRoom(Integer.parseInt(group), roomKey, session, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        joinRoom(Integer.parseInt(randomKeyFromList));//坐下
                        //设置进程中使用信息
                        jedis2.hset(playKey,randomKeyFromList,"1");
                        //设置机器人圈子依据
                        String robortInfoKey ="{robortInfo}:"+randomKeyFromList;
                        jedis2.hset(robortInfoKey,"circleId",group);
                        jedis2.hset(robortInfoKey,"pid",gpid);
                        jedis2.hset(robortInfoKey,"room_id",roomId);
                        // Here ready is sent before the hand-off to lianjiejiqiren, as in
                        // tcp_jiqirenzhenren.
                        ready();
                        jedis11.hincrBy(playKey,"leftover_robot",-1);
                        lianjiejiqiren lianjiejiqiren1 = new lianjiejiqiren();
                        lianjiejiqiren1.token = token;
                        lianjiejiqiren1.session = session;
                        lianjiejiqiren1.lianjie(client,wanfaId,mapclient);


                    }
                }
            }
        }
        } finally {
        jedis0.close();
        jedis2.close();
        jedis11.close();
        }
    }

    // 为指定圈子创建房间 新人进来必须走登录
    public void createRoomsForCircle(String circleId, Map<String, Integer> playRoomMap) {
        Jedis jedis2 = Redis.use("group1_db2").getJedis();//机器人信息连接
        Jedis jedis11 = Redis.use("group1_db11").getJedis();//牌局信息连接----机器人牌局数连接
        Jedis jedis0 = Redis.use().getJedis();//房间信息连接
        // Keys are sorted as strings, so plays "10", "2" and "9" are handled in that order.
        List<Map.Entry<String, Integer>> sortedPlays = playRoomMap.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .collect(Collectors.toList());
        for (Map.Entry<String, Integer> entry : sortedPlays) {
            String playId = entry.getKey();
            int requiredRooms = entry.getValue();
            // A count of zero or below skips the play with only a log line.
            if (requiredRooms<=0){
                System.out.println("玩法 " + playId + ": 跳过创建 (需求数=" + requiredRooms + ")");
                continue;
            }
            // isPlaying turns false if any room in the default database has players "[]",
            // whichever circle it belongs to. In that case no robot is placed for this play.
            boolean isPlaying = true;
            // keys() walks the whole keyspace and runs again for every play.
            Set<String> roomIds = jedis0.keys("room:*");
            for (String id : roomIds) {
                String roomId = id.substring(id.indexOf(":") + 1);
                String roomKey = "room:" + roomId;
                String players = jedis0.hget(roomKey,"players");
                if(players!=null&& players.equals("[]")){
                    isPlaying = false;
                }
            }
            System.out.println("玩法 " + playId + ": 创建 " + requiredRooms + " 个房间");
            List<Object> roomsForPlay = new ArrayList<>();

            for (int i = 1; i <= requiredRooms; i++) {
                try {
                    String playKey = "g{"+circleId+"}:play:"+playId;
                    if (jedis11.hget(playKey,"leftover_robot")!=null&&isPlaying){
                        String leftover_robot = jedis11.hget(playKey,"leftover_robot");//剩余机器人牌局数
                        if (Integer.parseInt(leftover_robot)>0) {//有牌局数就可以带入
                            //随机取机器人的id
                            Map<String,String> robotStates = jedis2.hgetAll(playKey);//获取所有机器人id的状态
                            List<String> zeroValueKeys = getKeysWithValueZero(robotStates);//找值为0的机器人id
                            System.out.println("值为0的机器人ID: " + zeroValueKeys);
                            String randomKeyFromList = getRandomKeyFromList(zeroValueKeys);//机器人id随机一个
                            System.out.println("随机给的用户id----"+randomKeyFromList);
                            // Unlike the tcp_ methods, the robot is marked busy before login and
                            // seating. It stays "1" even if a later step throws.
                            jedis2.hset(playKey,randomKeyFromList,"1");

                            ITObject object = null;//登录
                            //判断token过期还是在使用
                            AccountBusiness accountBusiness = new AccountBusiness();
                            //获取token
                            if (jedis0.keys("{user}:" + randomKeyFromList + "_token").size() != 0) {
                                Set<String> keys = jedis0.keys("{user}:" + randomKeyFromList + "_token");
                                if (keys == null) {//过期
                                    // Login exceptions are not caught here. They reach the generic
                                    // catch below, which logs them and moves to the next room
                                    // index.
                                    object = accountBusiness.idPasswordLogin(Integer.parseInt(randomKeyFromList), "ROBOT_PASSWORD");
                                    token = object.getString("token");
                                    session = accountBusiness.getSession();
                                } else {//没过期
                                    Set<String> tokens = jedis0.smembers("{user}:" + randomKeyFromList + "_token");
                                    List<String> keyList = new ArrayList<>(tokens);
                                    session = "{user}:" + randomKeyFromList;
                                    token = keyList.get(0);
                                }
                            } else {//过期
                                object = accountBusiness.idPasswordLogin(Integer.parseInt(randomKeyFromList), "ROBOT_PASSWORD");
                                token = object.getString("token");
                                session = accountBusiness.getSession();
                            }

                            // The string form of the matched room is used directly as the room
                            // hash key for reading "game", and as roomKey for joinRoom.
                            Object room = GroupRoomBusiness.matchRoom(Integer.parseInt(circleId), Integer.parseInt(playId), session, "Android", false);
                            String game = jedis0.hget(String.valueOf(room), "game");
                            this.wanfaId = String.valueOf(game);
                            String roomKey = String.valueOf(room);
                            System.out.println("roomkey--------" + roomKey);
                            // The client is reset for every room. Each game connects on its own
                            // port, and "10" also stores its client in mapclient.
                            client = null;
                            System.out.println("wanfaId" + wanfaId);
                            if ("22".equalsIgnoreCase(wanfaId)){
                              client = new TaurusClient(youxiHost("6421"),"game", TaurusClient.ConnectionProtocol.Tcp);
                              client.connect();
                            }
                            if ("10".equalsIgnoreCase(wanfaId)){
                                client = new TaurusClient(youxiHost("6311"),"game", TaurusClient.ConnectionProtocol.Tcp);
                                client.connect();
                                mapclient.put(randomKeyFromList,client);
                            }
                            System.out.println("clinet 111 " + client);
                            if ("66".equalsIgnoreCase(wanfaId)){
                               client = new TaurusClient(youxiHost("6841"),"game", TaurusClient.ConnectionProtocol.Tcp);
                               client.connect();

                            }

                            System.out.println("id ++++++"+ mapclient);

                            System.out.println("mapclient----" + mapclient);
                            //进房
                            ITObject parseMap = GroupRoomBusiness.joinRoom(Integer.parseInt(circleId), roomKey, session, null);
                            String roomId = parseMap.getString("room_id");
                            // 记录到对应计划
                            String robortInfoKey ="{robortInfo}:"+randomKeyFromList;
                            jedis2.hset(robortInfoKey,"room_id",roomId);
                            jedis2.hset(robortInfoKey,"circleId",circleId);
                            jedis2.hset(robortInfoKey,"pid",playId);
                            //坐下
                            joinRoom(Integer.parseInt(randomKeyFromList));
                            // The counter is decremented after sitting but before the hand-off and
                            // ready.
                            jedis11.hincrBy(playKey,"leftover_robot",-1);
                            //连接
                            lianjiejiqiren lianjiejiqiren1 = new lianjiejiqiren();
                            lianjiejiqiren1.token = token;
                            lianjiejiqiren1.session = session;
                            // Here the hand-off to lianjiejiqiren happens before ready, which is
                            // the reverse of the tcp_ methods.
                            lianjiejiqiren1.lianjie(client,wanfaId,mapclient);
                            //准备
                            ready();
                            // roomsForPlay is local to this play and is only used for these log
                            // lines.
                            if (room != null) {
                                roomsForPlay.add(room);
                                System.out.println("  第 " + i + " 个房间创建成功");
                            } else {
                                System.out.println("  第 " + i + " 个房间创建失败");
                            }

                        }
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and breaks out of this play's room loop. The
                    // outer loop then continues with the next play.
                    Thread.currentThread().interrupt();
                    System.err.println("创建过程被中断");
                    break;
                } catch (Exception e) {
                    // Any other failure skips only the current room index.
                    System.err.println("创建房间时出错: " + e.getMessage());
                }
            }

        }

        // The connections are closed once, after every play has been processed.
        jedis2.close();
        jedis11.close();
        jedis0.close();
    }
    //取字段值是1的值,
    public static int countValuesEqualToOne(Jedis jedis, String key) {
        int count = 0;
        Map<String, String> hashData = jedis.hgetAll(key);

        // 遍历Hash对象
        for (Map.Entry<String, String> entry : hashData.entrySet()) {
            if ("1".equals(entry.getValue())) {
                count++;
                System.out.println("找到字段: " + entry.getKey() + " = " + entry.getValue());
            }
        }
        return count;
    }

    // 获取所有机器人id
    public List<String> getAllRobotIds() {
        Jedis jedis2 = Redis.use("group1_db2").getJedis();//机器人信息连接
        // keys() scans for every "{robot}:*" key in group1_db2.
        Set<String> allRobotKeys = jedis2.keys("{robot}:*");

        List<String> robotIds = new ArrayList<>();

        // 使用Pipeline批量查询开启状态
        Pipeline pipeline = jedis2.pipelined();
        List<Response<String>> responses = new ArrayList<>();

        for (String robotKey : allRobotKeys) {
            responses.add(pipeline.hget(robotKey, "start"));
        }

        // sync must come before any Response.get(), which cannot return a value until the pipeline
        // is flushed.
        pipeline.sync();

        // 收集机器人id
        int index = 0;
        // The same unmodified Set is iterated again, so index lines up with the response added for
        // the same key in the first loop.
        for (String robotKey : allRobotKeys) {
            String startStatus = responses.get(index).get();
            // Takes the text after the first colon: "{robot}:1001" gives "1001". Every key found
            // is added.
            String robotId = robotKey.substring(robotKey.indexOf(":") + 1);
            robotIds.add(robotId);
            index++;
        }
        jedis2.close();

        return robotIds;
    }

    /**
     * Returns the fields whose value equals "0", in the map's iteration order. An empty map gives
     * an empty list.
     */
    public static List<String> getKeysWithValueZero(Map<String, String> robotData) {
        List<String> result = new ArrayList<>();

        for (Map.Entry<String, String> entry : robotData.entrySet()) {
            if ("0".equals(entry.getValue())) {
                result.add(entry.getKey());
            }
        }

        return result;
    }
    /**
     * Returns null for a null or empty list. Otherwise it picks one element uniformly: with three
     * ids, nextInt(3) picks index 0, 1 or 2.
     */
    public String getRandomKeyFromList(List<String>    zeroValueKeys) {
        if (zeroValueKeys == null || zeroValueKeys.isEmpty()) {
            return null;
        }

        Random random = new Random();
        int randomIndex = random.nextInt(zeroValueKeys.size());
        return zeroValueKeys.get(randomIndex);
    }


    /**
     * Waits 5 seconds, then sends command "1002" on the current client with the combined session.
     * It always returns null.
     */
    public String joinRoom(int playerId){//用户进房

        try {
            Thread.sleep(5000);
            ITObject parseMap = TObject.newInstance();
            // Example: session "{user}:1001" and token "abc" are sent as "{user}:1001,abc".
            parseMap.putString("session",session +","+token );
           // The callback reads tableInfo but keeps nothing. If the sleep is interrupted, the send
           // is skipped because it sits inside the same try.
           client.send("1002", parseMap, (MessageResponse callback) -> {
                   ITObject param = callback.messageData.param;
                   param.getTObject("tableInfo");
           });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Sleeps for time milliseconds. An interruption is printed and the method returns.
     */
    public static void sleepTime(int time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1 second, then sends "1003" with the same "session,token" string. It always returns
     * null.
     */
    public String ready(){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Unlike joinRoom, the message is still sent when the sleep is interrupted, because the
        // send is outside the try.
        ITObject parseMap = TObject.newInstance();
        parseMap.putString("session",session +","+token );

        // The response callback does nothing, so the outcome of ready is not checked.
        client.send("1003",parseMap,new ICallback<MessageResponse>() {
            @Override
            public void action(MessageResponse messageResponse) {
            }
        });
        return null;
    }
}

/*
 * Connects one robot's TaurusClient to server events and answers them. lianjie registers a
 * listener that sends each pushed command to a handler, and every handler sits inside the branch
 * for wanfaId "10"; for any other play id the listener only prints the command. Card commands go
 * to this instance's HuNanChangSha. Each 812 rebuilds the five per-player meld maps, and the next
 * 813 hands them to outCard. Other commands keep the robot's seat records in Redis hashes, and
 * ready sends session and token to enter the next game.
 */
package taurus.newRobot;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.events.Event;
import com.taurus.core.events.IEventListener;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.ICallback;
import com.taurus.core.util.StringUtil;

import hunan.HuNanChangSha;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.Jedis;

import taurus.client.Message;
import taurus.client.MessageResponse;
import taurus.client.SocketCode;
import taurus.client.TaurusClient;
import taurus.util.ChangShaSuanFaTest;
import taurus.util.TinHuChi;

public class lianjiejiqiren {
	public String session = "";
	public String token = "";
	/**
	 * Each robot instance owns one HuNanChangSha, so hand and meld state is kept per robot; 817
	 * clears its lists between games.
	 */
	private HuNanChangSha huNanChangSha = new HuNanChangSha();
    // 存储每个玩家ID对应的 outcards 列表
    private Map<Integer, List<Integer>> playerOutcardsMap = new HashMap<>();
    // 存储每个玩家ID对应的 opchicards 列表
    private Map<Integer, List<Integer>> playerchisMap = new HashMap<>();
    // 存储每个玩家ID对应的 oppengcards 列表
    private Map<Integer, List<Integer>> playerpengsMap = new HashMap<>();
    // 存储每个玩家ID对应的 opmingcards 列表
    private Map<Integer, List<Integer>> playermingsMap = new HashMap<>();
    // 存储每个玩家ID对应的 opzicards 列表
    private Map<Integer, List<Integer>> playerzisMap = new HashMap<>();

	/**
	 * Only registers listeners and sends nothing itself. mapclient maps a robot key (the id used
	 * in "{robortInfo}:" keys) to its client; handlers search it to find this client's key or to
	 * reach another robot's client.
	 */
	public void lianjie(TaurusClient client, String wanfaId, Map<String, TaurusClient> mapclient) {
		client.addEventListener("onevent", new IEventListener() {
			@Override
			public void handleEvent(Event event) {
				// Events without a "msg" parameter are ignored.
				Message message = (Message) event.getParameter("msg");
				if (message == null) {
					return;
				}
				ITObject param = message.param;
				String command = message.command;
				System.out.println("command: " + command);
				if (StringUtil.isNotEmpty(command)) {
					// The 66, 17 and 108 branches are empty, and the braces put every command from
					// 811 through 835 inside the "10" branch, despite the indentation.
					if ("66".equalsIgnoreCase(wanfaId)) {
					} else if ("17".equalsIgnoreCase(wanfaId)) {
					} else if ("108".equalsIgnoreCase(wanfaId)) {
					} else if ("10".equalsIgnoreCase(wanfaId)) { // 长沙碰胡
						if ("811".equalsIgnoreCase(command)) { // 服务器推送手牌
							// The group1_db2 connection holds the "{robortInfo}:<key>" hashes and
							// the "g{circleId}:play:pid" hashes.
							Jedis jedis2 = Redis.use("group1_db2").getJedis();
							
							for (Map.Entry<String, TaurusClient> entry : mapclient.entrySet()) {
								System.out.println("mapclient++++++++++++++++++++++++++++++++" + mapclient);
								System.out.println("client++++++++++++++++++++++++++++++++++"+client);
								TaurusClient entryclient = entry.getValue();
							               // 只处理当前客户端
							                if(client.getId() ==(entryclient.getId())){
								                // Matching is by getId here, while 817 and 819 match
								                // by reference; every key whose client has this id
								                // is marked.
								                String key = entry.getKey();
								                System.out.println("key+++++++++++++++++++++++++++++++++++"+key );
								                
								                // Both fields must exist, or the key cannot be built
								                // and the entry is skipped.
								                if (jedis2.hget("{robortInfo}:" + key, "circleId") != null
																&& jedis2.hget("{robortInfo}:" + key, "pid") != null) {
														String circleId = jedis2.hget("{robortInfo}:" + key, "circleId");
														System.out.println("circleId +++++++++++++++++++++++++"+ circleId );
														String pid = jedis2.hget("{robortInfo}:" + key, "pid");
														System.out.println("pid +++++++++++++++++++++++++"+ pid );

														// For example, circleId "5" and pid "7" give
														// "g{5}:play:7", whose field named by the robot key
														// holds its state.
														String playKey = "g{" + circleId + "}:play:" + pid;
														// pid "0" is what 817 and 2009 write when they
														// release a seat, so a released robot is not marked
														// "2". 2009 later reads this "2" and does not
														// release a robot that has been dealt a hand.
														if(!pid.equals("0")) {
														jedis2.hset(playKey, key, "2");
														}

												}
							
							}
							}
							jedis2.close();
							// The dealt hand reaches the card logic only after the Redis marking
							// and after the connection is closed.
							huNanChangSha.cardInHead(command, message,client);
							System.out.println("client    "+client);
						} else if ("812".equalsIgnoreCase(command)) { // 摸牌
							
							  // Each array holds one object per player: a "playerId" plus an inner
							  // list named like the outer field, or "outcards" for outcard_map.
							  ITArray outcard_map = param.getTArray("outcard_map");
							    ITArray opchicards = param.getTArray("opchicards");
							    ITArray oppengcards = param.getTArray("oppengcards");
							    ITArray opmingcards = param.getTArray("opmingcards");
							    ITArray opzicards = param.getTArray("opzicards");
							    
							    // 清空之前的数据
					            playerOutcardsMap.clear();
							    
					            playerchisMap.clear();

					            playerpengsMap.clear();

					            playermingsMap.clear();

					            playerzisMap.clear();
							    
							    // The maps were cleared above, so they hold only this message's
							    // data. A missing field leaves its map empty, and a repeated
							    // playerId keeps its last list.
							    if (outcard_map != null) {
							        for (int i = 0; i < outcard_map.size(); i++) {
							            ITObject playerData = outcard_map.getTObject(i);
							            int playerId = playerData.getInt("playerId");
							            // Each entry carries a playerId and its outcards list; the
							            // fields below name their inner list like the outer field,
							            // e.g. opchicards.
							            ITArray outcardsArray = playerData.getTArray("outcards");
							            List<Integer> outcardsList = new ArrayList<>();
							            for (int j = 0; j < outcardsArray.size(); j++) {
							                outcardsList.add(outcardsArray.getInt(j));
							            }

					                playerOutcardsMap.put(playerId, outcardsList);

							        }
							    }

							    if (opchicards != null) {
							        for (int i = 0; i < opchicards.size(); i++) {
							            ITObject playerData = opchicards.getTObject(i);
							            int playerId = playerData.getInt("playerId");
							            ITArray outchiArray = playerData.getTArray("opchicards");
							            List<Integer> outchiList = new ArrayList<>();
							            for (int j = 0; j < outchiArray.size(); j++) {
							            	outchiList.add(outchiArray.getInt(j));
							            }

				                playerchisMap.put(playerId, outchiList);

							        }
							    }

							    if (oppengcards != null) {
							        for (int i = 0; i < oppengcards.size(); i++) {
							            ITObject playerData = oppengcards.getTObject(i);
							            int playerId = playerData.getInt("playerId");
							            ITArray outpengArray = playerData.getTArray("oppengcards");
							            List<Integer> outpengList = new ArrayList<>();
							            for (int j = 0; j < outpengArray.size(); j++) {
							            	outpengList.add(outpengArray.getInt(j));
							            }

					                playerpengsMap.put(playerId, outpengList);

							        }
							    }

							    if (opmingcards != null) {
							        for (int i = 0; i < opmingcards.size(); i++) {
							            ITObject playerData = opmingcards.getTObject(i);
							            int playerId = playerData.getInt("playerId");
							            ITArray outmingArray = playerData.getTArray("opmingcards");
							            List<Integer> outmingList = new ArrayList<>();
							            for (int j = 0; j < outmingArray.size(); j++) {
							            	outmingList.add(outmingArray.getInt(j));
							            }

					                playermingsMap.put(playerId, outmingList);

							        }
							    }

							    if (opzicards != null) {
							        for (int i = 0; i < opzicards.size(); i++) {
							            ITObject playerData = opzicards.getTObject(i);
							            int playerId = playerData.getInt("playerId");
							            ITArray outziArray = playerData.getTArray("opzicards");
							            List<Integer> outziList = new ArrayList<>();
							            for (int j = 0; j < outziArray.size(); j++) {
							            	outziList.add(outziArray.getInt(j));
							            }

					                playerzisMap.put(playerId, outziList);

							        }
							    }
							    
							    // drawCard is called on the class, not on this robot's
							    // huNanChangSha instance.
							    HuNanChangSha.drawCard(command, message);
							
						} else if ("819".equalsIgnoreCase(command)) {
							for (Map.Entry<String, TaurusClient> entry : mapclient.entrySet()) {
				                TaurusClient entryclient = entry.getValue();
				                // Reference equality, so getCard runs once for every key under
				                // which this same client object is stored.
				                if(client == entryclient) {
				                	huNanChangSha.getCard(command, message, entryclient, mapclient);
				                }
							}
						} else if ("813".equalsIgnoreCase(command)) {// 出牌提示
							System.out.println("出牌提示 ++++++++++++++++++++++++++++++++");
							System.out.println("mapclient ++++++++++++++++" +mapclient);
							System.out.println("进入出牌11111111111111112222222");
							System.out.println("client4444444444444444"+client);
							// The maps are the ones built by the most recent 812. Before any 812
							// arrives they are empty.
							huNanChangSha.outCard(client, playerOutcardsMap,playerchisMap, playerpengsMap, playermingsMap, playerzisMap);

						} else if ("814".equalsIgnoreCase(command)) {// 操作牌
							huNanChangSha.actionCard(param,client
									);

					} else if ("2002".equalsIgnoreCase(command)) {
						System.out.println("comds:2002");
						ITObject params = TObject.newInstance();
						// 2002 is answered with 1005 and empty params; the response is ignored.
						client.send("1005", params, new ICallback<MessageResponse>() {
							@Override
							public void action(MessageResponse t) {
							}


						});

					} else if ("2009".equalsIgnoreCase(command)) {
						// The default Redis holds "room:<id>" hashes and group1_db2 holds robot
						// records; both connections are closed in finally, on every path.
						Jedis jedis0 = Redis.use().getJedis();
						Jedis jedis2 = Redis.use("group1_db2").getJedis();
						try {
						Integer aid = param.getInt("aid");
						String robortInfoKey = "{robortInfo}:" + aid;
						System.out.println("param ++++++++++++++++ " + param);
						ITObject params = TObject.newInstance();
						if (jedis2.hget(robortInfoKey, "pid") != null) {
							String circleId = jedis2.hget(robortInfoKey, "circleId");
							String pid = jedis2.hget(robortInfoKey, "pid");
							System.out.println("comds2:2002");
							String playKey = "g{" + circleId + "}:play:" + pid;
							if (jedis2.hget(robortInfoKey, "room_id") != null) {
								String roomid = jedis2.hget(robortInfoKey, "room_id");
								String roomKey = "room:" + roomid;
								System.out.println("comds3:2002");
								// players is read as a bracketed, comma-separated list. "[]" is
								// skipped before trimming, since it would leave no ids to split.
								if (jedis0.hget(roomKey, "players") != null ) {
									String players = jedis0.hget(roomKey,
											"players");
									if(!players.equals("[]") ) {
										// For example, "[1001]" becomes "1001" and splits into one
										// id, so the branch runs; "[1001,1002]" gives two ids and
										// nothing happens.
										players = players.substring(1, players.length() - 1);
										String[] playerIds = players.split(",");
									if (playerIds.length == 1 && !pid.equals("0")) { // 房间只剩一人
										System.out.println("comds4:2002");
										Jedis jedis11 = Redis.use("group1_db11").getJedis();
										System.out.println("进入 -------------------------");
										// The leftover_robot counter lives in group1_db11 under
										// the same key name as the play hash in group1_db2.
										jedis11.hincrBy(playKey, "leftover_robot", 1);
										jedis11.close();

										System.out.println("mapclient--------------" + mapclient);
										for (Map.Entry<String, TaurusClient> entry : mapclient.entrySet()) {
											String key = entry.getKey();

											// Robot keys must be numeric for this comparison; only
											// the entry whose key equals aid is handled.
											if (Integer.parseInt(key) == aid) {
												String value = jedis2.hget(playKey, String.valueOf(aid));
												// "2" is set by 811 once the hand arrives, so a
												// robot that is already playing keeps its seat.
												if(!value.equals("2")) {
												// Blocks the thread handling this event for four
												// seconds before the seat is released.
												sleepTime(4000);
												// Resetting circleId, pid and room_id to "0" makes
												// the next 811 skip its marking and lets 817 and
												// 2009 rebuild keys from "0".
												jedis2.hset(robortInfoKey, "circleId", "0");
												jedis2.hset(robortInfoKey, "pid", "0");
												jedis2.hset(robortInfoKey, "room_id", "0");
												System.out.println("comds5:2002");
												jedis2.hset(playKey, String.valueOf(aid), "0"); // 刷新
													TaurusClient client1 = entry.getValue();
													// Sent through the matched entry's client, which is
													// the robot named by aid, not necessarily the client
													// this listener belongs to.
													client1.send("1005", params, new ICallback<MessageResponse>() {
														@Override
														public void action(MessageResponse t) {
														}

													});
												}
											}

										}

									}
									}
								}

							}

						}
						} finally {
						jedis2.close();
						jedis0.close();
						}
					} else if ("817".equalsIgnoreCase(command)) {
						// TinHuChi and ChangShaSuanFaTest fields are static, so this reset reaches
						// every robot in the same process, not only this client. They are only a
						// record: each robot decides from its own HuNanChangSha.
						huNanChangSha.getChangShaCardInhand().clear();
						huNanChangSha.getChuGuoCardInhand().clear();
						huNanChangSha.getpongGroup().clear();
						huNanChangSha.getchowGroup().clear();
						TinHuChi.lastTingCount = 0;
						TinHuChi.isMoreThanLast = false;
						ChangShaSuanFaTest.isTin = false;
						ChangShaSuanFaTest.isChi = false;
						ChangShaSuanFaTest.isPeng = false;
						ChangShaSuanFaTest.tinCards.clear();
						// The seat is released only for type 1 or 2, but ready runs afterwards for
						// every type.
						Integer type = param.getInt("type");
						if (type == 1 || type == 2) { // 释放该机器人在圈子中的占位
							// The group1_db11 connection stays open around the group1_db2 one. An
							// exception inside is printed, and both connections are still closed
							// by their own finally blocks.
							Jedis jedis11 = Redis.use("group1_db11").getJedis();
							
							try {
							Jedis jedis2 = Redis.use("group1_db2").getJedis();
							try {
								for (Map.Entry<String, TaurusClient> entry : mapclient.entrySet()) {
					                TaurusClient entryclient = entry.getValue();
					                // Reference equality, as in 819, so the keys of this exact
					                // client object are released.
					                if(client == entryclient) {
							String key = entry.getKey();
							if (jedis2.hget("{robortInfo}:" + key, "circleId") != null
									&& jedis2.hget("{robortInfo}:" + key, "pid") != null) {
								String circleId = jedis2.hget("{robortInfo}:" + key, "circleId");
								String pid = jedis2.hget("{robortInfo}:" + key, "pid");
								String playKey = "g{" + circleId + "}:play:" + pid;
								// Field "0" in the play hash and the extra leftover_robot count
								// mark the seat as free again. Then the robot's record is reset as
								// in 2009.
								jedis2.hset(playKey, key, "0");
								jedis11.hincrBy(playKey, "leftover_robot", 1);
								jedis2.hset("{robortInfo}:" + key, "circleId", "0");
								jedis2.hset("{robortInfo}:" + key, "pid", "0");
								jedis2.hset("{robortInfo}:" + key, "room_id", "0");
							}
					                }
							}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								jedis2.close();
							}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								jedis11.close();
							}


						}
						// Sleeps one second inside ready, then sends 1003 so the robot joins the
						// next round.
						ready(client);
					} else if ("815".equalsIgnoreCase(command)) {
						// 815 passes the whole param to shanchuchuguopai; nothing is read from it
						// here.
						huNanChangSha.shanchuchuguopai(param);
					} else if ("820".equalsIgnoreCase(command)) {
						// Static call, like drawCard; it uses only the message, not this robot's
						// state.
						HuNanChangSha.changePlayer(command, message);
					} else if ("2008".equalsIgnoreCase(command)) { // 不处理

					} else if ("825".equalsIgnoreCase(command)) {
						ITObject params = TObject.newInstance();
						params.putInt("qi", 0);
						params.putInt("id", 1);
						// 825 and 835 send the same 612 request with qi 0 and id 1, while 822
						// sends only id 1. All three ignore the response.
						client.send("612", params, new ICallback<MessageResponse>() {
							@Override
							public void action(MessageResponse t) {
							}

						});
					} else if ("822".equalsIgnoreCase(command)) {
						ITObject params = TObject.newInstance();
						params.putInt("id", 1);
						client.send("612", params, new ICallback<MessageResponse>() {
							@Override
							public void action(MessageResponse t) {
							}

						});
					} else if ("835".equalsIgnoreCase(command)) {
						ITObject params = TObject.newInstance();
						params.putInt("qi", 0);
						params.putInt("id", 1);
						client.send("612", params, new ICallback<MessageResponse>() {
							@Override
							public void action(MessageResponse t) {
							}

						});
					}

				}
				}
			}
		});
		// The connect listener checks for SocketCode.Connect but takes no action on any code.
		client.addEventListener("connect", new IEventListener() {
			@Override
			public void handleEvent(Event event) {
				SocketCode code = (SocketCode) event.getParameter("code");
				if (code == SocketCode.Connect) {

				}
			}
		});
	}

	/**
	 * Sleeps one second, then sends 1003 with the "session" parameter set to session and token
	 * joined by a comma. An interrupt cuts the wait short and is only printed. The response
	 * callback is empty, so success or failure is not seen here.
	 */
	public String ready(TaurusClient client) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ITObject params = TObject.newInstance();
		params.putString("session", session + "," + token);
		client.send("1003", params, new ICallback<MessageResponse>() {
			@Override
			public void action(MessageResponse t) {
			}

		});
		// Always returns null; callers get nothing from the return value.
		return null;
	}

	/**
	 * Blocks the calling thread for time milliseconds. An interrupt ends the sleep early and is
	 * printed, not rethrown, so callers go on as if the full time had passed.
	 */
	public static void sleepTime(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}



}

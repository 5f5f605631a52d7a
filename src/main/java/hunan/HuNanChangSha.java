/*
 * Keeps one robot's Changsha mahjong state and turns server pushes into replies. cardInHead
 * replaces the hand and getCard grows it. outCard and accepted chi/peng claims in actionCard
 * shrink it. outCard also stores the table cards it is given, and actionCard reuses them through
 * jianGuo to count live tiles. Choices come from TinHuChi. outCard and actionCard send 611 and 612
 * through the passed client and set static fields on ChangShaSuanFaTest and TinHuChi, which every
 * instance in the process shares.
 */
package hunan;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.util.ICallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import taurus.client.Message;
import taurus.client.MessageResponse;
import taurus.client.TaurusClient;
import taurus.util.ChangShaSuanFaTest;
import taurus.util.TinHuChi;

/**
 * 长沙碰胡 (玩法 10) 一个机器人的牌: 手牌, 出过的牌, 碰和吃的牌, 以及它怎么出牌、吃碰胡.
 */
public class HuNanChangSha {
    private List<Integer> changShaCardInhand = new ArrayList<>();
    /**
     * Tiles this robot has discarded; shanchuchuguopai takes one back out when another player
     * claims it.
     */
    private List<Integer> chuGuoCardInhand = new ArrayList<>();
    /**
     * Each accepted peng adds three tiles here: the two opcard tiles taken from the hand plus the
     * claimed card.
     */
    private List<Integer> pongGroup = new ArrayList<>();
    /**
     * Each accepted chi adds its two opcard tiles plus the claimed card, as pongGroup does for
     * peng.
     */
    private List<Integer> chowGroup = new ArrayList<>();
    // 812 记下的各家出牌和吃碰明暗杠, 出牌时交进来
    private List<Map<Integer, List<Integer>>> zhuoShang = new ArrayList<>();
    // 本机器人上次出牌后听的活牌张数, 吃碰时和它比; 发新手牌时清零
    private int lastTingCount = 0;

    public List<Integer> getChangShaCardInhand() {
        return changShaCardInhand;
    }

    public List<Integer> getChuGuoCardInhand() {
        return chuGuoCardInhand;
    }

    public List<Integer> getpongGroup() {
        return pongGroup;
    }

    public List<Integer> getchowGroup() {
        return chowGroup;
    }

    // 811 发手牌: card_list
    public void cardInHead(String command, Message message, TaurusClient client) {
        changShaCardInhand.clear();
        changShaCardInhand.addAll(paiList(message.param.getTArray("card_list")));
        // Because of this reset, the first claim of a new deal is compared against zero live
        // tiles.
        lastTingCount = 0;
        System.out.println("手牌 " + changShaCardInhand);
    }

    // 819 自己摸牌: card
    public void getCard(String command, Message message, TaurusClient client, Map<String, TaurusClient> mapclient) {
        changShaCardInhand.add(message.param.getInt("card"));
        System.out.println("摸牌 " + message.param.getInt("card") + " 手牌 " + changShaCardInhand);
    }

    // 813 出牌: 出掉后听的活牌最多的那张; 出哪张都不听, 就出最孤的那张, 发 611 {card}
    public void outCard(TaurusClient client, Map<Integer, List<Integer>> outcards, Map<Integer, List<Integer>> chis,
            Map<Integer, List<Integer>> pengs, Map<Integer, List<Integer>> mings, Map<Integer, List<Integer>> zis) {
        // Only this call fills zhuoShang, so before the first discard the seen list is empty and
        // each tile counts as four minus the copies in hand.
        zhuoShang = List.of(outcards, chis, pengs, mings, zis);
        List<Integer> seen = jianGuo();
        // Gives 0 when no discard leaves a ting, and ties go to the lowest card. Example: with all
        // four 304 and all four 307 seen, discarding 305 scores 0 and discarding 306 scores 4
        // (waits 302 and 305), so 306 is played.
        int card = TinHuChi.zuiHaoChuPai(changShaCardInhand, seen);
        if (card == 0) {
            card = zuiGuPai();
        }
        // chuHouTing gives -1 for no ting. Clamping it to 0 means a later claim is taken only if
        // it reaches at least one live tile.
        lastTingCount = Math.max(0, TinHuChi.chuHouTing(changShaCardInhand, card, seen));
        TinHuChi.lastTingCount = lastTingCount;
        // Integer.valueOf makes this remove one tile by value, not by index.
        changShaCardInhand.remove(Integer.valueOf(card));
        chuGuoCardInhand.add(card);
        // Computed on the hand left after the discard, so tests can read the current waits.
        ChangShaSuanFaTest.tinCards = ChangShaSuanFaTest.tinPai(changShaCardInhand);
        ChangShaSuanFaTest.isTin = !ChangShaSuanFaTest.tinCards.isEmpty();
        System.out.println("出牌 " + card + " 听 " + ChangShaSuanFaTest.tinCards + " 活牌 " + lastTingCount);
        ITObject params = TObject.newInstance();
        params.putInt("card", card);
        // The reply is ignored; the hand and discard list were already updated above.
        client.send("611", params, new ICallback<MessageResponse>() {
            @Override
            public void action(MessageResponse t) {
            }
        });
    }

    // 814 操作: card 和 tip_list [{id, type: chi/peng/gang/hu, opcard}]; 胡必胡, 吃碰后听得更多才吃碰, 否则过; 发 612 {qi, id}
    public void actionCard(ITObject param, TaurusClient client) {
        ITArray tipList = param.getTArray("tip_list");
        int id = 0;
        // A hu tip wins over chi/peng wherever it sits in the list. The id == 0 guard stops at the
        // first one found.
        for (int i = 0; i < tipList.size() && id == 0; i++) {
            if ("hu".equals(tipList.getTObject(i).getString("type"))) {
                id = tipList.getTObject(i).getInt("id");
            }
        }
        // Runs only when no hu was found, and stops at the first chi or peng that passes bijiao.
        for (int i = 0; i < tipList.size() && id == 0; i++) {
            ITObject tip = tipList.getTObject(i);
            String type = tip.getString("type");
            if ("peng".equals(type) || "chi".equals(type)) {
                List<Integer> opcard = paiList(tip.getTArray("opcard"));
                List<Integer> after = new ArrayList<>(changShaCardInhand);
                // Removes one copy of each opcard tile, because Integer arguments select
                // List.remove(Object). A peng of [302, 302] therefore takes out two 302s.
                opcard.forEach(after::remove);
                // Uses the table cards from the last outCard. Example: hand 101-106, 201-203, 305,
                // 305, 308, 301 with lastTingCount 0. A peng of 305 leaves 11 tiles, and
                // discarding 301 then waits on 308 with 3 live. Since 3 > 0, the robot pengs.
                if (TinHuChi.bijiao(after, jianGuo(), lastTingCount)) {
                    id = tip.getInt("id");
                    changShaCardInhand.clear();
                    changShaCardInhand.addAll(after);
                    // The claimed card goes only into the recorded group, never into the hand.
                    opcard.add(param.getInt("card"));
                    if ("peng".equals(type)) {
                        ChangShaSuanFaTest.isPeng = true;
                        pongGroup.addAll(opcard);
                    } else {
                        ChangShaSuanFaTest.isChi = true;
                        chowGroup.addAll(opcard);
                    }
                }
            }
        }
        System.out.println("操作 " + (id == 0 ? "过" : id));
        ITObject params = TObject.newInstance();
        // qi is 1 for a pass and 0 when an id is chosen. id 0 itself means pass.
        params.putInt("qi", id == 0 ? 1 : 0);
        params.putInt("id", id);
        client.send("612", params, new ICallback<MessageResponse>() {
            @Override
            public void action(MessageResponse t) {
            }
        });
    }

    // 815 自己出的牌被别人吃碰走了: card
    public void shanchuchuguopai(ITObject param) {
        // getInt returns Integer, so this is List.remove(Object): one copy of that value goes, and
        // a card not in the list changes nothing.
        chuGuoCardInhand.remove(param.getInt("card"));
    }

    // 812 摸牌
    public static void drawCard(String command, Message message) {
        System.out.println("摸牌 " + message.param);
    }

    // 820 换人出牌
    public static void changePlayer(String command, Message message) {
        System.out.println("换人 " + message.param);
    }

    // 最孤的牌: 同花色里对子和差一、差二的牌最少
    private int zuiGuPai() {
        int best = 0;
        int bestLian = Integer.MAX_VALUE;
        // Walks the distinct cards in ascending order, so a tie keeps the lowest card. An empty
        // hand returns 0.
        for (int card : new TreeSet<>(changShaCardInhand)) {
            int lian = -1;
            for (int other : changShaCardInhand) {
                // Suits are 100 apart, so a distance of at most 2 never crosses suits. Duplicates
                // and the card itself are counted, hence the start at -1. Example: in [101, 102,
                // 109, 209], 101 scores 1 while 109 and 209 score 0, and 109 is returned.
                if (Math.abs(other - card) <= 2) {
                    lian++;
                }
            }
            if (lian < bestLian) {
                best = card;
                bestLian = lian;
            }
        }
        return best;
    }

    // 桌上见过的牌
    private List<Integer> jianGuo() {
        List<Integer> seen = new ArrayList<>();
        for (Map<Integer, List<Integer>> map : zhuoShang) {
            // Every card in every map is added, so a tile listed in two maps counts twice against
            // the live total.
            map.values().forEach(seen::addAll);
        }
        return seen;
    }

    private static List<Integer> paiList(ITArray array) {
        List<Integer> cards = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            cards.add(array.getInt(i));
        }
        return cards;
    }
}
